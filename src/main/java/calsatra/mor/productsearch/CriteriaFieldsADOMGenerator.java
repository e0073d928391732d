/*
 * Carries an XML string into a session-scoped ADOM: setDataObject stores the string, then generate
 * creates the ADOM for a template and sets that string as its XML, so generate called before
 * setDataObject sets null.
 */
package calsatra.mor.productsearch;

import javax.servlet.http.HttpSession;

import calsatra.mor.common.framework.util.DebugManager;

import mmexec.adom.ADOM;
import mmexec.adom.ADOMException;

public class CriteriaFieldsADOMGenerator {
			
	private String sourceStr = null;
	private HttpSession session;
	private String ci;
	
	public CriteriaFieldsADOMGenerator(HttpSession session, String ci) {
			this.session = session;
			this.ci = ci;
	}
	
	private void debug(String str) {	
		if(DebugManager.debugAllowed())
				System.out.println(">> " + str);
	}
		
	public ADOM generate(String templateno) throws ADOMException {
		debug(" >> entered generation..");
		ADOM adom = ADOM.newSessionADOM(session, templateno, ci, "searchRes", 3);
		adom.setXmlExplicit(sourceStr);
		debug(" >> finished generation..");
		return adom;    	
	}
	
	 public void setDataObject(Object data) throws ADOMException {
		        try { 
        	// Any argument that is not a String fails the cast and is rethrown wrapped in an
        	// ADOMException.
        	sourceStr = (String)data;
        	debug(">>> source: "+sourceStr);
      } catch (ClassCastException cce) {
        	System.out.println(" >>> class cast exception...");
			throw new ADOMException(cce);
      } 
 }

}
