/*
 * Answers GET and POST with a JavaScript menu built from the database's type tree. doGet loads
 * database credentials and look-and-feel settings into servlet fields from the component
 * configuration for the instance named by the ci parameter. buildScriptSource then opens the
 * database and hands three things to a NavigationScriptGenerator: the type tree's XML, the
 * settings and the excluded categories. It stores the generator's output in scriptSource, which
 * doGet writes back. The settings, credentials and output all live in fields shared by every
 * request, so the synchronized doGet is what keeps one request's values from mixing with
 * another's. A failure while connecting or generating leaves the one-line alert script as the
 * response.
 */
package calsatra.mor.productsearch;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import calsatra.mor.common.framework.util.DebugManager;

import mmdb.api.ConnectionManager;
import mmdb.api.Database;
import mmdb.exception.AuthenticateException;
import mmdb.exception.AuthorizeException;

import mmexec.component.ComponentManager;
import mmexec.component.Configuration;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Serves the navigation menu as a JavaScript document. Servlet fields are shared by every request,
 * so doGet is synchronized: one request at a time sets and reads db settings, props, its own
 * session and scriptSource.
 */
public class NavigationMenuScript extends HttpServlet
{   
    private final String MMCOM_ID = "mor\\productsearch"; // component ID
    private final String SERVLET_URL = "/servlet/calsatra.mor.productsearch.DSCS";
    /**
     * Output of the last build; each build either replaces it with generated script or resets it
     * to the alert.
     */
    private String scriptSource = null;   
    
    /**
     * Filled by getConfigParams and never cleared, so a request whose session already holds
     * DB_NAME connects with whatever an earlier request loaded, or with nulls if none has.
     */
    private String dbName = null;
    private String dbUserName = null;
    private String dbUserPass = null;
    
    private long lastChangeVal = -1 ;
    /**
     * Look-and-feel values keyed by the names generateScriptString reads; Hashtable rejects null
     * values, so a lookup that yields null stops getConfigParams at that key.
     */
    private Hashtable props = new Hashtable();
    private HttpSession session = null;
    
   
    public NavigationMenuScript()
    {                   
     	// Gives scriptSource the alert script before any request has run.
     	buildFallbackScriptSource();
    } 
    
    private void debug( String msg )
    {
    	if( DebugManager.debugAllowed())
			System.out.println( ">> " + msg );
    }
    
    
       
    public synchronized void doGet( HttpServletRequest request, HttpServletResponse response )
                                  throws IOException, ServletException
    {
        
        debug( "script service is called.." );
        
        // Kept in a field, so it only belongs to the current request while this synchronized call
        // runs.
        session = request.getSession();
        
        // Picks which component configuration to read and is also passed to the generator, which
        // puts it into every menu link; when the parameter is absent it is null.
        String instNo = request.getParameter("ci");
                                 
        // read db params if the session has no database name yet..
        String dbName_ = (String) session.getAttribute("DB_NAME");
        if( dbName_ == null || dbName_.equals( "" ) )
        	getConfigParams( instNo );
        
        debug("enter to build..");        
        // Rebuilds on every call; if the build throws, scriptSource is the fallback alert.
        buildScriptSource( instNo );
        	            
        response.setContentType("text/js");
        response.getWriter().write( scriptSource );
        
    } 
                             
	private void buildFallbackScriptSource()
    {
    	scriptSource = "alert( 'navigation menu generation failed..' );";
	}
	
	/**
	 * Reads the DB.* keys through Parameters and the navigation.* keys directly from the same
	 * Configuration. Any exception, such as no descriptor for MMCOM_ID or a null lookup, is
	 * printed and swallowed, so fields and props keep whatever they held before the failing step.
	 */
	private void getConfigParams( String instNo )
	{
		try
        {
    		Configuration conf = ComponentManager.Instance().findDescriptorByID( MMCOM_ID ).
                                                              getConfiguration( instNo );
    		Parameters params = new Parameters( conf );
    		
    		dbName = params.DATABASE_NAME;
    		dbUserName = params.DATABASE_USER_NAME;
    		dbUserPass = params.DATABASE_USER_PASSWORD;
			
    		debug("...> " + dbName );
    		
    		props.put( "menuWidth", conf.paramValueAsString( "navigation.menuWidth" ) );
    		props.put( "fontColor", conf.paramValueAsString( "navigation.fontColor" ) );
    		props.put( "mouseOverFontColor", conf.paramValueAsString( "navigation.mouseOverFontColor" ) );
    		props.put( "mouseOverBackColor", conf.paramValueAsString( "navigation.mouseOverBackColor" ) );
    		props.put( "backColor", conf.paramValueAsString( "navigation.backColor" ) );
    		props.put( "borderColor", conf.paramValueAsString( "navigation.borderColor" ) );
    		props.put( "seperatorColor", conf.paramValueAsString( "navigation.seperatorColor" ) );
    		
    		// These flags are lowercased because generateScriptString pastes them unquoted into
    		// the script, where only lowercase true and false are literals; a null value throws
    		// here and ends the load.
    		props.put( "topIsPermanent", conf.paramValueAsString( "navigation.topIsPermanent" ).toLowerCase() );
    		props.put( "topIsHorizontal", conf.paramValueAsString( "navigation.topIsHorizontal" ).toLowerCase() );
    		props.put( "treeIsHorizontal", conf.paramValueAsString( "navigation.treeIsHorizontal" ).toLowerCase() );
    		props.put( "positionUnder", conf.paramValueAsString( "navigation.positionUnder" ).toLowerCase() );
    		props.put( "topMoreImagesVisible", conf.paramValueAsString( "navigation.topMoreImagesVisible" ).toLowerCase() );
    		props.put(  "treeMoreImagesVisible", conf.paramValueAsString( "navigation.treeMoreImagesVisible" ).toLowerCase()) ;
    		// Pasted unquoted into the script like the flags above, but with their case kept.
    		props.put( "evaluateUponTreeShow", conf.paramValueAsString( "navigation.evaluateUponTreeShow" ));
    		props.put( "evaluateUponTreeHide", conf.paramValueAsString( "navigation.evaluateUponTreeHide" ));
    		// Holds XML text that buildScriptSource hands to parseFields, not a plain list.
    		props.put( "catNavFieldsToExclude", conf.paramValueAsString( "navigation.catNavFieldsToExclude" ));
    	
			
        } catch (Exception e) { e.printStackTrace(); }

	}
	
	private void buildScriptSource( String instanceNo )
	{
		debug("started building source..");
		
		// the Hashtable's value enumeration is walked as an Iterator
    	Iterator i = (Iterator) props.elements();		
 		while( i.hasNext() ) 
 			debug( ".." + i.next() );
			
 		NavigationScriptGenerator generator = new NavigationScriptGenerator();
		
 		// The categories listed in navigation.catNavFieldsToExclude get a dead link.
 		generator.setFieldsToExclude( parseFields( (String) props.get("catNavFieldsToExclude" ) ) );
 		generator.setInstanceNo( instanceNo );
 		
		try
		{
			
			Database db;			
			
			try {

				// Each catch logs the kind of failure and rethrows; the outer catch then sets the
				// fallback alert.
				db = ConnectionManager.getDatabase( dbName, dbUserName, dbUserPass );
			
			} catch (AuthenticateException ae ) { 
				
				System.out.println( "not authenticated..." ); 
				throw ae; 
				
			} catch (AuthorizeException aze ) { 
				
				System.out.println( "not authorized..." ); 
				throw aze; 
				
			} catch( Exception e1 ) {
				 
				System.out.println("sth wrng with db...");
				throw e1;
			}
			
			
			// The same URL the generator already uses by default.
			generator.setServletURL( "/servlet/calsatra.mor.productsearch.DSCS" );
				
			// Serializes the type hierarchy under the database's root type; the generator reads
			// only elements named type and their id attributes.
			String xml_typeTrees = db.getRootType().toXMLString("type", true );
			debug(xml_typeTrees);
			
			generator.setTypeTreeXml( xml_typeTrees );
			
			// generate either returns the whole script or throws, so scriptSource is never left
			// half-built.
			scriptSource = generator.generate( props );
	        
		} catch (Exception ex ) { ex.printStackTrace(); buildFallbackScriptSource(); }
			
	}
	
	/**
	 * Expects XML whose root has a fields child, and returns the trimmed text of each of that
	 * child's elements in order; for example <r><fields><f> Desktop </f><f>Laptop</f></fields></r>
	 * gives [Desktop, Laptop]. A null or unparsable string gives an empty Vector. A parsed root
	 * without a fields child throws NullPointerException, which escapes buildScriptSource because
	 * parseFields runs before its try.
	 */
	public Vector parseFields( String xml ) 
	{
		Vector fields = new Vector();
  	
    	Document doc = null;
   	
    	debug("fields xml: " + xml);
    	
    	if( xml != null )
    	try
    	{
       		// Non-validating parse of the string's bytes in the platform default charset.
       		doc = new SAXBuilder(false).build( new ByteArrayInputStream( xml.getBytes() ) );
    	} catch (Exception e) { e.printStackTrace(); }
    	
    	
    	if( doc != null )
    	{
    		Element root = doc.getRootElement();
    		Element fieldsE = root.getChild("fields"); 
    		List l = fieldsE.getChildren();
    		for( java.util.Iterator it = l.iterator(); it.hasNext(); )
    		{
    			Element fe = (Element) it.next();
      			String name = fe.getTextTrim();
      			fields.add( name ) ;
      			debug( "extracted field : " + name );
    		}
    	}

    		return fields;
    	
    }
	
	
    
    /**
     * POST is served exactly like GET.
     */
    public void doPost( HttpServletRequest request, HttpServletResponse response )
                  throws IOException, ServletException
    {
        doGet( request, response );
    } 
}
