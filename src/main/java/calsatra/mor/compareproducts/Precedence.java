/*
 * Loads one ordered list of field names from the low or high precedence setting and reports a
 * field's 1-based position in it, or -1 when it is absent; FieldsPrecedence builds one of each
 * kind.
 */
package calsatra.mor.compareproducts;

import java.util.LinkedList;

public class Precedence {
	
	private LinkedList fields; 
	
	private Parameters parameters;
	  
	public static final int LOW = 0;
	
	public static final int HIGH = 1;
	
    public Precedence( int type, Parameters parameters ) {            	
    	
    	this.parameters = parameters;
    	
    	loadFields( type );
    }

    /**
     * @param field
     * @return index+1 if given field is present, -1 otherwise
     */
    public int getPrecedence( String field ){
    	
    	if( this.fields.contains( field ) ){
    		
    		// A name listed twice reports its first position.
    		return this.fields.indexOf( field ) + 1 ;
    		
    	}else{ 
    		return -1 ;
    		
    	}
    	
    }
    
    private void loadFields( int type ){
    	
    	this.fields = new LinkedList();
    	
    	// A type other than LOW or HIGH leaves the list empty, so every lookup returns -1.
    	if( type == Precedence.LOW  ){
    		
    		loadFieldsLow();
    		
    	}else if( type == Precedence.HIGH  ){
    		
    		loadFieldsHigh();
    		
    	}
    	
    }
    
    private void loadFieldsLow( ){
    	  
    	String[] objects = parameters.getFields( parameters.LOW_PRECEDENCE_FIELDS_XML);
    	
    	this.fields = new LinkedList();
    	
    	if( objects != null ){
    		
	    	for( int i = 0 ;i < objects.length ; i++ ){		    		
	    				
	    		this.fields.add( objects[i] );
	
	    	}
	    	
    	}
    	
    }
    
    private void loadFieldsHigh( ){
    	
    	String[] objects = parameters.getFields( parameters.HIGH_PRECEDENCE_FIELDS_XML	);    	
    	
    	this.fields = new LinkedList();
    	
    	if( objects != null ){
    		
    		 // The high list is stored in reverse: with VAT,Price, Price gets 1 and VAT gets 2,
    		 // which FieldsPrecedence then negates.
    		 for( int i = objects.length  - 1 ;i >= 0  ; i-- ){		    		
 			    				
				 this.fields.add( objects[i] );

		    }
    		
    	}
    	
    }
}
