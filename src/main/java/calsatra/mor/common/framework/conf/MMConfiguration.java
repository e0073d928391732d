/*
 * Declares an empty public class that holds no fields or methods.
 */
package calsatra.mor.common.framework.conf;

public class MMConfiguration {

}
