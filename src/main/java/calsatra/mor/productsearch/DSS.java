/*
 * Servlet service that runs an advanced product search and renders one page of results. doService
 * takes one of three paths: a nonzero page parameter reuses the SearchResults kept in the session
 * and moves to that page; otherwise a sortSqBy parameter reruns the stored query with a new sort;
 * otherwise a fresh search builds the criteria XML and where clause from the request. The fresh
 * path stores results, root, paramsXml, whereSt and whereParams in the session, and the other two
 * paths read them back. Results are then turned into XML together with the stored parameter XML
 * and shown through a session ADOM.
 */
package calsatra.mor.productsearch;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import calsatra.mor.common.framework.util.DebugManager;
import calsatra.mor.common.framework.webservice.WebService;

import mmexec.adom.ADOMException;

public class DSS extends WebService{

	/**
	 * Built on the first request and reused by later calls on this servlet instance.
	 */
	QueryFactory qf = null;
	SearchResults sr;
	
    Parameters parameters;
	
    private boolean debug = true;
    
    public DSS() throws ServletException {  
	}

	private void debug(String str) {	
		if(DebugManager.debugAllowed())
    		System.out.println(">> " + str);
	}
    
    public void doService(HttpServletRequest request, HttpServletResponse response, String ci, HttpSession session) {
		debug(">>>>>>>>>>>>>>>>>>>>");
    	debug("  Started Service...");
    	
    	parameters = new Parameters(configuration);
     	
    	// Open Database
		if(qf == null) {
			try {
	    		qf = new QueryFactory(parameters.DATABASE_NAME, parameters);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}		
		}

    	
    	int thisPage = 0;
    	String category = "";
    	String categoryParams = "";
    	String whereSt = "";
    	
    	String type = request.getParameter("type");
    	
    	String sortBy = request.getParameter("sortBy");
    	String sortSqBy = request.getParameter("sortSqBy");    	
    	String sortOrder = request.getParameter("sort");
    	
    	// The sort column must be one that QueryFactory accepts, and the order must be asc or desc
    	// in any letter case, since both are joined straight into the SQL text; anything else
    	// falls back to the configured defaults.
    	if(sortBy==null || sortBy.equals("") || !QueryFactory.isColumn(parameters, sortBy)) {
    		sortBy = parameters.SORT_BY;
    	}
    	if(sortOrder==null || !sortOrder.matches("(?i)asc|desc")) {
    		sortOrder = parameters.SORT_ORDER;
    	}
    	
    	// A null or empty instance number becomes 0.
    	if(ci != null && !ci.equals("")) {
    		parameters.instanceNo = ci; 
    	} else {
    		parameters.instanceNo = "0";
    	}
    	
   		try {
			// A missing or non-numeric page throws, which leaves thisPage at 0 and sends the
			// request down the fresh search path.
			thisPage = Integer.parseInt(request.getParameter("page"));
   		} catch(Exception e) {
			debug("ok.. page variable not exist...");
   		}
    	
    	String category_xml = "";
    	
    	if(thisPage != 0) {
		debug("getting some other page of same query...");
    		try {
    			// should check for session variable...!!
    			sr = (SearchResults) session.getAttribute("results"); // it should exist!..
    			category = (String) session.getAttribute("root");
    			whereSt = (String) session.getAttribute("whereSt");
	    		debug("getting params xml from session");
    			category_xml = (String) session.getAttribute("paramsXml");
    			// Missing results are turned into a NullPointerException so that the catch below
    			// rebuilds them by rerunning the stored query.
    			if(sr == null) throw new NullPointerException("no results in session");
    		} catch(NullPointerException n) {
				debug("ok in session there's no search results...");
				// we searching if this page first get results from db...
    			try {
		    		Querier querier = new Querier(parameters);
						category = (String) session.getAttribute("root");
						// Without a stored root, the category defaults to /.
						if(category == null) category = "/";

					// The from clause holds a ? placeholder, and the category plus the where
					// parameters stored in the session are passed through Querier.params.
					String queryStatement = 
					"select "+parameters.selectStatementVariables()+" from ? "
					+ (whereSt == null || whereSt.equals("") ? "" : " where " + whereSt) + " order by " + sortBy + " " +  sortOrder;
					
				debug("Query Statement: "+queryStatement);
		    		sr = querier.execute(queryStatement,null, Querier.params(category, (java.util.List<String>) session.getAttribute("whereParams")));
		    	} catch (Exception e) {
		    		handleException(e, response);
		    		throw new RuntimeException(e);
		    	}
    		}
    		// Positions the results on the requested page before they are stored back and
    		// rendered.
    		sr.toPage(thisPage);
    		
    		session.setAttribute("results", sr);
    		session.setAttribute("root", category);
		} else if(sortSqBy != null && !sortSqBy.equals("")) {
			try {
	    		Querier querier = new Querier(parameters);

					category = (String) session.getAttribute("root");
					whereSt = (String) session.getAttribute("whereSt");

					String queryStatement = "select "+parameters.selectStatementVariables()+" from ? ";
				if(whereSt != null && !whereSt.equals(""))
						queryStatement = queryStatement + " where " + whereSt;
					// An unknown sortSqBy column falls back to the configured default sort column;
					// sortOrder was already checked above.
					queryStatement = queryStatement + "order by " + (QueryFactory.isColumn(parameters, sortSqBy) ? sortSqBy : parameters.SORT_BY) + " " +  sortOrder;
					
				debug("Query Statement: " + queryStatement);
		    		sr = querier.execute(queryStatement,null, Querier.params(category, (java.util.List<String>) session.getAttribute("whereParams")));
				
				session.setAttribute("results", sr);
				session.setAttribute("root", category);			
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		} else {// go from the beginning
			// 1. getting category fields
			debug(categoryParams);
	    	try {
	    		CriteriaManager c_manager = new CriteriaManager(parameters.criteriaFields(), parameters);
	    		debug("type : "+type);
	    		category_xml = c_manager.getCategoryXml(type, request);
	    	} catch (Exception e) {
	    		handleException(e, response);
	    	}
			
			// 2. getting query parts (where statement)	    		    		
			java.util.List<String> whereParams = new java.util.ArrayList<String>();
			// Gets the where clause from the request and passes whereParams for it to use; both
			// are saved in the session further down, so paging and resorting can rerun the same
			// query.
			whereSt = qf.whereStatement(request, whereParams);
			
			try {
	    		Querier querier = new Querier(parameters);
					String rootCategory = request.getParameter("root");
					if(rootCategory == null || rootCategory.equals(""))
						rootCategory = "/";
						
					String orderSt = " order by " + sortBy + " " + sortOrder;
					String queryStatement = "select "+parameters.selectStatementVariables()+" from ? ";
				// A blank where clause adds no where keyword.
				if(!whereSt.equals(""))
						queryStatement = queryStatement + " where " + whereSt;
					queryStatement = queryStatement + orderSt;
					
				debug("Query Statement: "+queryStatement);
		    		sr = querier.execute(queryStatement,null, Querier.params(rootCategory, whereParams));
			    	session.setAttribute("results", sr);
					session.setAttribute("root", rootCategory);
					session.setAttribute("paramsXml", category_xml);
					session.setAttribute("whereSt", whereSt);
					session.setAttribute("whereParams", whereParams);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}			
		}
		
		// paramsXml is read from the session on every path, so paged and resorted views show the
		// criteria of the last fresh search.
		String paramXml = (String)session.getAttribute("paramsXml");
		source = sr.toXml(parameters.DSS_URL, paramXml);

		DefinedSearchADOMGenerator generator = new DefinedSearchADOMGenerator(session,ci);
		try {
			generator.setDataObject(source);
			generator.generate("calsatra_mor_productsearch_AdvancedSearchResults");
        	display(request, response, "page-of-AdvancedSearchResults");
		} catch (ADOMException ex) {
			// ADOM errors are only printed, so no page is displayed.
			ex.printStackTrace();
		}
    }

	public void initialize() throws ServletException {
		//set mmcom path
	setMMComId("mor\\productsearch");     
	
	licenseId = "lidmcmmorprdsrch001";
	}
}
