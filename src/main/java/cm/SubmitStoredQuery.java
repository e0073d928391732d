/*
 * Runs a stored query. It loads the QueryString field of /StoredQueries/<QueryID>, appends it to a
 * select over /Records, and renders the rows on the QueryResults page. The result is written to a
 * session ADOM, whereas Query uses a request ADOM.
 */
package cm;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import mmdb.api.Database;
import mmdb.api.ResultSet;

import mmexec.adom.ADOM;
import mmexec.pagegeneration.PageGenerator;
import mmexec.user.User;
import mmexec.utils.MMEXECHttpServletRequest;
import mmexec.utils.MMEXECServlet;
import mmexec.utils.MMEXECUtils;

public class SubmitStoredQuery extends MMEXECServlet {
	
	String user = "";
	
	public void processRequest(MMEXECHttpServletRequest request, HttpServletResponse response, PageGenerator pg) throws ServletException, IOException {
		try {
			User usr = MMEXECUtils.getCurrentUser(request.getSession());
			if (usr == null) {
				pg.generate(request, response, "index");
			} 
			else {
				user = usr.getUsername();
        // QueryID from request:
        String QueryID = request.getParameter("QueryID");
				// Submit query:
				Database db = Util.getDB(getServletContext());
				// Read query from node:				
				String QueryString = db.getNodeByPath("/StoredQueries/" + QueryID).getField("QueryString").getStringValue();
				// A query stored with an empty string selects every node under /Records.
				String query = "select * from '/Records' " + QueryString; 
				ResultSet rs = db.query(query);

				// Put query result in session-ADOM:
				ADOM adom = ADOM.newSessionADOM(request.getSession(), "cm_QueryResult", null, null, 2);
				// QueryName comes from the request parameter, not from the stored node, so the
				// heading shows whatever the caller sent.
				adom.setXmlExplicit("<QueryName>" + Util.escape(request.getParameter("QueryName")) + "</QueryName>" + "<QueryString>" + Util.escape(QueryString) + "</QueryString>" + rs.toXMLString("record", "item"));
				pg.generate(request, response, "QueryResults");
			}
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}
}
