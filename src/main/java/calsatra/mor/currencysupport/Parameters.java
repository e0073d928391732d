/*
 * Holds the currency-support settings, read once from a Configuration in the constructor: decimal
 * digits, data directory, base currency, database name and credentials, and a mapping from logical
 * product fields to database field names. The mapping feeds two views, a select-column string from
 * selectStatementVariables and a key-to-field table from selectStatementFieldSet, which Querier
 * uses to read node fields. getCurrencyLogLocation falls back to a directory under the component
 * directory when no location is configured, and stores that fallback in LOCATION.
 */
package calsatra.mor.currencysupport;

import java.io.File;
import java.util.Hashtable;

import mmexec.component.Configuration;
import mmexec.component.persistency.Filer;

public class Parameters {
  /**
   * The constructor reassigns LOCATION, BASE_CURRENCY, DIGITS_AFTER_POINT, DESC_FIELD and DB_NAME
   * from the configuration, so these initial values are replaced by whatever paramValueAs*
   * returns.
   */
  public String LOCATION = "C:\\currencydata";
	public String BASE_CURRENCY = "TRL";
  public int DIGITS_AFTER_POINT = 2;
  /**
   * The constructor does not assign these three XSL fields.
   */
  public String XSL_FILE;
  public String EDIT_XSL_FILE;
  public String CONVERT_XSL;
  public String SERVLET_URL = "/servlet/calsatra.mor.currencysupport.OldRatesDisplayService";
  public String EDIT_SERVLET_URL = "/servlet/calsatra.mor.currencysupport.CurrencyEditService";
  
  /**
   * Each mapping holds a database field name; a null or empty value leaves that logical field out
   * of both selectStatementVariables and selectStatementFieldSet.
   */
  public String CODE_FIELD;
  public String DESC_FIELD = "Desc";
  public String STOCK_FIELD;
  public String PRICE_FIELD;
  public String EX_FIELD_1;
  public String EX_FIELD_2;
  public String EX_FIELD_3;
  public String EX_FIELD_4;
  public String EX_FIELD_5;
  
  public String DB_NAME = "Computer_Shop";
  public String DB_USER_NAME;
  public String DB_USER_PASSWORD;
  
  private Configuration config;
  
  public Parameters (Configuration config) {
    DIGITS_AFTER_POINT = config.paramValueAsInt("DIGITS_AFTER_POINT");
    LOCATION = config.paramValueAsString("CURRENCY_DATA_LOCATION");
    BASE_CURRENCY = config.paramValueAsString("BASE_CURRENCY");
    DB_NAME = config.paramValueAsString("DB.name");
    DB_USER_NAME = config.paramValueAsString("DB.userName");
    DB_USER_PASSWORD = config.paramValueAsString("DB.userPassword");
    CODE_FIELD = config.paramValueAsString("mappings.CODE_FIELD");
    PRICE_FIELD = config.paramValueAsString("mappings.PRICE_FIELD");
    DESC_FIELD = config.paramValueAsString("mappings.DESC_FIELD");
    STOCK_FIELD = config.paramValueAsString("mappings.STOCK_FIELD");
    EX_FIELD_1 = config.paramValueAsString("mappings.EX_FIELD_1");
    EX_FIELD_2 = config.paramValueAsString("mappings.EX_FIELD_2");
    EX_FIELD_3 = config.paramValueAsString("mappings.EX_FIELD_3");
    EX_FIELD_4 = config.paramValueAsString("mappings.EX_FIELD_4");
    EX_FIELD_5 = config.paramValueAsString("mappings.EX_FIELD_5");
    this.config = config;
  }
  
  /**
   * Appends "<field> as <alias>," for each configured mapping after the fixed uid column. With
   * CODE_FIELD "Code", DESC_FIELD "Desc" and the rest empty, it builds " _uid as id, Code as
   * code,Desc as desc," and then trims it to " _uid as id, Code as code,Desc as desc".
   */
  public String selectStatementVariables() {
    String ret = " _uid as id, ";
    if (CODE_FIELD != null && !CODE_FIELD.equals(""))
      ret += CODE_FIELD + " as code,";
    if (DESC_FIELD != null && !DESC_FIELD.equals(""))
      ret += DESC_FIELD + " as desc,";
    if (PRICE_FIELD != null && !PRICE_FIELD.equals(""))
      ret += PRICE_FIELD + " as price,";
    if (STOCK_FIELD != null && !STOCK_FIELD.equals(""))
      ret += STOCK_FIELD + " as stock,";
    if (EX_FIELD_1 != null && !EX_FIELD_1.equals(""))
      ret += EX_FIELD_1 + " as ex-field-1,";
    if (EX_FIELD_2 != null && !EX_FIELD_2.equals(""))
      ret += EX_FIELD_2 + " as ex-field-2,";
    if (EX_FIELD_3 != null && !EX_FIELD_3.equals(""))
      ret += EX_FIELD_3 + " as ex-field-3,";
    if (EX_FIELD_4 != null && !EX_FIELD_4.equals(""))
      ret += EX_FIELD_4 + " as ex-field-4,";
    if (EX_FIELD_5 != null && !EX_FIELD_5.equals(""))
      ret += EX_FIELD_5 + " as ex-field-5,";
    
    // ret starts with a 12-character prefix, so this test always passes; the substring drops the
    // final character, which is the comma after the last appended mapping.
    if (ret.length() > 1)
      ret = ret.substring(0, ret.length() - 1);
    return ret;
  }
  
  /**
   * Keys are the logical names Querier looks up ("code", "desc", "price", "stock", "ex-field-1" to
   * "ex-field-5"); values are database field names. The null checks also matter because
   * Hashtable.put throws on a null value.
   */
  public Hashtable selectStatementFieldSet() {
    Hashtable ret = new Hashtable();
    if (CODE_FIELD != null && !CODE_FIELD.equals(""))
      ret.put("code", CODE_FIELD);
    if (DESC_FIELD != null && !DESC_FIELD.equals(""))
      ret.put("desc", DESC_FIELD);
    if (PRICE_FIELD != null && !PRICE_FIELD.equals(""))
      ret.put("price", PRICE_FIELD);
    if (STOCK_FIELD != null && !STOCK_FIELD.equals(""))
      ret.put("stock", STOCK_FIELD);
    if (EX_FIELD_1 != null && !EX_FIELD_1.equals(""))
      ret.put("ex-field-1", EX_FIELD_1);
    if (EX_FIELD_2 != null && !EX_FIELD_2.equals(""))
      ret.put("ex-field-2", EX_FIELD_2);
    if (EX_FIELD_3 != null && !EX_FIELD_3.equals(""))
      ret.put("ex-field-3", EX_FIELD_3);
    if (EX_FIELD_4 != null && !EX_FIELD_4.equals(""))
      ret.put("ex-field-4", EX_FIELD_4);
    if (EX_FIELD_5 != null && !EX_FIELD_5.equals(""))
      ret.put("ex-field-5", EX_FIELD_5);
    
    return ret;
  }
  
  public String getCurrencyLogLocation() {
    // Resolved on first call and written back to LOCATION, so later calls return the stored path;
    // for a component directory path P the result is P followed by the separator and
    // "currencydata".
    if (LOCATION == null || LOCATION.equals("")) {
      String modPath = (new Filer()).getComponentDirectory("mor\\currencysupport").getPath();
      LOCATION = modPath + File.separator + "currencydata";
    }
    return LOCATION;
  }
}
