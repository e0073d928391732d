/*
 * Turns a request into a product comparison page. doService works out an ordered list of product
 * ids, either from the request or from the session, and passes it with the sort field and
 * direction to ProductComparator. It then wraps the returned XML in a session ADOM through
 * CompareADOMGenerator and renders the results page. A list built on a first request is stored
 * under the session attribute productIds, so a later request with action sortSQ can re-sort the
 * same products.
 */
package calsatra.mor.compareproducts;

import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import calsatra.mor.common.framework.util.DebugManager;
import calsatra.mor.common.framework.webservice.WebService;

import mmexec.adom.ADOMException;

public class CompareService extends WebService
{

	public CompareService() throws ServletException {		
	}

	private void debug( String message ){
		if( DebugManager.debugAllowed() ){
			System.out.println( ">> " + message );
		}
	}
	
	public void doService(HttpServletRequest request, HttpServletResponse response,String ci, HttpSession session )
	{
		Parameters parameters = new Parameters(configuration);
		ProductComparator comparator = new ProductComparator( parameters );
		String sortBy = request.getParameter("sortby");
		String dir = request.getParameter("dir");
		String[] productIds=null;
		String action = request.getParameter("action");
		// With no action, the request itself names which parameters hold the product ids and which
		// hold their order values; only this branch stores the list that sortSQ later reads back.
		if( action == null ){
			String pidParamName = request.getParameter("comparePidIsRepresentedBy");	
			String orderParamName = request.getParameter("compareOrderIsRepresentedBy");
			
			
			debug( pidParamName + " " + orderParamName );
			String[] pidParamValues = request.getParameterValues( pidParamName );
			String[] orderParamValues = request.getParameterValues( orderParamName );
			if( pidParamValues == null ){
				pidParamValues = new String[ 0 ];
			}
			if( orderParamValues == null ){
				orderParamValues = new String[ 0 ];
			}
			
							
			debug( "order count : " + orderParamValues.length );
			Vector ids = new Vector();
			// Each order value is a 1-based index into the id values, and the list follows the
			// order values: ids A,B,C with orders 3,1,9 give C,A, because 9 is out of range; a
			// non-numeric value is printed and skipped.
			for( int i = 0; i < orderParamValues.length ; i++ ){
				int value = 0;
				try{
					value =  Integer.parseInt( orderParamValues[i] );
					if( value < 1 || value > pidParamValues.length ){
						continue;
					}
					debug( "adding : " + pidParamValues[ value - 1 ] );
					ids.add( pidParamValues[ value - 1 ] );
				}catch( Exception e ){
					e.printStackTrace();
				}
			}
			productIds = new String[ ids.size() ];
			ids.toArray( productIds );
			session.setAttribute("productIds", productIds);
			
		}else if( action.equals("sortSQ") ){
			productIds = (String[])session.getAttribute("productIds");
		}
	
		// A missing or empty sortby falls back to the configured default field with direction up.
		if(sortBy == null || sortBy.equals("")){
			this.source = comparator.compare(productIds,parameters.SORT_BY_DEFAULT,"up");
		}else{
			this.source = comparator.compare(productIds,sortBy,dir);
		}

		debug(source);
		
		try {
			CompareADOMGenerator generator = new CompareADOMGenerator(session,ci);
			// setDataObject must run before generate, which copies the stored XML into the session
			// ADOM.
			generator.setDataObject(source);
			generator.generate("calsatra_mor_compareproducts_comparison_results");
			
			// showing results
			
			this.display(request,response,"page-of-Comparison_Results");
			
		} catch (ADOMException exception) {
			// An ADOM failure goes to the inherited handler, and the results page is not
			// displayed.
			this.handleException(exception, response);
		}			
	}
	
	public void initialize()  throws ServletException
	{
		this.setMMComId("mor\\compareproducts");	
		this.licenseId = "lidmcmmorcmprprds001";
	}
}
