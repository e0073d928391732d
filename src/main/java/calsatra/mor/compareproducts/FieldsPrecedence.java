package calsatra.mor.compareproducts;

public class FieldsPrecedence {
	
    private Precedence lowerPrecedence;
    private Precedence higherPrecedence;
    
	public FieldsPrecedence( Parameters parameters ) {   		        
		
        lowerPrecedence = new Precedence( Precedence.LOW, parameters );
        higherPrecedence = new Precedence( Precedence.HIGH, parameters );
	    
	}
	
	
	 /**
	  * @param field
	  * @return precedence of given field
	  * if field is in lower precedence list, returned number +ve, otherwise it is 
	  * negative.... 0 means that field is not in critical list  
	  */
  
	public int getPrecedence( String field ){
		
		// The low list is checked first, so a field in both lists gets the positive low value.
		// Example: position 2 gives 2 when low, -2 when high.
		if( lowerPrecedence.getPrecedence( field ) != -1 ){   			
			return lowerPrecedence.getPrecedence( field );
			
		}else if( higherPrecedence.getPrecedence( field ) != -1 ){
			return -1*higherPrecedence.getPrecedence( field );
			
		}else{   			   			 
			return 0;
		}
	}
	
}
