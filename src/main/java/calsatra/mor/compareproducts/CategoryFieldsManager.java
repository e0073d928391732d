/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package calsatra.mor.compareproducts;

public class CategoryFieldsManager {

}
