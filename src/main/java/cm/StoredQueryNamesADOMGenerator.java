/*
 * Builds a semicolon-terminated list of stored queries, sorted by QueryName, as the content of the
 * current ADOM. Each entry is "id:name", or just "name" when a row has no _id field.
 */
package cm;

import java.util.Iterator;

import mmdb.api.Database;
import mmdb.api.Field;
import mmdb.api.RSItem;
import mmdb.api.ResultSet;

import mmexec.adom.ADOM;
import mmexec.adom.BaseADOMGenerator;
import mmexec.utils.MMEXECContext;

public class StoredQueryNamesADOMGenerator extends BaseADOMGenerator {

    public ADOM generate(MMEXECContext context) {
        ADOM adom = null;
        try {
        	Database db = Util.getDB(context.getServletContext());
        	ResultSet rs = db.query("select _id,QueryName from '/StoredQueries' order by QueryName");
        	StringBuffer sb = new StringBuffer(2000);
        	Iterator it = rs.getItems().iterator();
        	while (it.hasNext()) {
        		RSItem rsi = (RSItem) it.next();
        		Field qn = rsi.getField("QueryName");
        		// Rows without a QueryName are skipped. Example: ids 7 and 3 named "Bugs" and
        		// "Open" give "7:Bugs;3:Open;".
        		if (qn == null) continue;
        		Field qi = rsi.getField("_id");
        		if (qi == null) {
            		sb.append(qn.getStringValue() + ";");
        		}
        		else {
            		sb.append(qi.getStringValue() + ":" + qn.getStringValue() +";");
        		}
        	}
        	adom = context.getCurrentADOM();
        	if (adom != null) {
        		// Earlier content is cleared so the list replaces it rather than being added to
        		// it.
        		adom.clear();
        	}
            adom.setXmlExplicit(sb.toString());
            return adom;
        } catch (Exception e) {
        	// After a failure the trace is printed, and whatever adom held at that point is
        	// returned, which may be null.
        	e.printStackTrace();
        }
        return adom;
    }   

}
