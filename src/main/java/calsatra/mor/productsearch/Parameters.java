/*
 * Holds the product-search settings of one component instance: servlet paths, database
 * credentials, the names of the mapped product columns, result limits and an XML description of
 * category fields. The Configuration constructor fills them from DB.*, mappings.* and results.*
 * keys. The no-arg constructor keeps the field defaults and sets a sample category XML.
 * criteriaFields turns the category XML into a CategoryFieldsPool, and selectStatementVariables
 * turns the mapped column names into a select list, so both reflect whichever constructor ran.
 */
package calsatra.mor.productsearch;

import java.io.ByteArrayInputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import mmexec.component.Configuration;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class Parameters
{
	
	/**
	 * Servlet paths; neither constructor changes them.
	 */
	public String  DSS_URL  ="/servlet/calsatra.mor.productsearch.DSS";
	public String  GSS_URL  ="/servlet/calsatra.mor.productsearch.GSS";
	public String  KSS_URL ="/servlet/calsatra.mor.productsearch.KSS";
	public String  DSCS_URL = "/servlet/calsatra.mor.productsearch.DSCS";
	
	public final String ID_ATTRIBUTE = "id" ;
	
	/**
	 * Column names for code, description, stock and price; null unless read from a Configuration,
	 * and left out of the select list when null or empty.
	 */
	public String CODE_FIELD;
	public String DESC_FIELD;
	public String STOCK_FIELD;
	public String PRICE_FIELD;
	
	/**
	 * Optional extra columns, each selected under its own field name as alias.
	 */
	public String EX_FIELD_1;
    public String EX_FIELD_2;
    public String EX_FIELD_3;
    public String EX_FIELD_4;
    public String EX_FIELD_5;
    
    /**
     * Neither constructor sets this.
     */
    public String instanceNo = "0";
	
    public String categoryFields = "";
    
    /**
     * Defaults kept by the no-arg constructor; the Configuration constructor replaces them with
     * the results.* values.
     */
    public String SORT_BY = "PP";
    public String SORT_ORDER = "asc";
    public int MAX_PRODUCTS_DISPLAYABLE = 20;
    public int MAX_PRODUCTS_RETURNABLE_FROM_SEARCH = 100;
    
    /**
     * Kept by the no-arg constructor only; the Configuration constructor replaces them with the
     * DB.* values.
     */
    public String DATABASE_NAME = "alpha db";
    public String DATABASE_USER_NAME = "dbadmin";
    public String DATABASE_USER_PASSWORD = "<db-password>";
    
    public Parameters()
    {
    	// Sample category XML: one Desktop category with nine fields ordered 0 to 8, which
    	// criteriaFields turns into one collection.
    	categoryFields = "<root>" +
        "        <category name=\"Desktop\">" +
        "\t\t<field order=\"0\" name=\"CPU\"/>" +
        "\t\t<field order=\"1\" name=\"HDD\"/>" +
        "\t\t<field order=\"2\" name=\"Floppy\"/>" +
        "\t\t<field order=\"3\" name=\"HDDC\"/>" +
        "\t\t<field order=\"4\" name=\"Warranty\"/>" +
        "\t\t<field order=\"5\" name=\"Manufacturer\"/>" +
        "\t\t<field order=\"6\" name=\"Software\"/>" +
        "\t\t<field order=\"7\" name=\"Stock\"/>" +
        "\t\t<field order=\"8\" name=\"PP\"/>" +
        "\t</category>" +
        "</root>";

    }
    
    public Parameters( Configuration config )
    {
    	DATABASE_NAME = config.paramValueAsString( "DB.name" );
    	DATABASE_USER_NAME = config.paramValueAsString( "DB.userName" );
    	DATABASE_USER_PASSWORD = config.paramValueAsString( "DB.userPassword" );
    	
    	CODE_FIELD = config.paramValueAsString( "mappings.CODE_FIELD" );
    	PRICE_FIELD = config.paramValueAsString( "mappings.PRICE_FIELD" );
    	DESC_FIELD = config.paramValueAsString( "mappings.DESC_FIELD" );
    	STOCK_FIELD = config.paramValueAsString( "mappings.STOCK_FIELD" );
    	EX_FIELD_1 = config.paramValueAsString( "mappings.EX_FIELD_1" );
    	EX_FIELD_2 = config.paramValueAsString( "mappings.EX_FIELD_2" );
    	EX_FIELD_3 = config.paramValueAsString( "mappings.EX_FIELD_3" );
    	EX_FIELD_4 = config.paramValueAsString( "mappings.EX_FIELD_4" );
    	EX_FIELD_5 = config.paramValueAsString( "mappings.EX_FIELD_5" );
    	
    	// Kept as XML text; criteriaFields parses it anew on each call.
    	categoryFields = config.paramValueAsString( "DB.categoryFields" );
    	SORT_BY = config.paramValueAsString( "results.SORT_BY" );
    	SORT_ORDER = config.paramValueAsString( "results.SORT_ORDER" );
    	 
    	
    	// Read as ints, unlike the other keys.
    	MAX_PRODUCTS_DISPLAYABLE = config.paramValueAsInt( "results.MAX_PRODUCTS_DISPLAYABLE" );
    	MAX_PRODUCTS_RETURNABLE_FROM_SEARCH = config.paramValueAsInt( "results.MAX_PRODUCTS_RETURNABLE_FROM_SEARCH" );
    }
    
     
    /**
     * Parses categoryFields and, for each category element with children, adds a
     * CategoryFieldCollection keyed by the category name, holding one CategoryField per field
     * element. A null, empty or unparsable string yields an empty pool, and a category without
     * children is skipped. Every category needs a name attribute, and every field needs both a
     * name and an order attribute; otherwise getAttribute's null throws here uncaught.
     */
    public CategoryFieldsPool criteriaFields()
    {    
    	CategoryFieldsPool categoryFieldsPool = new CategoryFieldsPool();
    	
    	org.jdom.Document doc = null;
		
    	try
    	{
    		if( categoryFields != null && ! categoryFields.equals( "" ) )
        		doc = new SAXBuilder(false).build( new ByteArrayInputStream( categoryFields.getBytes() ) );
    	} catch (Exception e) { e.printStackTrace(); }
    	
    	
    	if( doc != null )
    	{
    		Element root = doc.getRootElement();
        	List c = root.getChildren( "category" );
        	
        	// walk all category tags..
        	for( Iterator itc = c.iterator(); itc.hasNext(); )
        	{
        		Element cat = (Element) itc.next();
        		String caName = cat.getAttribute( "name" ).getValue();
        		
        		if( cat.hasChildren() )
        		{
        			CategoryFieldCollection cfc = new CategoryFieldCollection( caName );
        			
        			Iterator itf = cat.getChildren( "field" ).iterator();
        			
        			while( itf.hasNext() )
        			{
        				Element f = (Element) itf.next();
        				String fieldName = f.getAttribute( "name" ).getValue();
        				// A non-numeric order is reported and kept as -1, so the field is still
        				// added.
        				int order = -1;
        				try{  order = Integer.parseInt( f.getAttribute( "order" ).getValue() ); }
        				catch( NumberFormatException e ) { System.out.println("wrong order attr in fields XML"); }
        				
        				cfc.add( new CategoryField( caName , fieldName, order ) );
        			
        			}
        			
        			categoryFieldsPool.addCategory( caName, cfc );
        			
        		}
        		
        	}
    	
    	}
    	
    	return categoryFieldsPool;
    }
    
    
    /**
     * Returns the untrimmed text of each direct child of the root, so <r><a>x</a><b> y</b></r>
     * gives "x" and " y". A null or unparsable string is printed and yields an empty Vector, since
     * xml.getBytes runs inside the try.
     */
    public Vector parseFields( String xml )
    {
    	Vector vector = new Vector();
    	
    	Document doc = null;
    	
    	try
    	{
       		doc = new SAXBuilder(false).build( new ByteArrayInputStream( xml.getBytes() ) );
    	}  catch (Exception e) { e.printStackTrace(); }
		    	
    	
    	if( doc != null )
    	{
    		
    		Element root = doc.getRootElement();
    		
    		List c = root.getChildren();
                                                                                                              
    		for( Iterator it = c.iterator(); it.hasNext(); ) 
    		{
            
    			Element e = (Element) it.next();
    			vector.add( e.getText() );
            
			}			
		}
    	
    	return vector;
    	}
    
    /**
     * returns criteria field names to select
     */
    public String selectStatementVariables()
    {
     	// Always starts with the row id column, and each mapped field adds "name as alias,".
     	// Example: CODE_FIELD c and PRICE_FIELD p give " _uid as id, c as code,p as price,", which
     	// the trim below turns into " _uid as id, c as code,p as price".
     	String rv = " _uid as id, "; 
    	
    	if( CODE_FIELD !=null && ! CODE_FIELD.equals( "" ) )
    		rv += CODE_FIELD + " as code,";
    		
    	if( DESC_FIELD !=null && ! DESC_FIELD.equals( "" ) )
    		rv += DESC_FIELD + " as desc,";    	
    	
    	if( PRICE_FIELD !=null && ! PRICE_FIELD.equals( "" ) )
    		rv += PRICE_FIELD + " as price,";
    	
    	if( STOCK_FIELD !=null && ! STOCK_FIELD.equals( "" ) )
    		rv += STOCK_FIELD + " as stock,";
    	
    	if( EX_FIELD_1 !=null && ! EX_FIELD_1.equals( "" ) )
    		rv += EX_FIELD_1 + " as EX_FIELD_1,";
    	
    	if( EX_FIELD_2 !=null && ! EX_FIELD_2.equals( "" ) )
    		rv += EX_FIELD_2 + " as EX_FIELD_2,";
    	
    	if( EX_FIELD_3 !=null && ! EX_FIELD_3.equals( "" ) )
    		rv += EX_FIELD_3 + " as EX_FIELD_3,";
    	
    	if( EX_FIELD_4 !=null && ! EX_FIELD_4.equals( "" ) )
    		rv += EX_FIELD_4 + " as EX_FIELD_4,";
    	
    	if( EX_FIELD_5 !=null && ! EX_FIELD_5.equals( "" ) )
    		rv += EX_FIELD_5 + " as EX_FIELD_5,";
    	    	
    	// Strips the last trailing comma, and with no optional fields the space after "id," too.
    	if( rv.length() > 1 )
    		rv = rv.substring( 0, rv.lastIndexOf( ',' ) );
    	    	
    	return rv;
    }
    
    //-- testing
    
    public static void main(String[] args)
    {
    	// Parses the sample XML from the no-arg constructor and discards the pool.
    	new Parameters().criteriaFields();
    }

}
