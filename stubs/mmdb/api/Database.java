// Stand-in for the unavailable mmdb database library: in-memory replacement (see the project README).
package mmdb.api;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import mmdb.exception.BaseException;
import mmdb.exception.EntityNotFoundException;

/** An in-memory database: a type tree and a node tree, loaded from XML (format: see the data files in resources/mmdb). */
public class Database {
    final String user;
    final String password;
    private Type rootType;
    private final Map<String, Type> types = new HashMap<String, Type>();
    private Node root;
    final Map<Integer, Node> nodes = new HashMap<Integer, Node>();
    int nextUid = 1;

    private Database(String user, String password) {
        this.user = user;
        this.password = password;
    }

    /** Runs a query of the small select language (see the project README); each ? takes the next param as a quoted value. */
    public synchronized ResultSet query(String q, String... params) throws BaseException {
        return new Query(this, q, params).run();
    }

    /** "/" is the root node, "/A/B" the node B below A. */
    public synchronized Node getNodeByPath(String path) throws EntityNotFoundException {
        Node n = root;
        for (String part : path.split("/")) {
            if (part.length() > 0) {
                n = n.find(part);
                if (n == null) {
                    throw new EntityNotFoundException("no node " + path);
                }
            }
        }
        return n;
    }

    public boolean hasNodeByPath(String path) {
        try {
            getNodeByPath(path);
            return true;
        } catch (EntityNotFoundException e) {
            return false;
        }
    }

    public synchronized Node getNodeByUID(int uid) throws EntityNotFoundException {
        Node n = nodes.get(Integer.valueOf(uid));
        if (n == null) {
            throw new EntityNotFoundException("no node with uid " + uid);
        }
        return n;
    }

    public Type getType(String id) throws EntityNotFoundException {
        Type t = types.get(id);
        if (t == null) {
            throw new EntityNotFoundException("no type " + id);
        }
        return t;
    }

    public Type getRootType() {
        return rootType;
    }

    /** Reads a database from its XML document; a malformed document is an IllegalStateException. */
    static Database load(InputStream in) {
        Element top;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setIgnoringComments(true);
            top = f.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read database: " + e, e);
        }
        Database db = new Database(top.getAttribute("user"), top.getAttribute("password"));
        List<Element> rootTypes = elements(top, "type");
        if (rootTypes.size() != 1) {
            throw new IllegalStateException("a database needs exactly one top-level type");
        }
        db.rootType = db.readType(rootTypes.get(0), null);
        db.root = new Node(db, "", 0, db.rootType);
        db.nodes.put(Integer.valueOf(0), db.root);
        db.readChildren(top, db.root);
        return db;
    }

    private Type readType(Element e, Type parent) {
        Type t = new Type(e.getAttribute("id"), parent);
        if (types.put(t.getID(), t) != null) {
            throw new IllegalStateException("duplicate type " + t.getID());
        }
        for (Element f : elements(e, "field")) {
            String code = f.getAttribute("type");
            t.fieldDefs.add(new FieldDef(f.getAttribute("name"), code.length() == 0 ? 0 : Integer.parseInt(code.trim()),
                    f.getAttribute("explanation")));
        }
        for (Element sub : elements(e, "type")) {
            readType(sub, t);
        }
        return t;
    }

    private void readChildren(Element e, Node parent) {
        for (Element c : elements(e, null)) {
            if (c.getTagName().equals("field")) {
                parent.fields.put(c.getAttribute("name"), c.getTextContent().trim());
            } else if (c.getTagName().equals("node")) {
                Type t = types.get(c.getAttribute("type"));
                if (t == null) {
                    throw new IllegalStateException("unknown type '" + c.getAttribute("type") + "' of node " + c.getAttribute("name"));
                }
                String name = c.getAttribute("name");
                readChildren(c, parent.insertChild(name.length() == 0 ? null : name, t, true));
            }
        }
    }

    /** The child elements with the given tag (all when tag is null), in document order. */
    private static List<Element> elements(Element parent, String tag) {
        List<Element> list = new ArrayList<Element>();
        for (org.w3c.dom.Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE && (tag == null || ((Element) n).getTagName().equals(tag))) {
                list.add((Element) n);
            }
        }
        return list;
    }
}
