/*
 * Carries one queried product's category, id, name, image and database fields, keeping only the
 * fields that FieldExistanceChecker allows for the product's category. Querier creates it, and
 * ProductSorter reorders arrays of it by a field's value. FieldsMatcher reads its fields and
 * header data to build the XML.
 */
package calsatra.mor.compareproducts;

import java.util.HashMap;
import java.util.Set;

import calsatra.mor.common.framework.util.DebugManager;

public class Product{
	
    private String category, name, pId ,image;
    
    private HashMap prdFields;
    
    private Parameters parameters;
    
    public Product( String category, String pId, String name ,HashMap prdFields ,String image, Parameters parameters ){
    	
            this.category = category;
            
            this.name = name;
            
            this.pId = pId;
            
            this.prdFields = prdFields;
            
            this.parameters = parameters;
            
            this.image = image;
            
            // Runs last because the checker reads parameters; the filtered map replaces the one
            // passed in.
            this.prdFields = this.eliminateRedundantFields( prdFields, category );
            
    }
    
	private void debug( String message ){
		
		if( DebugManager.debugAllowed() ){
			
			System.out.println( ">> " + message );
			
		}
		
	}
    
    /**
     * @return the comparable fields
     */
    public HashMap fields() {
    	
        // Returns the filtered map itself, keyed by field name, not a copy.
        return this.prdFields;
        
    }
    /**
     * Keeps only the fields that are comparable for the given category.
     */
    private HashMap eliminateRedundantFields( HashMap fields, String category ){
    	
    	HashMap filteredPrdFields = new HashMap();
    	
    	// A new checker per product parses the category XML from Parameters again.
    	FieldExistanceChecker checker = new FieldExistanceChecker( parameters );
    	
    	for( String fName : (Set<String>) fields.keySet() ){
    		
    		if(checker.isComparable(fName,category)){
    			
    			filteredPrdFields.put( fName, fields.get(fName) );
    			
    		}
    		
    	}
    	
    	return filteredPrdFields;
    }
    /**
     * @return the name
     */
    public String getName() {
    	
        return this.name;
        
    }
    /**
     * @return the category
     */
    public String getCategory() {   	
    	
        return this.category;
        
    }
    /**
     * @return the id
     */
    public String getId() {
    	
        return pId;
        
    }

	/**
	 * @return Returns the image.
	 */
	public String getImage() {
		return image;
	}
    	
}
