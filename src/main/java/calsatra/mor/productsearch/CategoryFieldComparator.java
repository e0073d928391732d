/*
 * Orders CategoryField objects by ascending order value; equal values compare as zero.
 */
package calsatra.mor.productsearch;

import java.util.Comparator;

public class CategoryFieldComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		CategoryField cf1 = (CategoryField)o1;
		CategoryField cf2 = (CategoryField)o2;
		return cf1.order() - cf2.order();
	}
}
