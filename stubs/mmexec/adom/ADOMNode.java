// Stand-in for the unavailable mmexec host framework (see README).
package mmexec.adom;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A named XML element: a text value and child nodes in insertion order. */
public class ADOMNode {

	protected String name;
	protected String value;
	protected List children = new ArrayList();

	public ADOMNode(String name) {
		this(name, null);
	}

	public ADOMNode(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public synchronized void addNode(ADOMNode node) {
		children.add(node);
	}

	/** Sets the value of the first child of that name, or adds one. */
	public synchronized void setNodeValue(String name, String value) {
		ADOMNode child = child(name);
		if (child == null)
			addNode(new ADOMNode(name, value));
		else
			child.value = value;
	}

	public synchronized String getNodeValue(String name) {
		ADOMNode child = child(name);
		return child == null ? null : child.value;
	}

	private ADOMNode child(String name) {
		for (Iterator i = children.iterator(); i.hasNext();) {
			ADOMNode n = (ADOMNode) i.next();
			if (n.name.equals(name))
				return n;
		}
		return null;
	}

	/** The content of this node: escaped value, then its children. */
	protected synchronized String content() {
		StringBuffer sb = new StringBuffer(escape(value));
		for (Iterator i = children.iterator(); i.hasNext();)
			((ADOMNode) i.next()).toXml(sb);
		return sb.toString();
	}

	public void toXml(StringBuffer sb) {
		sb.append('<').append(name).append('>').append(content()).append("</").append(name).append('>');
	}

	public static String escape(String s) {
		if (s == null)
			return "";
		return s.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
	}
}
