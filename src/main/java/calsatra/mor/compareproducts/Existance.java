/*
 * Declares a vector and a fields pool; the category constructor assigns neither.
 */
package calsatra.mor.compareproducts;

import java.util.Vector;

import calsatra.mor.compareproducts.categorydata.FieldsPool;

public class Existance {
	
	private Vector fields;
			
	private FieldsPool pool; 
		
	public Existance( String category ) {		
		
	}
}
