/*
 * Maps category names to their field collections, so callers can test whether a category is
 * configured and fetch its fields in display order.
 */
package calsatra.mor.productsearch;

import java.util.Hashtable;
import java.util.Iterator;

public class CategoryFieldsPool {
	private Hashtable pool;
	
	public CategoryFieldsPool() {
		pool = new Hashtable();
	}
	
	public void addCategory(String category, CategoryFieldCollection fieldCollection) {
		pool.put(category, fieldCollection);
	}
	
	public boolean hasCategory(String category) {
		return pool.containsKey(category);
	}
	
	public Iterator getCategoryFields(String category) {
		if(pool.containsKey(category)) {
			return ((CategoryFieldCollection)pool.get(category)).iterator();
		} else {
			// An unknown category yields null rather than an empty iterator.
			return null;
		}
	}
}
