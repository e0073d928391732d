/*
 * Checks framework pieces: the debug switch servlet, the licence check on services reached over
 * plain HTTP, the cookie helpers, the XML page writers and ServiceProperties file parsing. Pieces
 * that need a servlet request or response get fake objects built by fake, which share one cookie
 * list and one output writer so a test can read back what was written.
 */
package calsatra.mor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

import calsatra.mor.common.framework.util.cookie.CookieUtil;
import calsatra.mor.common.framework.webservice.HtmlPage;
import calsatra.mor.common.framework.webservice.XmlPage;
import calsatra.mor.productsearch.ServiceProperties;
import calsatra.test.Web;

public class FrameworkTest {

	@Test
	public void debugSwitchTurnsOnAndOffAndWarnsOtherwise() throws Exception {
		Web web = new Web();
		String url = "/servlet/calsatra.mor.common.framework.util.DebugManager";
		// Each reply ends with a trailing space, which the exact match pins.
		assertEquals("debug: ON ", web.get(url + "?debug=on"));
		assertEquals("debug: OFF ", web.get(url + "?debug=off"));
		assertTrue(web.get(url + "?debug=maybe").startsWith("Warning: Debug variable can only accept"));
		assertTrue(web.get(url).startsWith("Warning: To switch debug mode"));
	}

	@Test
	public void licensedServiceIsRefusedThroughHttp() throws Exception {
		Web web = new Web();
		// CompareService reached by its servlet URL is refused with a 500 naming its licence id;
		// CompareTest reaches it through Web.service instead.
		web.get("/servlet/calsatra.mor.compareproducts.CompareService?__mmhf_ci=0&comparePidIsRepresentedBy=pid&compareOrderIsRepresentedBy=order&pid=4&order=1");
		assertEquals(500, web.status);
		assertTrue(web.body, web.body.contains("no licence for lidmcmmorcmprprds001"));
	}

	@Test
	public void unlicensedServiceRunsItsConfigurationAndPage() throws Exception {
		Web web = new Web();
		// DSCS runs straight from its URL and echoes the chosen category.
		web.get("/servlet/calsatra.mor.productsearch.DSCS?__mmhf_ci=0&cat=Fruit");
		assertTrue(web.body, web.body.startsWith("<page name=\"AdvancedSearchStart\">"));
		assertTrue(web.body, web.body.contains("<category>Fruit</category>"));
		// Configuration id 7 is expected to fail with 500.
		web.get("/servlet/calsatra.mor.productsearch.DSCS?__mmhf_ci=7&cat=Fruit");
		assertEquals(500, web.status);
	}

	/**
	 * Builds a proxy for the given interface whose handler records addCookie calls in the list,
	 * writes each content type plus "|" to out, hands out a PrintWriter over out, and serves
	 * getCookies from the list, returning null when it is empty as a request without cookies does;
	 * every other call returns null. Passing one list to both request and response makes cookies
	 * set on the response readable from the request.
	 */
	private static Object fake(Class type, final List<Cookie> cookies, final StringWriter out) {
		return Proxy.newProxyInstance(FrameworkTest.class.getClassLoader(), new Class[] { type }, (proxy, m, args) -> {
			if (m.getName().equals("addCookie"))
				cookies.add((Cookie) args[0]);
			if (m.getName().equals("setContentType"))
				out.write(args[0] + "|");
			if (m.getName().equals("getWriter"))
				return new PrintWriter(out);
			if (m.getName().equals("getCookies"))
				return cookies.isEmpty() ? null : cookies.toArray(new Cookie[0]);
			return null;
		});
	}

	@Test
	public void cookiesAreMadeRemovedAndFound() {
		List<Cookie> cookies = new ArrayList<Cookie>();
		HttpServletResponse res = (HttpServletResponse) fake(HttpServletResponse.class, cookies, null);
		HttpServletRequest req = (HttpServletRequest) fake(HttpServletRequest.class, cookies, null);
		// No cookies exist yet, so checkCookie finds nothing.
		assertNull(CookieUtil.checkCookie(req, "cart"));
		CookieUtil.makeCookie(res, "cart", "42", 60, "/shop", "example.org", false);
		CookieUtil.makeCookie(res, "lang", "tr", 60, "/", "example.org", true);
		Cookie cart = CookieUtil.checkCookie(req, "cart");
		assertEquals("42", cart.getValue());
		assertEquals("/shop", cart.getPath());
		// The lang cookie, made with the last flag true, comes back without a path even though "/"
		// was passed.
		assertNull(CookieUtil.checkCookie(req, "lang").getPath());
		CookieUtil.removeCookie(res, "cart", "/shop", "example.org", false);
		// removeCookie adds a third cookie (index 2) with max age 0 rather than dropping an entry
		// from the list.
		assertEquals(0, cookies.get(2).getMaxAge());
	}

	@Test
	public void pagesWriteTheXml() throws Exception {
		StringWriter out = new StringWriter();
		HttpServletResponse res = (HttpServletResponse) fake(HttpServletResponse.class, null, out);
		// out collects both pages in order; the null cookie list is never read because writing a
		// page only sets the content type and writes.
		new XmlPage().generate(res, "<a>1</a>");
		new HtmlPage(null).generate(res, "<b>2</b>");
		// Both page types emit the same windows-1254 content type and XML declaration before the
		// body.
		String decl = "text/xml; charset=windows-1254|<?xml version=\"1.0\" encoding=\"windows-1254\"?>";
		assertEquals(decl + "<a>1</a>" + decl + "<b>2</b>", out.toString());
	}

	@Test
	public void servicePropertiesReadTextAndXmlChildren() throws Exception {
		// The file is written and closed before ServiceProperties reads it, and deleted at the
		// end.
		File f = File.createTempFile("service", ".mmcp");
		FileOutputStream fos = new FileOutputStream(f);
		fos.write("<props><dbName> shop </dbName><fields><root><field>Fruit</field></root></fields></props>".getBytes());
		fos.close();
		ServiceProperties sp = new ServiceProperties(f);
		// Text content is trimmed, " shop " becoming "shop", while an element child comes back as
		// its serialized XML; an absent name gives null.
		assertEquals("shop", sp.getParameter("dbName"));
		assertEquals("<root><field>Fruit</field></root>", sp.getParameter("fields"));
		assertNull(sp.getParameter("missing"));
		f.delete();
	}
}
