/*
 * Servlet service that shows the advanced search start page: it reads the cat parameter, builds
 * that category's criteria fields XML through CriteriaManager, loads it into a session ADOM for
 * the criteria template and displays the start page. The XML is built with a null request, so no
 * field carries a prefilled value.
 */
package calsatra.mor.productsearch;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import calsatra.mor.common.framework.util.DebugManager;
import calsatra.mor.common.framework.webservice.WebService;

import mmexec.adom.ADOMException;

public class DSCS extends WebService{

    Parameters parameters;
        	
    public DSCS() throws ServletException {
	}

	private void debug(String str) {	
		if(DebugManager.debugAllowed())
    		System.out.println(">> " + str);
	}
    
    public void doService(HttpServletRequest request, HttpServletResponse response, String ci, HttpSession session) {
    	parameters = new Parameters(configuration);
    	
    	CriteriaManager c_manager = null;
    	try {
    		c_manager = new CriteriaManager(parameters.criteriaFields(), parameters);
    	} catch (Exception e) {
    		// c_manager stays null after a failure here, so the XML step below is skipped.
    		handleException(e, response);
    	}
    	
    	String category = request.getParameter("cat");
    	if(c_manager != null) {
        	source = c_manager.getCategoryXml(category,null);
    	}
    	
    	debug("before");
    	try {
    		CriteriaFieldsADOMGenerator generator = new CriteriaFieldsADOMGenerator(session,ci);
    		generator.setDataObject(source);
    		// Exceptions from loading or generating go to handleException, and the start page is
    		// not displayed.
    		generator.generate("calsatra_mor_productsearch_AdvancedSearchCriteriaData");
        	display(request, response, "page-of-AdvancedSearchStart");
		} catch (ADOMException ex) {
			handleException(ex, response);
		}
		debug("after");    	
    }
    
    public void initialize() throws javax.servlet.ServletException {
		//set mmcom path
		setMMComId("mor\\productsearch");     
	}
}
