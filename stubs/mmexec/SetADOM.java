// Stand-in for the unavailable mmexec host framework (see README).
package mmexec;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import mmexec.adom.ADOM;
import mmexec.pagegeneration.PageGenerator;
import mmexec.utils.MMEXECHttpServletRequest;
import mmexec.utils.MMEXECServlet;

/** Sets, for each parameter A.b, node b of session ADOM A, then shows page nextpage. */
public class SetADOM extends MMEXECServlet {

	public void processRequest(MMEXECHttpServletRequest request, HttpServletResponse response, PageGenerator pg) throws ServletException, IOException {
		HttpSession session = request.getSession();
		for (Enumeration e = request.getParameterNames(); e.hasMoreElements();) {
			String param = (String) e.nextElement();
			int dot = param.indexOf('.');
			if (dot < 1)
				continue;
			String name = param.substring(0, dot);
			ADOM adom = (ADOM) session.getAttribute(ADOM.PREFIX + name);
			if (adom == null)
				adom = ADOM.newSessionADOM(session, name);
			adom.setNodeValue(param.substring(dot + 1), request.getParameter(param));
		}
		try {
			pg.generate(request, response, request.getParameter("nextpage", "index"));
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}
}
