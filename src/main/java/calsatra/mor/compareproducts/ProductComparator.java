/*
 * Runs the comparison for a list of product ids: it caps the count, loads each product through
 * Querier, orders the products with ProductSorter and renders them with FieldsMatcher into the XML
 * string returned to CompareService.
 */
package calsatra.mor.compareproducts;

import calsatra.mor.common.framework.util.DebugManager;

public class ProductComparator 
{
    private Querier querier;
    
    private Parameters parameters;
        
    public ProductComparator(Parameters parameters)
    {         	
    	this.parameters = parameters;
    }
    
	private void debug( String message ){
		
		if( DebugManager.debugAllowed() ){					
			
			System.out.println( ">> " + message );
		}
	}
    public String compare( String[] products , String attribute, String dir )
    {    	
    	this.querier = new Querier( this.parameters );    	
        Product[] resultProducts = null;
        boolean limitExceeded = false;
        debug("max products comparable: "+parameters.MAX_PRODUCTS_COMPARABLE);
        // Only the first MAX_PRODUCTS_COMPARABLE ids are kept: with a cap of 3 and ids A to E, A,
        // B and C are compared and the exceed flag becomes yes.
        if( products.length > parameters.MAX_PRODUCTS_COMPARABLE )
        {
        	limitExceeded = true;
        	
            String[] temp = new String[parameters.MAX_PRODUCTS_COMPARABLE];
            
            System.arraycopy(products, 0, temp, 0, parameters.MAX_PRODUCTS_COMPARABLE);
            
            products = temp;
            
        }
        // querying will be done
        // we will get array of Product
        try {
        	
        	resultProducts = querier.query( products );
            
         } catch (Exception e) {
        
             // Database and lookup failures reach the caller as unchecked exceptions.
             throw new RuntimeException(e);
         }
         
		debug("Entered to sorting phase...");
			//sorting will be done
			ProductSorter sorter = new ProductSorter();
			boolean ascending = false;
			// Only the exact string up sets ascending, which makes ProductSorter reverse its
			// low-to-high result.
			if(dir.equals("up"))
			ascending = true;
			
			debug("direction "+dir);
        	resultProducts = sorter.sort(resultProducts,attribute,ascending,parameters);
			
		
       
        // matching will be done
		
		debug("Entered to matching phase...");
        FieldsMatcher matcher = new FieldsMatcher( parameters );
		String notification ;
		if(limitExceeded){
			notification = "yes";
			
		}else{
			notification = "no";
			
		}
        String output = matcher.match( resultProducts,notification,parameters.SERVLET_URL,parameters.DB_NAME );               

       
		return output;
    }

	public static void main(String args[])
    {
    }
}
