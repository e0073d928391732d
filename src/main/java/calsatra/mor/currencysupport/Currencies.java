/*
 * Keeps the list of known currency codes without duplicates, rejecting a second add or a remove of
 * an absent code with CurrencyException.
 */
package calsatra.mor.currencysupport;

import java.util.Iterator;
import java.util.Vector;

public class Currencies {

  private Vector currencies;

  public Currencies(){
    currencies = new Vector();
  }

  public void addCurrency(String currency) throws CurrencyException{
    if(!currencies.contains(currency)){
      currencies.add(currency);
    }else{
      throw new CurrencyException("Currency already exist in system...");
    }
  }

  public void removeCurrency(String currency) throws CurrencyException{
    // The code is printed before the check, so even a rejected removal is printed.
    System.out.println(currency);
    if(currencies.contains(currency)){
      currencies.remove(currency);
    }else{
      throw new CurrencyException("Currency does not exist in system...");
    }
  }

  public Iterator iterator(){
    return currencies.iterator();
  }

  public boolean hasCurrency(String currency){
    return currencies.contains(currency);
  }
}
