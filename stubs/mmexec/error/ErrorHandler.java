// Stand-in for the unavailable mmexec host framework (see README).
package mmexec.error;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import mmexec.adom.ADOM;
import mmexec.adom.ADOMNode;
import mmexec.pagegeneration.PageGenerationException;
import mmexec.pagegeneration.PageGenerator;

public class ErrorHandler {

	/** Shows page Error with request ADOM errors listing the code and message of each error. */
	public static void handleError(PageGenerator pg, HttpServletRequest req, HttpServletResponse res, ErrorNotification notification, Object a, Object b, Object c) throws PageGenerationException {
		ADOM adom = ADOM.newRequestADOM(req, "errors");
		adom.setNodeValue("source", notification.source);
		for (Iterator i = notification.errors.iterator(); i.hasNext();) {
			Error error = (Error) i.next();
			ADOMNode node = new ADOMNode("error");
			node.setNodeValue("code", String.valueOf(error.code));
			node.setNodeValue("message", error.message);
			adom.addNode(node);
		}
		pg.generate(req, res, "Error");
	}
}
