/*
 * Checks that the record named by the "/RecordInfo/recordID" parameter exists under /Records, then
 * redirects to mmexec.SetADOM with that id and the requested next page. A missing record gets the
 * Error page. A request without a current user is redirected to "/".
 */
package cm;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import mmdb.api.Database;

import mmexec.pagegeneration.PageGenerator;
import mmexec.user.User;
import mmexec.utils.MMEXECHttpServletRequest;
import mmexec.utils.MMEXECServlet;
import mmexec.utils.MMEXECUtils;

public class View extends MMEXECServlet {
	
	public void processRequest(MMEXECHttpServletRequest request, HttpServletResponse response, PageGenerator pg) throws ServletException, IOException {
		try {
	  	// Get current user:
      User usr = MMEXECUtils.getCurrentUser(request.getSession());
			if (usr == null) 
				response.sendRedirect("/");
			else {
        // Check if record exists:
				String recordID = request.getParameter("/RecordInfo/recordID");
				String nextpage = request.getParameter("nextpage");
				Database db = Util.getDB(getServletContext());
				// When the parameter is absent, the path becomes "/Records/Rnull".
				boolean recexist = db.hasNodeByPath("/Records/R" + recordID);
				if (! recexist)
					// recordID not existing => Error page:
					pg.generate(request, response, "Error");
				else {
					// Redirect to SetADOM with the record id and the next page:
          Date dt = new Date();
					// Both values are URL-encoded; String.valueOf turns a missing nextpage into
					// the text "null". _rand adds the current time in milliseconds, so each
					// redirect URL differs.
					response.sendRedirect("mmexec.SetADOM?RecordInfo.recordID=" + URLEncoder.encode(recordID, "UTF-8") + "&nextpage=" + URLEncoder.encode(String.valueOf(nextpage), "UTF-8") + "&_rand=" + dt.getTime());
				}
			}    			
		} 
		catch(Exception ex) {
			throw new ServletException(ex);
		}
	}
}
