/*
 * Stores the submitted QueryName and QueryString as a new "Query" node under /StoredQueries. It
 * then renders the QueryStored page with the name, the string and Action "store". A request
 * without a current user gets the index page.
 */
package cm;

import java.io.IOException;
import java.util.Properties;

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

public class SaveQuery extends MMEXECServlet {

	private String user = "";
	private String recordID = ""; 

	public void processRequest(MMEXECHttpServletRequest request, HttpServletResponse response, PageGenerator pg) throws ServletException, IOException {
		try {
			User usr = MMEXECUtils.getCurrentUser(request.getSession());
			if (usr == null) {
				pg.generate(request, response, "index");
			} 
			else {
				// Missing parameters become empty strings, so a node is created even when both
				// fields are empty.
				Properties prop = Util.getInput(request, "QueryName;QueryString");
				// Store query as node in database:
				Database db = Util.getDB(getServletContext());
				Node node = db.getNodeByPath("/StoredQueries");
				// insertChild returns the new node, and its fields are set directly on it; the
				// flush on the parent then writes it.
				node.insertChild(null,db.getType("Query"),true).setFields(prop);
				node.flush();
				// Put status report in ADOM:
				ADOM adom = ADOM.newRequestADOM(request, "cm_Info", null, null, 2);
				// The status page shows the raw request values, not the stored Properties, so an
				// absent parameter shows as null here.
				adom.setNodeValue("QueryName",request.getParameter("QueryName"));
				adom.setNodeValue("QueryString",request.getParameter("QueryString"));
				adom.setNodeValue("Action","store");
				
				pg.generate(request, response, "QueryStored");
			}
		} catch (Exception e) {
			// Failures are only printed, not rethrown.
			e.printStackTrace();
		}
	}
}
