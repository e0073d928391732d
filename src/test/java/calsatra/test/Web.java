/*
 * Starts the webapp once per JVM in an embedded Jetty server and gives tests a small HTTP client
 * whose cookies carry a signed-in session from one request to the next. Each call of get stores
 * the status, the body and the Location header in public fields, which follow and the tests read
 * afterwards. value pulls a tag's text out of an XML page, and request builds a fake
 * HttpServletRequest from a query string. Every request goes through base(), which starts the
 * server first if it is not yet running.
 */
package calsatra.test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The webapp in an in-process Jetty (same web.xml and Invoker as mvn jetty:run), and a
 * cookie-keeping client of it.
 */
public class Web {

	/**
	 * Null until the first base() call, then the URL root shared by every Web instance; the method
	 * is synchronized so two tests cannot start two servers.
	 */
	private static String base;

	/**
	 * Each instance has its own cookie store, so each new Web() starts as a fresh, signed-out
	 * session.
	 */
	private final CookieManager cookies = new CookieManager();
	public int status;
	public String body;
	public String location;

	public static synchronized String base() throws Exception {
		if (base == null) {
			// Port 0 lets the system choose a free port, which is read back from the first
			// connector below.
			Server server = new Server(0);
			WebAppContext ctx = new WebAppContext();
			ctx.setContextPath("/");
			ctx.setResourceBase("src/main/webapp");
			ctx.setExtraClasspath("target/classes;target/test-classes");
			server.setHandler(ctx);
			server.start();
			base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		}
		return base;
	}

	/** GETs path (no redirect is followed); returns the body. */
	public String get(String path) throws Exception {
		// Only spaces are escaped here, so the rest of the path must already be percent-encoded,
		// as the tests do with %3D and +.
		URI uri = new URI(base() + path.replace(" ", "%20"));
		HttpURLConnection c = (HttpURLConnection) uri.toURL().openConnection();
		c.setInstanceFollowRedirects(false);
		Map<String, List<String>> sent = cookies.get(uri, Collections.<String, List<String>>emptyMap());
		for (String cookie : sent.getOrDefault("Cookie", Collections.<String>emptyList()))
			c.addRequestProperty("Cookie", cookie);
		status = c.getResponseCode();
		// Storing the response headers keeps any Set-Cookie, such as the session id, for later
		// calls.
		cookies.put(uri, c.getHeaderFields());
		location = c.getHeaderField("Location");
		// For error statuses HttpURLConnection.getInputStream throws, so the body comes from
		// getErrorStream, which can be null; the body is then "".
		InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
		}
		body = out.toString("UTF-8");
		return body;
	}

	/** Follows the last redirect. */
	public String follow() throws Exception {
		return get(new URL(new URL(base() + "/"), location).getFile());
	}

	/**
	 * User and password go into the query unencoded; a failed sign-in shows only in body.
	 */
	public Web signIn(String user, String password) throws Exception {
		get("/servlet/mmexec.Login?user=" + user + "&password=" + password);
		return this;
	}

	/** The text between the first &lt;tag&gt; and its &lt;/tag&gt;, or null. */
	public static String value(String body, String tag) {
		int start = body.indexOf("<" + tag + ">");
		int end = body.indexOf("</" + tag + ">", start);
		// Skips the opening tag's tag.length() + 2 characters; for example
		// value("<a><b>x</b></a>", "b") gives start 3, end 7 and "x".
		return start < 0 || end < 0 ? null : body.substring(start + tag.length() + 2, end);
	}

	/** A request holding the parameters of a query string such as a=1&amp;b=2&amp;a=3. */
	public static HttpServletRequest request(String query) {
		final Map<String, List<String>> params = new HashMap<String, List<String>>();
		for (String pair : query.split("&")) {
			// The limit of 2 keeps any further "=" in the value; nothing is decoded, a pair
			// without "=" maps to "", and repeated names collect their values in order.
			String[] kv = pair.split("=", 2);
			params.computeIfAbsent(kv[0], k -> new ArrayList<String>()).add(kv.length > 1 ? kv[1] : "");
		}
		// The proxy answers only getParameter (the first value) and getParameterValues; every
		// other method returns null.
		return (HttpServletRequest) Proxy.newProxyInstance(Web.class.getClassLoader(), new Class[] { HttpServletRequest.class }, (proxy, m, args) -> {
			List<String> values = args != null && args.length == 1 ? params.get(args[0]) : null;
			if (m.getName().equals("getParameterValues"))
				return values == null ? null : values.toArray(new String[0]);
			if (m.getName().equals("getParameter"))
				return values == null ? null : values.get(0);
			return null;
		});
	}

	/** Runs a licensed service behind its licence check (test-only servlet). */
	public String service(String className, String query) throws Exception {
		// The query is appended after the service parameter as is, so it must already be encoded.
		return get("/servlet/calsatra.mor.common.framework.webservice.ServiceRunner?service=" + className + "&" + query);
	}
}
