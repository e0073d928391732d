// Stand-in for the unavailable mmexec host framework (see README).
package mmexec;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import mmexec.pagegeneration.PageGenerator;
import mmexec.utils.MMEXECHttpServletRequest;
import mmexec.utils.MMEXECServlet;

/** Shows page pg. */
public class DisplayPage extends MMEXECServlet {

	public void processRequest(MMEXECHttpServletRequest request, HttpServletResponse response, PageGenerator pg) throws ServletException, IOException {
		try {
			pg.generate(request, response, request.getParameter("pg", "index"));
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}
}
