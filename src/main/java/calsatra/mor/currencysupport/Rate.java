/*
 * Holds a currency's exchange rate against a base currency, with a multiplicity. The shorter
 * constructors leave the remaining fields at their defaults: rate 0.0 and a null base code.
 * getRateStr prints the rate with ten fractional digits.
 */
package calsatra.mor.currencysupport;

public class Rate {
  
  public int multiplicity;
  public double rate;
  public String curr_Code;
  public String base_curr_Code;
  
  private PriceFormatter pf = new PriceFormatter(10);
  
  public Rate (int multiplicity, String curr_Code, double rate, String base_curr_Code) {
    this.multiplicity = multiplicity;
    this.curr_Code = curr_Code;
    this.rate = rate;
    this.base_curr_Code = base_curr_Code;    
  }
  
  public Rate (int multiplicity, String curr_Code, double rate) {
    this.multiplicity = multiplicity;
    this.curr_Code = curr_Code;
    this.rate = rate;
  }
  
  public Rate (int multiplicity, String curr_Code) {
    this.multiplicity = multiplicity;
    this.curr_Code = curr_Code;
  }
  
  /**
   * A rate of 1.5 gives "1.5000000000".
   */
  public String getRateStr() {
    return pf.doubleToString(rate);
  }
  
  public double getRate() {
    return rate;
  }
  
  public void setRate(double rate) {
    this.rate = rate;
  }
  
}
