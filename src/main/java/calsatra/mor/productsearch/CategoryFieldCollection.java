/*
 * Keeps the fields of one category and hands them out in ascending order value.
 */
package calsatra.mor.productsearch;

import java.util.Iterator;
import java.util.TreeSet;

public class CategoryFieldCollection {
	private String category;
	private TreeSet fields;
	
	public CategoryFieldCollection(String category) {
		this.category = category; 
		// Fields sharing an order value compare equal, so only the first one added stays in the
		// set.
		this.fields = new TreeSet(new CategoryFieldComparator());
	}
	
	public void add(CategoryField field) {
		fields.add(field);
	}
	
	public Iterator iterator() {
		return fields.iterator();
	}
}
