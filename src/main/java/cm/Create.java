/*
 * Handles a request to open a new record. It takes the next number from the "Record" counter and
 * inserts a node named "R" plus that number under /Records, holding the header fields from the
 * form. It then adds a first child item with the detail fields, marked Latest, flushes, and
 * renders the ReportCreated page with the number and title. A request without a current user gets
 * the index page, and nothing is written.
 */
package cm;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import mmdb.api.Database;
import mmdb.api.Node;
import mmdb.api.Type;

import mmexec.adom.ADOM;
import mmexec.pagegeneration.PageGenerator;
import mmexec.user.User;
import mmexec.utils.MMEXECHttpServletRequest;
import mmexec.utils.MMEXECServlet;
import mmexec.utils.MMEXECUtils;

public class Create extends MMEXECServlet {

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
				// Create record id:
				Database db = Util.getDB(getServletContext());
				// getDBCount increments and flushes the stored counter before returning it, so a
				// counter holding 41 gives recordID "42" and node "R42".
				recordID = Util.getDBCount(db, "Record");
				Type nodetype = db.getType("Record");
				Node node = db.getNodeByPath("/Records").insertChild("R" + recordID, nodetype, true);
				// Parameters absent from the form are stored as empty strings, not left out.
				Properties nodeprop = Util.getInput(request, "Rectype;System;Version;Build;Subsystem;Platform;Environment;Title;AuthFirm");
				Util.addDate(nodeprop);
				nodeprop.setProperty("AuthName",user);
				nodeprop.setProperty("recordID",recordID);
				node.setFields(nodeprop);
				// Create first item node of the record:
				Properties itemprop=Util.getInput(request, "State;Severity;Priority;AuthFirm;Responsible;Title;Description");
				itemprop.setProperty("Latest","true");	
				// The item gets the same "Record" type as its parent; a null name is passed, so
				// naming is left to insertChild.
				Node item = node.insertChild(null,nodetype,true);
				item.setFields(itemprop);
				// A single flush on the parent after both inserts writes the record and its first
				// item.
				node.flush();
				// Put status report in ADOM:
				ADOM adom = ADOM.newRequestADOM(request, "cm_ReportCreated", null, null, 2);
				adom.setNodeValue("recordID",recordID);
				adom.setNodeValue("Title",request.getParameter("Title"));
				pg.generate(request, response, "ReportCreated");
			}
		} catch (Exception e) {
			// Any failure, including database errors, reaches the container as a ServletException.
			throw new ServletException(e);
		}
	}
}
