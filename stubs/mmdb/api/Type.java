// Stand-in for the unavailable mmdb database library: in-memory replacement (see the project README).
package mmdb.api;

import java.util.ArrayList;
import java.util.List;

/** A node type: its own field definitions, a parent type (null for the root type) and sub-types. */
public class Type {
    private final String id;
    private final Type parent;
    final List<FieldDef> fieldDefs = new ArrayList<FieldDef>();
    private final List<Type> subTypes = new ArrayList<Type>();

    Type(String id, Type parent) {
        this.id = id;
        this.parent = parent;
        if (parent != null) {
            parent.subTypes.add(this);
        }
    }

    public String getID() {
        return id;
    }

    /** The definition of the named field in this type or the nearest super-type, or null. */
    public FieldDef getFieldDef(String name) {
        for (Type t = this; t != null; t = t.parent) {
            for (FieldDef fd : t.fieldDefs) {
                if (fd.getName().equals(name)) {
                    return fd;
                }
            }
        }
        return null;
    }

    /** Field definitions: the inherited ones first (when asked for), then the own ones. */
    public List<FieldDef> getFieldDefs(boolean inherited, boolean b) {
        List<FieldDef> list = inherited && parent != null
                ? parent.getFieldDefs(true, b) : new ArrayList<FieldDef>();
        list.addAll(fieldDefs);
        return list;
    }

    public String toXMLString(String tag, boolean recursive) {
        StringBuilder sb = new StringBuilder();
        sb.append('<').append(tag).append(" id=\"").append(escape(id, true)).append("\">");
        for (FieldDef fd : fieldDefs) {
            sb.append(fd.toXMLString());
        }
        if (recursive) {
            for (Type t : subTypes) {
                sb.append(t.toXMLString(tag, true));
            }
        }
        return sb.append("</").append(tag).append('>').toString();
    }

    /** True when this type is the type with the given id or one of its sub-types. */
    boolean isA(String typeId) {
        for (Type t = this; t != null; t = t.parent) {
            if (t.id.equals(typeId)) {
                return true;
            }
        }
        return false;
    }

    /** XML escaping of text (&amp; &lt; &gt;), and of the double quote too for attribute values. */
    static String escape(String s, boolean attribute) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '&') {
                sb.append("&amp;");
            } else if (c == '<') {
                sb.append("&lt;");
            } else if (c == '>') {
                sb.append("&gt;");
            } else if (c == '"' && attribute) {
                sb.append("&quot;");
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
