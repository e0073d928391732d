/*
 * Deletes one stored query, chosen by the QueryID parameter, from /StoredQueries. It then shows
 * that query's name with Action "delete" on the QueryStored page. A request without a current user
 * gets the index page.
 */
package cm;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import mmdb.api.Database;
import mmdb.api.Node;

import mmexec.adom.ADOM;
import mmexec.pagegeneration.PageGenerator;
import mmexec.user.User;
import mmexec.utils.MMEXECHttpServletRequest;
import mmexec.utils.MMEXECServlet;
import mmexec.utils.MMEXECUtils;

public class DeleteQuery extends MMEXECServlet {

	private String user = "";
	private String recordID = ""; 

	public void processRequest(MMEXECHttpServletRequest request, HttpServletResponse response, PageGenerator pg) throws ServletException, IOException {
		try {
			User usr = MMEXECUtils.getCurrentUser(request.getSession());
			if (usr == null) {
				pg.generate(request, response, "index");
			} 
			else {
				user = usr.getUsername();
				String QueryID = request.getParameter("QueryID");
				// Fetch name of stored query for status result:
				Database db = Util.getDB(getServletContext());
				Node node = db.getNodeByPath("/StoredQueries");
				// The name is read before deleteChild so the status page can still show it once
				// the node is gone.
				String QueryName = node.getChild(QueryID).getField("QueryName").getStringValue();
				node.deleteChild(QueryID);
				// Flushing the parent writes the deletion.
				node.flush();
				// Put status report in ADOM:
				ADOM adom = ADOM.newRequestADOM(request, "cm_Info", null, null, 2);
				adom.setNodeValue("QueryName",QueryName);
				adom.setNodeValue("Action","delete");
				
				pg.generate(request, response, "QueryStored");
			}
		} catch (Exception e) {
			// Failures are only printed to standard error, not rethrown, so no page is generated
			// past the point of failure.
			e.printStackTrace();
		}
	}
}
