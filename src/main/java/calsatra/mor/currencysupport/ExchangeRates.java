/*
 * Maps currency codes to Rate objects and derives cross rates between any two codes present.
 */
package calsatra.mor.currencysupport;

import java.util.Hashtable;
import java.util.Iterator;

public class ExchangeRates {
  private Hashtable rates;
  private String BASE_CURRENCY;

  public ExchangeRates() {
    rates = new Hashtable();
  }

   public ExchangeRates(String base){
     this.rates = new Hashtable();
     this.BASE_CURRENCY = base;
   }

  /**
   * Unknown codes are ignored silently; addRate is the way to create an entry.
   */
  public void setRate(String curr,double value){
    if(rates.containsKey(curr)){
      Rate r = (Rate)rates.get(curr);
      r.setRate(value);

      rates.remove(curr);
      rates.put(curr,r);
    }
  }

  public void setBaseCurrency(String baseCurrency){
    this.BASE_CURRENCY = baseCurrency;
  }

  /**
   * Divides the first code's rate by the second's, or returns -1 when either is missing; if
   * Rate.getRate gives 3.0 for A and 1.5 for B, getRate(A, B) is 2.0, so Converter turns 10 A into
   * 20 B.
   */
  public double getRate(String curr1,String curr2){
    double result = -1;
    if(rates.containsKey(curr1) && rates.containsKey(curr2)){
      result = ( ((Rate)rates.get(curr1)).getRate() / ((Rate)rates.get(curr2)).getRate());
    }
    return result;
  }

  public Iterator iterator(){
    return this.rates.values().iterator();
  }

  /**
   * Replaces any existing Rate for the code.
   */
  public void addRate(int multiplicity, String curr,double value){
    this.rates.put(curr,new Rate(multiplicity, curr,value));
  }

  public void addRate(int multiplicity, String curr){
    this.rates.put(curr,new Rate(multiplicity, curr));
  }

  public boolean hasRate(String curr){
    return this.rates.containsKey(curr);
  }

  public void deleteRate(String curr){
    this.rates.remove(curr);
  }

  public Rate rate(String curr){
    if(rates.containsKey(curr)){
      return (Rate)rates.get(curr);
    }else return null;
  }
}
