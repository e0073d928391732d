// Stand-in for the unavailable mmexec host framework (see README).
package mmexec.utils;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import mmexec.pagegeneration.PageGenerator;

/** GET and POST both go to processRequest with a wrapped request and a page generator. */
public abstract class MMEXECServlet extends HttpServlet {

	public abstract void processRequest(MMEXECHttpServletRequest request, HttpServletResponse response, PageGenerator pg) throws ServletException, IOException;

	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		processRequest(new MMEXECHttpServletRequest(req), res, new PageGenerator(true, getServletContext()));
	}

	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		doGet(req, res);
	}
}
