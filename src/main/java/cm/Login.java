/*
 * Records which database a signed-in user picked. The dbname parameter is kept both as an
 * HttpSession attribute and in the session ADOM "cmparms", then the Home page is rendered. A
 * request with no current user gets the index page instead.
 */
package cm;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import mmexec.adom.ADOM;
import mmexec.pagegeneration.PageGenerator;
import mmexec.user.User;
import mmexec.utils.MMEXECHttpServletRequest;
import mmexec.utils.MMEXECServlet;
import mmexec.utils.MMEXECUtils;

public class Login extends MMEXECServlet {

	public void processRequest(MMEXECHttpServletRequest request, HttpServletResponse response, PageGenerator pg) throws ServletException, IOException {
		try {
			User usr = MMEXECUtils.getCurrentUser(request.getSession());
			if (usr == null) {
				pg.generate(request, response, "index");
			} 
			else {
				String dbname = request.getParameter("dbname");
				HttpSession ses = request.getSession();
				// Stored as given, with no check that the name matches a known database.
				ses.setAttribute("dbname",dbname);
				// Store current db in ADOM:
				ADOM adom = ADOM.newSessionADOM(request.getSession(), "cmparms"); // cmparms is session-specific ADOM
				adom.setNodeValue("dbname", dbname);
				pg.generate(request, response, "Home");
			}
		} catch (Exception e) {
			// Failures are only printed, not rethrown, so the request can end without a page.
			e.printStackTrace();
		}
	}
}
