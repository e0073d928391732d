/*
 * Checked exception signalling a failed currency lookup, conversion or list change.
 */
package calsatra.mor.currencysupport;

public class CurrencyException extends Exception {

  public CurrencyException() {
  }

  public CurrencyException(String message)
  {
    super(message);
  }
}
