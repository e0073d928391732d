/*
 * Declares an empty public class that holds no fields or methods.
 */
package calsatra.mor.util.framework.util.db;

public class FilterFactory {

}
