/*
 * Turns a type tree in XML into JavaScript array definitions for a hierarchical menu. Callers set
 * the excluded categories, instance number, servlet URL and type XML, then call generate. generate
 * emits the HM_Array1 settings row from the props table, followed by the item arrays that
 * traceSubTree accumulates in arrayStr. generateScriptString opens HM_Array1 and the root pass of
 * traceSubTree closes it, so the two outputs are only valid concatenated in that order. arrayStr
 * is never reset, so a second generate on the same instance appends the tree again;
 * NavigationMenuScript creates a new instance per request.
 */
package calsatra.mor.productsearch;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import calsatra.mor.common.framework.util.DebugManager;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class NavigationScriptGenerator
{
   	private Document typeDoc;
   	/**
   	 * Accumulates every item array in tree order; appended to, never cleared.
   	 */
   	private String arrayStr = "";
   	/**
   	 * Category ids whose items get the dead link; must be set before generate.
   	 */
   	private Vector fieldsToExclude;
   	private String servletUrl = "/servlet/calsatra.mor.productsearch.DSCS";
   	/**
   	 * Put URL-encoded into every link as the __mmhf_ci value.
   	 */
   	private String instanceNo = "0";
  
    public NavigationScriptGenerator()
    {                   
     	
    } 
    
    private void debug( String msg )
    {
    	if( DebugManager.debugAllowed() )
			System.out.println( ">> " + msg );
    }
    
    public void setFieldsToExclude( Vector fields )
    {
    	fieldsToExclude = fields;
    }
    
    public void setInstanceNo( String instNo )
    {
    	instanceNo = instNo;
    }
    
    /**
     * String.valueOf turns null into "null", so a missing instance number yields __mmhf_ci=null;
     * an encoding failure yields an empty string. Example: A&B c becomes A%26B+c.
     */
    private String encodeParam( String value )
    {
    	try
    	{
    		return URLEncoder.encode( String.valueOf( value ), "UTF-8" );
    	} catch (UnsupportedEncodingException e) {
    		return "";
    	}
    }
    
    public void setServletURL( String url )
    {
   		servletUrl = url;
    }    
       
    /**
     * Keeps the parsed document for generate; a null or malformed string is printed and rethrown,
     * leaving typeDoc unchanged.
     */
    public void setTypeTreeXml( String typesTreeXml ) throws Exception
    {
    	try
    	{
			ByteArrayInputStream is =  new ByteArrayInputStream( typesTreeXml.getBytes() );
        	typeDoc = new SAXBuilder(false).build( is );
    	}  catch (Exception e) { 
			e.printStackTrace(); 
			System.out.println(">>> amanin da amanin...");
			throw e;
		}
    }
    
    /**
     * Builds the first row of HM_Array1 from the settings: menuWidth, the flags and the evaluate
     * values go in bare, the colours go in double quotes, and a missing key prints as null. The
     * array is left open after this row; traceSubTree's root pass adds the items and the closing
     * bracket.
     */
    private String generateScriptString( Hashtable m )
    {
      	String baseScript = "";
      	
      	baseScript = "HM_Array1 = [\n" +
        		     "[ " + m.get("menuWidth" ) + ",\n" +
        		 	 "null" + ",\n" +
        		     "null" + ",\n" +
        		     "\""+ m.get("fontColor" ) + "\",\n" +
        		     "\""+ m.get("mouseOverFontColor" ) + "\",\n" +
        		     "\""+ m.get("backColor" ) + "\",\n" +
        		     "\""+ m.get("mouseOverBackColor" ) + "\",\n" +
        		     "\""+ m.get("borderColor" ) + "\",\n" +
        		     "\""+ m.get("seperatorColor" ) + "\",\n" +
        		     m.get( "topIsPermanent" ) + ",\n" +
        		     m.get( "topIsHorizontal" ) + ",\n" +
        		     m.get( "treeIsHorizontal" ) + ",\n" +
        		     m.get( "positionUnder" ) + ",\n" +
        		     m.get( "topMoreImagesVisible" ) + ",\n" +
        		     m.get( "treeMoreImagesVisible" ) + ",\n" +
        		     m.get( "evaluateUponTreeShow" ) + ",\n" +
        		     m.get( "evaluateUponTreeHide" ) + ",\n" +
        		     
        		     "]\n\n";

		return baseScript;
		           
    } 
    
    /**
     * Appends one array for the type children of typeRoot, then recurses so that child i's items
     * land in hmArr_i: the second child of HM_Array1 gets HM_Array1_2, and that child's first
     * child gets HM_Array1_2_1. Nothing is appended for an element without type children. Arrays
     * other than HM_Array1 get their own declaration and an empty settings row.
     */
    private void traceSubTree( Element typeRoot, String hmArr )
    {
    	Vector childTypes = new Vector();
    	
    	String lHMTreeStr = "";
    	
    	Iterator typeNodes = typeRoot.getChildren( "type" ).iterator();
        if( typeNodes.hasNext() )
        {
        	
        	// The root continues HM_Array1 after its settings row, so it only needs a separating
        	// comma.
        	if( ! hmArr.equals( "1" ) )
            	lHMTreeStr = lHMTreeStr +
                 "HM_Array" + hmArr + "= [ \n [], \n" ;
            else
            	lHMTreeStr = lHMTreeStr +
                 ", \n" ;
        	
            
            while( typeNodes.hasNext() )
            {
                Element typeNode = (Element) typeNodes.next();
                childTypes.add( typeNode );
                
                boolean hasNoChild = true;
                // A childless element is a leaf; one with children has a submenu only if some are types.
                if( typeNode.hasChildren() )
                	hasNoChild = typeNode.getChildren( "type" ).isEmpty();
                
                String HMItem = "";
                String URI = "";
                
                String ctgryName = typeNode.getAttribute( "id" ).getValue();
                
                // Excluded categories get a dead link; fieldsToExclude must be set or this throws
                // NullPointerException.
                if( fieldsToExclude.contains( ctgryName ) )
                	URI = "#";
                else
                	URI = servletUrl + "?__mmhf_ci=" + encodeParam( instanceNo ) + "&cat=" +  encodeParam( ctgryName ) ;

                
                
                // Each item is [name, link, 1, 0, hasSubmenu], the last being 1 exactly when the
                // element has type children and so gets its own array.
                if( hasNoChild )
                	HMItem = "[ \"" + ctgryName+ "\", \"" + URI + "\",1,0,0] ,";
                else
                	HMItem = "[ \"" + ctgryName+ "\", \"" + URI + "\",1,0,1] ,";
                    
                lHMTreeStr = lHMTreeStr + HMItem + "\n";    	              
             }
                        
            // Drops the final comma and newline, so a last item "[ "A", "#",1,0,0] ,\n" ends as "[
            // "A", "#",1,0,0] " before the closing bracket.
            lHMTreeStr = lHMTreeStr.substring( 0, lHMTreeStr.length() - 2 );
              
            lHMTreeStr += "\n ] \n\n";
                        
            arrayStr = arrayStr + lHMTreeStr;
            
            // Children are traced only after the parent's array is appended, so arrays appear
            // parent first, depth first.
            for( int i = 0; i< childTypes.size(); i++ )
            	traceSubTree( (Element) childTypes.elementAt( i ),  hmArr + "_" + (i+1) );
        }

   }
   
   private void traceTree( Element rootType )
   { 
   		// Starts from the first type child of the document root; a missing one makes traceSubTree
   		// throw, which generate passes on to its caller.
   		Element typeRoot = rootType.getChild( "type" );	
        traceSubTree( typeRoot, "1" );        
   }
    
    
    /**
     * Returns the settings row followed by all item arrays; any exception is printed and rethrown
     * to the caller.
     */
    public String generate( Hashtable props ) throws Exception
    {   
    	 String result = "";
    	 
    	
    	try
        {
    		 result = generateScriptString( props );
            
             // Throws NullPointerException if no type tree was set; the caller gets the exception.
             traceTree( typeDoc.getRootElement() );
             
             result = result + arrayStr;
             
             debug(result);
                                                               
        } catch (Exception e) {
        	
        e.printStackTrace(); throw e; }

    	
    	 return result;
    	 
    }
    
    public static void main(String[] args)
    {
    	
    }
    
}
