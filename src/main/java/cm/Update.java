/*
 * Adds a revision to an existing record. Every current child item of /Records/R<recordID> is set
 * to Latest "false". A new item is then inserted with the form fields, a timestamp, the author and
 * Latest "true". The parent is flushed, and the ReportCreated page is rendered with Action
 * "modify". A request without a current user gets the index page.
 */
package cm;

import java.io.IOException;
import java.util.Iterator;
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

public class Update extends MMEXECServlet {

	private String user = "";
	private String recordID = ""; 
	
	/**
	 * Synchronized, so only one request per servlet instance runs this at a time; user and
	 * recordID are instance fields shared by all requests.
	 */
	public synchronized void processRequest(MMEXECHttpServletRequest request, HttpServletResponse response, PageGenerator pg) throws ServletException, IOException {
		try {
			User usr = MMEXECUtils.getCurrentUser(request.getSession());
			if (usr == null) {
				pg.generate(request, response, "index");
			} 
			else {
				user = usr.getUsername();
				Database db = Util.getDB(getServletContext());
				// The id is taken from the request as is; it selects node "R" plus the id, e.g.
				// "42" selects /Records/R42.
				recordID = request.getParameter("recordID");
				Properties itemprop = Util.getInput(request, "Version;State;Severity;Priority;AuthFirm;Responsible;Description;Title");
				Util.addDate(itemprop);
				itemprop.setProperty("AuthName",user);
				itemprop.setProperty("Latest","true");
				String nodeName = "/Records/R" + recordID;
				Node node = db.getNodeByPath(nodeName);
				// Mark all existing items as no longer latest:
				Iterator i = node.getChildren(false).iterator();		
				while(i.hasNext()) {
					Node item = (Node) i.next();		
					item.setField("Latest","false");
				}
				// New items use the "Record" type, as the first item does in Create.
				Node item = node.insertChild(null,db.getType("Record"),true);
				item.setFields(itemprop);
				// One flush on the parent writes both the changed flags and the new item.
				node.flush();
				// Put status report in ADOM:
				ADOM adom = ADOM.newRequestADOM(request, "cm_ReportCreated", null, null, 2);
				adom.setNodeValue("recordID",recordID);
				adom.setNodeValue("Title",request.getParameter("Title"));
				adom.setNodeValue("Action","modify");
				
				pg.generate(request, response, "ReportCreated");
			}
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}
}
