package calsatra.mor.currencysupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import calsatra.mor.currencysupport.input.HashtableInputter;
import calsatra.mor.currencysupport.input.XMLInputter;

import mmdb.engine.core.types.CurrencyUnits;

public class ExchangeManager {


  //holds the rates shared by the currency services
  //this is the table which editRates servlet alters
  protected static ExchangeData ed = new ExchangeData();
  private Parameters parameters;


  //this is the constructor which will be called in CurrencyEditService servlet
  public ExchangeManager(Parameters parameters){
    this.parameters = parameters;
    // Any load failure is printed, not thrown, and the shared table is replaced by an empty one
    // with the configured base currency.
    try { loadExchangeData(); }catch (Exception e){ed = new ExchangeData(parameters.BASE_CURRENCY); e.printStackTrace();}
  }

  /**
   * Every construction reloads the shared table from the currency units; Converter and
   * CurrencyEditService construct it for that effect.
   */
  public ExchangeManager(){
    this.loadExchangeDataFromCurrencyUnits();
  }


  public void loadExchangeData() throws IOException{
    FileInputStream fi = new FileInputStream(parameters.getCurrencyLogLocation()+File.separator+"current.currdata");
    byte[] raw;
    try{
      raw = new byte[fi.available()];
      fi.read(raw);
    }finally{
      fi.close();
    }
    // The bytes are decoded with the platform default charset.
    String xml = new String(raw);

    XMLInputter xi = new XMLInputter(parameters);
    synchronized (ExchangeManager.class){
      // The shared reference is replaced, so holders of the previous ExchangeData keep the old
      // table.
      ed = xi.getData(xml,ed);
    }

  }

  public void loadExchangeDataFromCurrencyUnits(){

    //loads the rates directly from the currency units of mmdb
    Hashtable hm = new Hashtable();
    Iterator i = null;
    // If the units cannot be listed, no rates are read, but the base currency and date are still
    // set below.
    try{
      i = CurrencyUnits.currencies().getUnits();
    }catch (Exception e){
      e.printStackTrace();
    }

    if(i != null ){
      while(i.hasNext()) {
        String currency = i.next().toString();
        try{
          float f = CurrencyUnits.currencies().value(currency);
          Float fl = new Float(f);
          hm.put(currency,fl);
        }catch (Exception e){
          e.printStackTrace();
        }
      }
    }

    String currency = CurrencyUnits.currencies().baseCurrency();
    Date lastUpdated = CurrencyUnits.currencies().lastUpdated();

    SimpleDateFormat validFrom = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    String dateString = validFrom.format(lastUpdated);

    // These two keys sit beside the currency codes; HashtableInputter removes them before reading
    // the rates.
    hm.put("baseCurrency",currency);
    hm.put("validFrom",dateString);

    HashtableInputter mmti = new HashtableInputter();
    //the base currency has to be set before the rates are read in; they are read into a new table
    //that then replaces the live one, so that readers never find it empty
    synchronized (ExchangeManager.class){
      // Shares the live Currencies, so codes added while reading go straight into the shared set.
      ExchangeData read = new ExchangeData(ed.currencies, new ExchangeRates(currency));
      mmti.getData(hm,read);
      ed.BASE_CURR = currency;
      ed.VALID_FROM = read.VALID_FROM;
      ed.rates = read.rates;
    }
  }

  public Object clone() throws CloneNotSupportedException{
    throw new CloneNotSupportedException();
  }


  //writes the rates back to the currency units of mmdb
  public void saveExchangeData() throws Exception{
    // Only the code and the rate value are written; multiplicity is not.
    Properties prop = new Properties();
    for(Iterator i = ed.rates.iterator(); i.hasNext(); ){
      Rate r = (Rate)i.next();
      String value = r.curr_Code;
      prop.put(value, ""+r.getRate());

    }

    CurrencyUnits.currencies().setUnits(prop,true);
  }

  public static void main(String[] args) {
      new ExchangeManager();
  }


}
