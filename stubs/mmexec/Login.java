// Stand-in for the unavailable mmexec host framework (see README).
// Sign-in stand-in: users and roles come from /mmexec/users.properties.
package mmexec;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import mmexec.pagegeneration.PageGenerator;
import mmexec.user.User;
import mmexec.utils.MMEXECHttpServletRequest;
import mmexec.utils.MMEXECServlet;
import mmexec.utils.MMEXECUtils;

/** Signs in user/password, then goes back to return; a wrong pair shows page index. */
public class Login extends MMEXECServlet {

	public void processRequest(MMEXECHttpServletRequest request, HttpServletResponse response, PageGenerator pg) throws ServletException, IOException {
		User user = User.find(request.getParameter("user"), request.getParameter("password"));
		try {
			if (user == null) {
				pg.generate(request, response, "index");
				return;
			}
			request.getSession().setAttribute(MMEXECUtils.USER_ATTRIBUTE, user);
			String back = request.getParameter("return");
			if (back != null && !back.equals(""))
				response.sendRedirect(back);
			else
				response.getWriter().write("signed in: " + user.getUsername());
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}
}
