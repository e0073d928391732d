/*
 * Decides whether a field name may be compared for a product category, using the category field
 * lists that Parameters parses from configuration when the checker is built.
 */
package calsatra.mor.compareproducts;

import java.util.Hashtable;

import calsatra.mor.compareproducts.categorydata.FieldsPool;

public class FieldExistanceChecker{ 

		private Hashtable categories = new Hashtable();
		
		private Parameters parameters;
		
		private FieldsPool pool;
		
        public FieldExistanceChecker( Parameters parameters ) {        	
            
        	this.parameters = parameters;
        	
        	this.pool = parameters.categoryFields();
        	
        }
        /**
         * @param attribute
         * @param category
         * @return whether it has the specified field or not 
         */
        public boolean isComparable( String attribute, String category ){
      
        	// A category missing from the pool is unrestricted; only a listed category that lacks
        	// the field returns false.
        	if( pool.hasCategory( category ) && !pool.getCategoryData( category ).hasField( attribute ) ){         	
        		return false;
        	}

        	return true;
        }

     
}
