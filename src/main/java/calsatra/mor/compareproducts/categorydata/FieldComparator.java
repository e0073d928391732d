/*
 * Orders field names by the precedence FieldsPrecedence assigns them from the request parameters.
 * A precedence of 0 counts as none, and when neither name has one the names fall back to
 * alphabetical order.
 */
package calsatra.mor.compareproducts.categorydata;

import java.util.Comparator;

import calsatra.mor.compareproducts.FieldsPrecedence;
import calsatra.mor.compareproducts.Parameters;

public class FieldComparator implements Comparator{

    FieldsPrecedence fp;

    public FieldComparator(Parameters parameters){
      fp = new FieldsPrecedence(parameters);
    }

    public int compare(Object o1, Object o2) {
      int o1Precedence = 0;
      int o2Precedence = 0;
      int result;

      try{
        o1Precedence = fp.getPrecedence((String)o1);
        o2Precedence = fp.getPrecedence((String)o2);
      }catch (java.lang.ClassCastException e){
        System.out.println("hey there is a cast problem...");
      }

      // Example: precedences 3 and 5 give -2, putting o1 first; 4 against none gives 4, putting o1
      // after.
      if(o1Precedence == 0 && o2Precedence == 0){
        result = ((String)o1).compareTo((String)o2);
      }else if(o2Precedence == 0){
        result = o1Precedence;
      }else if (o1Precedence == 0){
        result = -o2Precedence;
      }else{
        result = o1Precedence - o2Precedence;
      }
      return result;
    }
  }
