/*
 * Formats a double as a decimal string with a fixed number of fractional digits, rounding
 * half-even.
 */
package calsatra.mor.currencysupport;

import java.math.BigDecimal;

public class PriceFormatter {
  
  int DIGITS_AFTER_POINT;
  
  public PriceFormatter (int digitsAfterPoint) {
    DIGITS_AFTER_POINT = digitsAfterPoint;
  }
  
  public String doubleToString (double value) {
    // setScale both rounds and pads, so with two digits 3.21334342 gives "3.21" and 5.0 gives
    // "5.00".
    return (new BigDecimal(value)).setScale(DIGITS_AFTER_POINT, BigDecimal.ROUND_HALF_EVEN).toString();
  }
  
  public static void main (String args[]) {
    PriceFormatter pf = new PriceFormatter(2);
    System.out.println("   : " + pf.doubleToString(3.21334342));
  }

}
