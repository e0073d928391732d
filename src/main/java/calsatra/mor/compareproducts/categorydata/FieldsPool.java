/*
 * Registry of per-category field collections keyed by category name; adding a category again
 * replaces its earlier collection.
 */
package calsatra.mor.compareproducts.categorydata;

import java.util.Hashtable;
import java.util.Iterator;

public class FieldsPool {

  private Hashtable pool;

  public FieldsPool(){
    pool = new Hashtable();
  }

  public void addCategory(String category,FieldCollection categoryData){
    System.out.println("adding cat to pool:" + category);
    pool.put(category,categoryData);
  }

  public boolean hasCategory(String category){
    return pool.containsKey(category);
  }

  /**
   * Returns null rather than an empty iterator for an unknown category, so callers must check
   * hasCategory first or test for null.
   */
  public Iterator getCategoryFields(String category){
    if(pool.containsKey(category)){
      return ((FieldCollection)pool.get(category)).iterator();
    }
    return null;
  }


  public FieldCollection getCategoryData(String category){
    if(pool.containsKey(category)){
      return (FieldCollection)pool.get(category);
    }
    return null;
  }

}
