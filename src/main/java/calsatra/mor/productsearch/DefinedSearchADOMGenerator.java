/*
 * Stores a results XML string through setDataObject, then in generate creates a session ADOM for
 * the given template and sets that string as its XML; generate called before setDataObject sets
 * null.
 */
package calsatra.mor.productsearch;

import javax.servlet.http.HttpSession;

import mmexec.adom.ADOM;
import mmexec.adom.ADOMException;

public class DefinedSearchADOMGenerator {		
	private String data = null;
	private HttpSession session;
	private String ci;
		
	public DefinedSearchADOMGenerator(HttpSession session, String ci) {
		this.session = session;
		this.ci = ci;
	}
		
	public ADOM generate(String templateno) throws ADOMException {
		ADOM adom = ADOM.newSessionADOM(session, templateno, ci, "searchRes", 3);
		adom.setXmlExplicit(data);  	
		return adom;    	
	}
	
	public void setDataObject(Object obj) throws ADOMException {
        data = (String)obj;
	}
}
