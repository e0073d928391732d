/*
 * Holds one product record that Querier fills from a database node and serialises it as an XML
 * item element. Text fields are escaped and missing ones become "-"; both prices are written with
 * two fractional digits followed by their currency code, and a zero price is written as "-".
 * Querier sets price and curr_code_o, but not convertedPrice or curr_code_conv.
 */
package calsatra.mor.currencysupport;

public class Product {
  
  protected double price;
  protected String curr_code_o;
  protected double convertedPrice;
  protected String curr_code_conv;
  protected String desc;
  protected String id;
  protected String uid;
  protected String url;
  protected String code;
  
  protected String ex_field_1;
  protected String ex_field_2;
  protected String ex_field_3;
  protected String ex_field_4;
  protected String ex_field_5;
  
  private final String nullStringPointer = "-";
  private final int DIGITS_AFTER_DOT = 2;
  
  /**
   * Always uses two digits, independent of Parameters.DIGITS_AFTER_POINT.
   */
  private PriceFormatter pf = new PriceFormatter(DIGITS_AFTER_DOT);
  
  /**
   * Missing text fields are written as "-", the others escaped. uid and url are concatenated as
   * they are, so a null one appears as the text "null".
   */
  public String toXml () {
    String ret = "";
    ret += "<item uid=\"" + uid + "\">";
      ret += "<pId>" + (id == null ? nullStringPointer : escape(id)) + "</pId>";
      ret += "<code>" + (code == null ? nullStringPointer : escape(code)) + "</code>";
      ret += "<desc>" + (desc == null ? nullStringPointer : escape(desc)) + "</desc>";
      ret += "<price>" + formattedPriceString() + "</price>";
      ret += "<url>" + url + "</url>";
      ret += "<convPrice>" + formattedConvertedPriceString() + "</convPrice>";
      ret += "<EX_FIELD_1>" + (ex_field_1 == null ? nullStringPointer : escape(ex_field_1)) + "</EX_FIELD_1>";
      ret += "<EX_FIELD_2>" + (ex_field_2 == null ? nullStringPointer : escape(ex_field_2) )+ "</EX_FIELD_2>";
      ret += "<EX_FIELD_3>" + (ex_field_3 == null ? nullStringPointer : escape(ex_field_3)) + "</EX_FIELD_3>";
      ret += "<EX_FIELD_4>" + (ex_field_4 == null ? nullStringPointer : escape(ex_field_4)) + "</EX_FIELD_4>";
      ret += "<EX_FIELD_5>" + (ex_field_5 == null ? nullStringPointer : escape(ex_field_5)) + "</EX_FIELD_5>";
    ret += "</item>";
    
    return ret;
  }
  
  /**
   * "&" is replaced first so the ampersands introduced by the later replacements are not escaped
   * again: "<" becomes "&lt;", not "&amp;lt;".
   */
  static String escape(String value) {
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
  
  /**
   * Zero counts as "no price", giving "-" instead of "0.00 TRL". For price 12.5 and curr_code_o
   * "USD" the result is "12.50 USD"; the currency code is appended without escaping.
   */
  private String formattedPriceString() {
    String ret = nullStringPointer;
    if (price != 0) {
      String val = pf.doubleToString(price);
      ret = val + " " + curr_code_o;
    }
    return ret;
  }
  
  private String formattedConvertedPriceString() {
    String ret = nullStringPointer;
    if (convertedPrice != 0) {
      String val = pf.doubleToString(convertedPrice);
      ret = val + " " + curr_code_conv;
    }
    return ret;
  }
  
}
