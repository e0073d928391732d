// Stand-in for the unavailable mmexec host framework (see README).
package mmexec.adom;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Named XML data kept as an attribute of the request, the session or the servlet context, under
 * PREFIX + name.
 */
public class ADOM extends ADOMNode {

	public static final String PREFIX = "mmexec.adom.";

	private String xml = "";

	/** Unnamed, for a generator to return. */
	public ADOM() {
		super(null);
	}

	public ADOM(String name) {
		super(name);
	}

	public synchronized void setXmlExplicit(String xml) {
		clear();
		this.xml = xml == null ? "" : xml;
	}

	public synchronized void clear() {
		children.clear();
		xml = "";
	}

	protected synchronized String content() {
		return xml + super.content();
	}

	public void setName(String name) {
		this.name = name;
	}

	private static String name(String name, String instanceId) {
		return instanceId == null ? name : name + "_" + instanceId;
	}

	public static ADOM newRequestADOM(ServletRequest request, String name) {
		ADOM adom = new ADOM(name);
		request.setAttribute(PREFIX + name, adom);
		return adom;
	}

	public static ADOM newRequestADOM(ServletRequest request, String name, String instanceId, String x, int n) {
		return newRequestADOM(request, name(name, instanceId));
	}

	public static ADOM getRequestADOM(ServletRequest request, String name) {
		return (ADOM) request.getAttribute(PREFIX + name);
	}

	public static ADOM newSessionADOM(HttpSession session, String name) {
		ADOM adom = new ADOM(name);
		session.setAttribute(PREFIX + name, adom);
		return adom;
	}

	public static ADOM newSessionADOM(HttpSession session, String name, String instanceId, String x, int n) {
		return newSessionADOM(session, name(name, instanceId));
	}

	public static ADOM newApplicationADOM(ServletContext context, String name) {
		ADOM adom = new ADOM(name);
		context.setAttribute(PREFIX + name, adom);
		return adom;
	}

	/** An application ADOM not yet stored is seeded from /mmexec/&lt;name&gt;.properties where that exists. */
	public static synchronized ADOM getApplicationADOM(ServletContext context, String name) throws java.io.IOException {
		ADOM adom = (ADOM) context.getAttribute(PREFIX + name);
		InputStream in = adom != null ? null : ADOM.class.getResourceAsStream("/mmexec/" + name + ".properties");
		if (in != null) {
			Properties p = new Properties();
			p.load(in);
			in.close();
			adom = newApplicationADOM(context, name);
			for (Iterator i = new TreeSet(p.keySet()).iterator(); i.hasNext();) {
				String key = (String) i.next();
				adom.setNodeValue(key, p.getProperty(key));
			}
		}
		return adom;
	}
}
