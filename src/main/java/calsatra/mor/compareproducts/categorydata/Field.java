/*
 * Holds a field's category, name and ordering number, fixed at construction and read back through
 * accessor methods.
 */
package calsatra.mor.compareproducts.categorydata;

public class Field {
  private String category;
  private String name;
  private int order;

  public Field(String category,String name,int order){
    this.category = category;
    this.name = name;
    this.order = order;
  }

  public String name(){
    return name;
  }

  public String category(){
    return category;
  }

  public int order(){
    return order;
  }

}
