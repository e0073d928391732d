/*
 * Loads products from the database by numeric node id. For each id it reads the node's type id as
 * the category, collects the node's fields by name and reads the header name and image values. It
 * then builds a Product, which filters the fields by category. The result keeps the input id
 * order.
 */
package calsatra.mor.compareproducts;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import calsatra.mor.common.framework.util.DebugManager;

import mmdb.api.ConnectionManager;
import mmdb.api.Database;
import mmdb.api.Field;
import mmdb.api.FieldDef;
import mmdb.api.Node;
import mmdb.exception.AuthenticateException;
import mmdb.exception.AuthorizeException;

public class Querier
{

	
    private Vector prds;
    private Parameters parameters;
	    
    public Querier( Parameters parameters )
    {
    	this.parameters = parameters;
	}
    
	private void debug( String message ){
		
		if( DebugManager.debugAllowed() ){					
			System.out.println( ">> " + message );
		}
	}
    
    public Product[] query(String[] products) throws Exception
    {
        return this.executeQuery( products );
    }
    
    private Product[] executeQuery(String[] products) throws Exception
    {
                                      
		Database database ;
		// Authentication, authorization and other connection failures are logged and rethrown
		// unchanged.
		try{
			database = ConnectionManager.getDatabase(parameters.DB_NAME,parameters.DB_USER_NAME,parameters.DB_USER_PASSWORD);
		}catch(AuthenticateException aex){
			System.out.println("not authenticated...");
			throw aex;
		}catch(AuthorizeException aoexp){
			System.out.println("not authorized...");
			throw aoexp;
		}catch(Exception exp){	
			System.out.println("sth wrng with db...");
			throw exp;
		}
	
        Vector v = new Vector();        
        for( int i = 0; i < products.length; i++ )
        {
        	// Each id must parse as an int; a NumberFormatException or a lookup failure aborts the
        	// whole query.
        	Node n =database.getNodeByUID(Integer.parseInt(products[i]));        	
        	String category = n.getType().getID();
			HashMap prdFields = new HashMap() ;			
            List fieldDefs  = n.getType().getFieldDefs(true,false);			
			for( FieldDef fDef : (List<FieldDef>) fieldDefs ){
				
					String fName = fDef.getName();
						
							//elimination of redudant fields
							if( fDef.getType() == 5 &&  fName.equals( parameters.PRODUCT_NAME_FIELD ) ){
								continue;
							}
	            			
					Field field = n.getField(fName);	            	
			
					prdFields.put( field.getName(), field );	            			
            			
			}
			String name="";
			String imageUrl="";
			
			try{
				
				// The name is read before the image, so if the name lookup throws, the image URL
				// also stays empty.
				name = n.getField(parameters.PRODUCT_NAME_FIELD).getStringValue();
				imageUrl = n.getField(parameters.PRODUCT_IMAGE_FIELD).getStringValue();
				
			}catch( Exception ex){
			
			}
            Product product = new Product( category,products[i],name, prdFields, imageUrl, parameters );
			
					
           	v.add(product);
                        
        }
        Product[] result = new Product[v.size()];
        
        v.toArray(result);
        
        return result;
    }
    
    
   
}
