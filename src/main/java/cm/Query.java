/*
 * Runs an ad-hoc query over /Records built from the QueryString parameter. It renders the rows as
 * XML on the QueryResults page, together with the query name and the final clause. The
 * SearchLatest flag adds a Latest condition, and the KeywordSearch flag turns the text into a
 * keyword search.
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

public class Query extends MMEXECServlet {

	private String user = "";

	public void processRequest(MMEXECHttpServletRequest request, HttpServletResponse response, PageGenerator pg) throws ServletException, IOException {
		try {
			User usr = MMEXECUtils.getCurrentUser(request.getSession());
			if (usr == null) {
				pg.generate(request, response, "index");
			} 
			else {
				user = usr.getUsername();
				// Submit query:
				Database db = Util.getDB(getServletContext());
				String qs = request.getParameter("QueryString");
				String sl = request.getParameter("SearchLatest");
				// When SearchLatest is set, the Latest condition is either kept in sl and appended
				// at the end, or spliced into qs ahead of "order by".
				if (sl == null) sl = ""; // checkbox not checked => param equals null
				else {
					// If order by present, insert Latest property in query:
					if (qs.indexOf("order by")==-1) { // No order by clause in query
						// An empty query gets a fresh "where (Latest)". Otherwise " and (Latest)"
						// is appended, which assumes qs already holds a where clause.
						if (request.getParameter("QueryString").equals("")) 
							sl = "where (Latest)";
						else
							sl = " and (Latest)";						
					}
					else { // order by clause present - expect proper syntax ...
						// Example: "where Severity='A' order by Title" becomes "where Severity='A'
						// and (Latest) order by Title"; sl is cleared so nothing is appended
						// later.
						qs = qs.substring(0,qs.indexOf("order by")) + (qs.indexOf("where")==-1 ? "where (Latest) " : "and (Latest) ") + qs.substring(qs.indexOf("order by"));
						sl = "";
					}
				}
				String ks = request.getParameter("KeywordSearch");
				// The keyword form replaces the whole clause, but sl is still appended: "crash"
				// with SearchLatest becomes "where (_keywords include 'crash') and (Latest)".
				if (ks!=null && ks.equals("true")) qs = "where (_keywords include \'" + qs + "\')";
				qs = qs.concat(sl);
				String q = "select * from \"/Records\" " + qs;
				
				ResultSet rs = db.query(q);
				
				// Put query result in ADOM:
				ADOM adom = ADOM.newRequestADOM(request, "cm_QueryResult", null, null, 2);
				// The name and the final clause are XML-escaped before being placed next to the
				// result set's XML, which uses the element names record and item.
				adom.setXmlExplicit("<QueryName>" + Util.escape(request.getParameter("QueryName")) + "</QueryName>" + "<QueryString>" + Util.escape(qs) + "</QueryString>" + rs.toXMLString("record", "item"));
				pg.generate(request, response, "QueryResults");
			}
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}
}
