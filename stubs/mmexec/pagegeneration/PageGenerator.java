// Stand-in for the unavailable mmexec host framework (see README).
package mmexec.pagegeneration;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import mmexec.adom.ADOM;
import mmexec.adom.ADOMException;
import mmexec.adom.BaseADOMGenerator;
import mmexec.utils.MMEXECContext;
import mmexec.utils.TemplateProcessor;

/**
 * Writes a page as XML: &lt;page name="PAGE"&gt; holding every ADOM of the application, session and
 * request scope, after running the generators that /mmexec/pages.properties names for the page
 * (lines PAGE.ADOMNAME=generator class).
 */
public class PageGenerator {

	private ServletContext servletContext;

	public PageGenerator(boolean b, ServletContext servletContext) {
		this.servletContext = servletContext;
	}

	public void generate(HttpServletRequest req, HttpServletResponse res, String page) throws PageGenerationException {
		try {
			page = runGenerators(req, page);
			StringBuffer sb = new StringBuffer("<page name=\"" + ADOM.escape(page) + "\">");
			append(sb, servletContext.getAttributeNames(), servletContext);
			HttpSession session = req.getSession(false);
			if (session != null)
				append(sb, session.getAttributeNames(), session);
			append(sb, req.getAttributeNames(), req);
			sb.append("</page>");
			res.setContentType("text/xml; charset=UTF-8");
			PrintWriter out = res.getWriter();
			out.write(sb.toString());
			out.flush();
		} catch (Exception e) {
			throw new PageGenerationException(e);
		}
	}

	public void generate(HttpServletRequest req, HttpServletResponse res, String xml, String xsl) throws PageGenerationException {
		try {
			new TemplateProcessor(xsl, xml).process(res.getWriter());
		} catch (Exception e) {
			throw new PageGenerationException(e);
		}
	}

	/** Runs the page's generators; a generator's redirect gives the page to show instead. */
	private String runGenerators(HttpServletRequest req, String page) throws Exception {
		Properties pages = new Properties();
		InputStream in = PageGenerator.class.getResourceAsStream("/mmexec/pages.properties");
		if (in != null) {
			pages.load(in);
			in.close();
		}
		for (Iterator i = new TreeSet(pages.keySet()).iterator(); i.hasNext();) {
			String key = (String) i.next();
			if (!key.startsWith(page + "."))
				continue;
			String adomName = key.substring(page.length() + 1);
			BaseADOMGenerator generator = (BaseADOMGenerator) Class.forName(pages.getProperty(key).trim()).newInstance();
			ADOM current = ADOM.newRequestADOM(req, adomName);
			try {
				ADOM result = generator.generate(new MMEXECContext(req, servletContext, current));
				if (result != null) {
					result.setName(adomName);
					req.setAttribute(ADOM.PREFIX + adomName, result);
				}
			} catch (ADOMException e) {
				if (e.getRedirectPage() == null)
					throw e;
				return runGenerators(req, e.getRedirectPage());
			}
		}
		return page;
	}

	private static void append(StringBuffer sb, Enumeration names, Object scope) {
		for (Iterator i = new TreeSet(Collections.list(names)).iterator(); i.hasNext();) {
			String key = (String) i.next();
			if (!key.startsWith(ADOM.PREFIX))
				continue;
			Object adom = scope instanceof ServletContext ? ((ServletContext) scope).getAttribute(key)
					: scope instanceof HttpSession ? ((HttpSession) scope).getAttribute(key)
					: ((HttpServletRequest) scope).getAttribute(key);
			((ADOM) adom).toXml(sb);
		}
	}
}
