/*
 * Abstract servlet base that resolves per-request component configuration, checks the stop state
 * and license, and then hands off to a subclass's doService. Each request flows from wrapping the
 * request, reading the instance number and session, and looking up the descriptor and
 * configuration to the license check and doService. Subclasses implement initialize for startup
 * and may render through display with page, source and configuration.
 */
package calsatra.mor.common.framework.webservice;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import mmexec.component.ComponentDescriptor;
import mmexec.component.ComponentManager;
import mmexec.component.Configuration;
import mmexec.exceptions.LicenseException;
import mmexec.license.LicenseManager;
import mmexec.utils.MMEXECHttpServletRequest;

public abstract class WebService extends HttpServlet{
	
	/**
	 * Overwritten from ComponentManager on every request, so stop() and start() last only until
	 * the next doGet.
	 */
	private boolean stopped=false;
	private int instanceNo = 0;
	private String instanceNoStr = "";
	
	private String realPath = "";
	protected Configuration configuration;
	/**
	 * Instance fields on a servlet are shared across concurrent requests, so doGet serves one
	 * request at a time.
	 */
	protected HttpSession  session ;    
	protected HtmlPage     page    ;
	protected String       source  ;
	protected String mmcomId = null;
	protected String licenseId = null;
	protected boolean unlicensedRunnable=false;
	private boolean debug = true;
	
	private void debug( String msg ){
		if ( debug ){
			System.out.println(">> "+ msg);
		}
	}    

	public WebService() throws ServletException { }

	public abstract void doService(HttpServletRequest req, HttpServletResponse res,String instanceNo,HttpSession session);
	
	public void stop(){
		stopped=true;
	}
	public void start(){
		stopped=false;
	}
	public boolean isStopped(){
		return stopped;
	}	

	public void setMMComId(String mmComId){
		mmcomId=mmComId;
	}
	
	public abstract void initialize() throws ServletException;
	
	/**
	 * Synchronized because the shared instance fields below are rewritten per request.
	 */
	public synchronized void doGet(HttpServletRequest req , HttpServletResponse res) throws IOException,ServletException {
		
		HttpServletRequest request = new MMEXECHttpServletRequest(req);
		
		// Reads the instance number from the "__mmhf_ci" parameter, which is null when absent.
		getInstanceNo(request);
		session=request.getSession();
		
    	realPath = this.getServletContext().getRealPath("/");
		try{
			
			// Any failure in the lookup, including a null descriptor, is logged and rethrown as a
			// ServletException, so doService never runs.
			ComponentDescriptor desc = ComponentManager.Instance().findDescriptorByID(mmcomId);
			stopped=ComponentManager.Instance().isStopped(mmcomId);
			configuration = desc.getConfiguration(instanceNoStr);
		}
		catch(Exception e){
			debug("Sth. wrong about configuration..");
			handleException(e, res);
			throw new ServletException(e);
		}

		if(!stopped){			
			// A license failure throws SecurityException here, which skips doService.
			licenseCheck(res);

			// The instance number taken from the request is passed as the instanceNo argument.
			doService(request, res ,instanceNoStr, session);	

		}
		else{
			throw new ServletException("Opps! The service is stopped!!!");
		}						
    }

	public void doPost(HttpServletRequest req,HttpServletResponse res) throws IOException,ServletException {
    	
		doGet(req, res);
		
	}

	public void init(ServletConfig config) throws ServletException { 
		
		// super.init must run first so the servlet config and context are available to the
		// subclass's initialize.
		super.init(config);
		initialize();

	}

	public void handleException(Exception ex, HttpServletResponse res) {
		try {
			System.err.println( "exception occured : "+ ex.getMessage() );
	    	ex.printStackTrace();
		} catch ( Exception e ) {
			System.err.println( "exception in handling exception : "+ ex.getMessage() );
		}
    }

	public void display(HttpServletResponse res) {
		try {
			// Uses the page and source fields a subclass has set; errors are only logged, not
			// propagated.
			page.generate(res, this.source);
		} catch (Exception e) {
			handleException( e, res );
		}
	}

	public void display( HttpServletRequest req, HttpServletResponse res, String xslFileParam ) {
	
		// Looks up the configured value by parameter name, then builds a fresh HtmlPage, which
		// also replaces the shared generator.
		String xslFile = configuration.paramValueAsString( xslFileParam );
		page = new HtmlPage( this.getServletContext() );
	
		try {
			page.generate( req, res, xslFile );
		} catch (Exception e) {
			handleException( e, res );
		}
	
	}
	
	public String mmComponentId( ){
		
		return mmcomId;
		
	}
	
	/**
	 * Request'den instanceNo alınır.
	 * @param req
	 */
	private void getInstanceNo( HttpServletRequest req ){
		
		instanceNoStr = req.getParameter("__mmhf_ci");
		debug(">>> instance no: "+instanceNoStr );
		
	}
	
	/**
	 * Servis'in lisansı olup olmadığını kontrol eder.
	 * @param res
	 */
	private void licenseCheck(HttpServletResponse res){
		
			// The license is checked only for licensed services that have a session and a
			// licenseId.
			if(!unlicensedRunnable && session != null && licenseId != null){
				try {
					debug( "licensed" );
					LicenseManager.Instance().checkLicenseKey(session, licenseId);
				}
				catch (LicenseException ex) {
						handleException(ex,res);
						throw new SecurityException(ex.getMessage(), ex);
				}				
		    }		
		
	}
	
}
