/*
 * Accepts every field: checkField returns true whatever name or type it is given.
 */
package calsatra.mor.productsearch;

import java.util.Hashtable;

public class CriteriaFieldChecker {
	private Hashtable fieldData;
	
	public CriteriaFieldChecker(Hashtable fieldData) {
		this.fieldData = fieldData;
	}
	
	public boolean checkField(String fieldStr, String fieldType) {
		return true;
	} 
}
