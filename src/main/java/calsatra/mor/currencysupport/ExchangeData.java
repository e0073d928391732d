/*
 * Bundles a validity interval, base currency, currency list and rate table, and keeps the list and
 * the table in step when currencies are added or removed.
 */
package calsatra.mor.currencysupport;

public class ExchangeData {

  //the time interval the data is valid...
  public String VALID_FROM;
  public String VALID_TO;


  public String BASE_CURR;
  public Currencies currencies;
  public ExchangeRates rates;

  /**
   * Leaves the rate table null until setBaseCurrency runs or a caller assigns one.
   */
  public ExchangeData() {
    currencies = new Currencies();
  }

  public ExchangeData(String baseCurrency){
    currencies = new Currencies();
    rates = new ExchangeRates(baseCurrency);
    BASE_CURR = baseCurrency;
  }

  /**
   * Replaces the rate table with an empty one, discarding every rate held so far.
   */
  public void setBaseCurrency(String BASE_CURR){
    rates = new ExchangeRates(BASE_CURR);
    this.BASE_CURR = BASE_CURR;
  }

  public ExchangeData(Currencies currs,ExchangeRates rates){
    this.currencies = currs;
    this.rates = rates;
  }

  public void removeCurrency(String curr) throws CurrencyException{
    try{
      currencies.removeCurrency(curr);
      rates.deleteRate(curr);
    }catch(Exception e){throw e;}
  }

  /**
   * A duplicate code throws from the list before any rate is added, so the table is left
   * untouched.
   */
  public void addCurrency(String curr) throws CurrencyException{
    try{
      currencies.addCurrency(curr);
      rates.addRate(1, curr);
    }catch(Exception e){throw e;}
  }

  public double getRate(String curr1, String curr2) throws CurrencyException{
    double result = -1;
    double rate = rates.getRate(curr1, curr2);
    if(rate != -1){
      result = rate ;
    }else{
      throw new CurrencyException("Conversion failure...");
    }
    return result;
  }
}
