// Stand-in for the unavailable mmdb database library: in-memory replacement (see the project README).
package mmdb.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import mmdb.exception.EntityNotFoundException;

/** A node of the tree: name (path segment), uid, type, field values in insertion order, children. */
public class Node {
    final Database db;
    final String name;
    final int uid;
    private final Type type;
    final Map<String, String> fields = new LinkedHashMap<String, String>();
    private final List<Node> children = new ArrayList<Node>();

    Node(Database db, String name, int uid, Type type) {
        this.db = db;
        this.name = name;
        this.uid = uid;
        this.type = type;
    }

    /** A field the node holds or its type defines (value null when unset). */
    public Field getField(String name) throws EntityNotFoundException {
        synchronized (db) {
            String v = fields.get(name);
            if (v == null && type.getFieldDef(name) == null) {
                throw new EntityNotFoundException("no field " + name + " in node " + this.name);
            }
            return new Field(this, name, v);
        }
    }

    /** Sets a field; a null value removes it. */
    public void setField(String name, String value) {
        synchronized (db) {
            if (value == null) {
                fields.remove(name);
            } else {
                fields.put(name, value);
            }
        }
    }

    /** Each property becomes a field: first those the type defines, in definition order, then the rest sorted. */
    public void setFields(Properties props) {
        synchronized (db) {
            TreeSet<String> rest = new TreeSet<String>(props.stringPropertyNames());
            for (FieldDef fd : type.getFieldDefs(true, false)) {
                if (rest.remove(fd.getName())) {
                    setField(fd.getName(), props.getProperty(fd.getName()));
                }
            }
            for (String n : rest) {
                setField(n, props.getProperty(n));
            }
        }
    }

    /** Adds a child at the end; a null name becomes the new node's uid. */
    public Node insertChild(String name, Type type, boolean b) {
        synchronized (db) {
            String n = name != null ? name : String.valueOf(db.nextUid);
            if (n.length() == 0 || n.indexOf('/') >= 0 || find(n) != null) {
                throw new IllegalArgumentException("bad or duplicate child name '" + n + "' in node " + this.name);
            }
            Node child = new Node(db, n, db.nextUid++, type != null ? type : db.getRootType());
            children.add(child);
            db.nodes.put(Integer.valueOf(child.uid), child);
            return child;
        }
    }

    public Node getChild(String name) throws EntityNotFoundException {
        Node c = find(name);
        if (c == null) {
            throw new EntityNotFoundException("no child " + name + " in node " + this.name);
        }
        return c;
    }

    /** Removes the child and everything below it (nothing happens when there is no such child). */
    public void deleteChild(String name) {
        synchronized (db) {
            Node c = find(name);
            if (c != null) {
                children.remove(c);
                db.nodes.remove(Integer.valueOf(c.uid));
                for (Node d : c.getChildren(true)) {
                    db.nodes.remove(Integer.valueOf(d.uid));
                }
            }
        }
    }

    /** The children, or with recursive all nodes below this one, in document order. */
    public List<Node> getChildren(boolean recursive) {
        synchronized (db) {
            List<Node> list = new ArrayList<Node>();
            collect(list, recursive);
            return list;
        }
    }

    public Type getType() {
        return type;
    }

    /** Nothing to write: the database lives in memory only. */
    public void flush() {
    }

    private void collect(List<Node> list, boolean recursive) {
        for (Node c : children) {
            list.add(c);
            if (recursive) {
                c.collect(list, true);
            }
        }
    }

    Node find(String name) {
        synchronized (db) {
            for (Node c : children) {
                if (c.name.equals(name)) {
                    return c;
                }
            }
            return null;
        }
    }

    /** The value of a field or of the pseudo-fields _uid, _id and _type; null when missing. */
    String value(String field) {
        if (field.equals("_uid")) {
            return String.valueOf(uid);
        } else if (field.equals("_id")) {
            return name;
        } else if (field.equals("_type")) {
            return type.getID();
        }
        return fields.get(field);
    }
}
