/*
 * Groups the Field objects of one category: the set supplies iteration, in no fixed order, while a
 * parallel list of names lets hasField test membership by name.
 */
package calsatra.mor.compareproducts.categorydata;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import calsatra.mor.compareproducts.Parameters;

public class FieldCollection {
  private String category;
  private HashSet fields;
  private Vector fieldNames;

  public FieldCollection(String category,Parameters parameters){
    this.category = category;
    fields = new HashSet();
    fieldNames = new Vector();
  }

  public void add(Field field){
    fields.add(field);
    fieldNames.add(field.name());
  }

  public boolean hasField(String fieldName){
    return  fieldNames.contains(fieldName);
  }

  public Iterator iterator(){
    return fields.iterator();
  }

}
