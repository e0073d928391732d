/*
 * Reorders an array of products in place by the value of one named field and returns the same
 * array. An exchange sort first places the products from low to high using the database Field
 * comparison. When ascending is set, it then reverses the array, so the up direction gives
 * high-to-low order.
 */
package calsatra.mor.compareproducts;

import calsatra.mor.common.framework.util.DebugManager;

import mmdb.api.ConnectionManager;
import mmdb.api.Field;

public class ProductSorter{
		
        /**
         * public no argument constructor
         */
        public ProductSorter(){
        	
        }
		private void debug( String message ){
			
			if( DebugManager.debugAllowed() ){					
				
				System.out.println( ">> " + message );
			}
		}
        /**
         * @param products
         * @param attribute
         * @param ascending
         * @return given products ordered by the given attribute; the order is reversed when ascending is set
         */
        public Product[] sort(Product[] products, String attribute, boolean ascending, Parameters parameters ){
                  
			debug("Sort by Field : "+attribute);
			debug("ascending : "+ascending);	
			
                //for now: brute force sorting 
               
			    int sortFieldType = 0;
			    
			    int index = -1;
			    try{			    	
			    	sortFieldType = ConnectionManager.getDatabase(parameters.DB_NAME,parameters.DB_USER_NAME,parameters.DB_USER_PASSWORD)
			    			.getNodeByUID(Integer.parseInt(products[0].getId())).getType().getFieldDef(attribute).getType();
			    }catch(Exception ex){
			    }
                                int fieldType = 0;
                                
				// A null attribute returns the array unchanged.
				if(attribute != null ){
						
						// After pass i, position i holds the smallest remaining value: values
						// 5,2,8 become 2,5,8.
						for( int i=0;i<products.length-1;i++ ){
								
								for( int j=i+1;j<products.length;j++ ){
										
										boolean flag = false;
										
										try{	    								
                	    						
												fieldType = 0;
                	    						
                	    						Field field = (Field)products[j].fields().get(attribute);
                	    						
	                    						// flag is set before compareTo, so when products[j]
	                    						// has no such field the call on null throws and the
	                    						// catch swaps that product forward, as if its value
	                    						// were smaller.
	                    						flag =true;
	                    						
												if( field.compareTo( (Field)products[i].fields().get(attribute)) < 0 )  
												{									
														Product temp = products[j];																																				
										
														products[j] = products[i];											
										
														products[i] = temp;
				
												}
												
										}catch( NullPointerException ex ){									
												
												if(flag==true){
												
														Product temp = products[j];																																				
										
														products[j] = products[i];											
										
														products[i] = temp;					
												
												}
									             
										}
										
								}
								
						}						
						
     		if( ascending ){   		
     			debug(">>> traversing the order...!!!!!!!!!!!!!!!! ");
                    int length = products.length;
	                debug(" number of products entered sorting : "+length);
	                // Swapping indices k and length-k-1 up to (length-1)/2 reverses the array: for
	                // 4 products the pairs 0,3 and 1,2 swap, and for 3 the middle index swaps with
	                // itself.
	                int divideFactor = (length-1)/2;
	                debug(" divide factor : " + divideFactor );
					for( int k = 0 ; k <= divideFactor ; k++){		
						try{
							Product temp = products[k];
							products[k] = products[length-k-1];
                            products[length-k-1] = temp;
							// These lines only feed the debug message; a product missing the field
							// throws here after the swap is done, so the catch leaves the reversal
							// intact.
							String field1 = products[k].fields().get(attribute).toString();
                            String field2 = products[length-k-1].fields().get(attribute).toString();
							debug( field1 + " is replaced with " + field2 );
						}catch( NullPointerException ex ){
						
						}
					}
    		}
						
				}	
			                        
                return products;
    }             
		
}
