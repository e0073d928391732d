/*
 * Loads products by node uid. query passes a Vector of uid strings to executeQuery, which opens
 * the database with the credentials in Parameters, fetches each node by its numeric uid and copies
 * the mapped fields into a new Product; the array keeps the input order. The field set from
 * Parameters decides which node fields are read.
 */
package calsatra.mor.currencysupport;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import mmdb.api.ConnectionManager;
import mmdb.api.Database;
import mmdb.api.Node;
import mmdb.exception.AuthenticateException;
import mmdb.exception.AuthorizeException;

public class Querier {
  
  Parameters parameters;
  
  public Querier(Parameters parameters) {
    this.parameters = parameters;
  }
  
  public Product[] query (Vector params) throws Exception {
    String query = buildQuery(params);
    Vector prods = executeQuery(params);
    Product[] ret = new Product[prods.size()];
    prods.toArray(ret);
    return ret;
  }
  
  /**
   * Adds one "( _uid = '<uid>' ) or " clause per element and cuts the last four characters, " or"
   * plus its space. For uids "5" and "7" this gives "select * , _uid as id from / where ( _uid =
   * '5' ) or ( _uid = '7' )".
   */
  private String buildQuery (Vector params) {
    String query = "select * , _uid as id from / where ";
    Enumeration en = params.elements();
    
    while (en.hasMoreElements()) {
      String val = (String)en.nextElement();
      query += "( _uid = '" + val + "' ) or ";
    }
    return query.substring(0, query.length() - 4);
  }
  
  private Vector executeQuery (Vector params) throws Exception {
    Database db;
    // Each handler prints a message and rethrows the same exception, so callers still receive the
    // original type.
    try {
      db = ConnectionManager.getDatabase(parameters.DB_NAME, parameters.DB_USER_NAME, parameters.DB_USER_PASSWORD);
    } catch (AuthenticateException ae) {
      System.out.println("not authenticated...");
      throw ae;
    } catch (AuthorizeException auae) {
      System.out.println("not authorized...");
      throw auae;
    } catch (Exception ex) {
      System.out.println("sth wrng with db...");
      throw ex;
    }
    
    Vector ret = new Vector();
    for (int i = 0; i < params.size(); i++) {
      // Each uid must parse as an int; a non-numeric entry throws NumberFormatException and ends
      // the whole call with no products returned.
      Node queryNode = db.getNodeByUID(Integer.parseInt((String)params.get(i)));
      Product retP = new Product();
      Hashtable fields = parameters.selectStatementFieldSet();
      
      //set uid field
      retP.uid = (String)params.get(i);
      
      // A configured mapping whose field is absent on the node yields "-". An unconfigured mapping
      // leaves the Product field null, which toXml also writes as "-".
      if (fields.containsKey("code")) {
        retP.code = queryNode.getField((String)fields.get("code")) != null ? queryNode.getField((String)fields.get("code")).getStringValue() : "-";
      }
      if (fields.containsKey("desc")) {
        retP.desc = queryNode.getField((String)fields.get("desc")) != null ? queryNode.getField((String)fields.get("desc")).getStringValue() : "-";
      }      
      if (fields.containsKey("ex-field-1")) {
        retP.ex_field_1 = queryNode.getField((String)fields.get("ex-field-1")) != null ? queryNode.getField((String)fields.get("ex-field-1")).getStringValue() : "-";
      }
      if (fields.containsKey("ex-field-2")) {
        retP.ex_field_2 = queryNode.getField((String)fields.get("ex-field-2")) != null ? queryNode.getField((String)fields.get("ex-field-2")).getStringValue() : "-";
      }
      if (fields.containsKey("ex-field-3")) {
        retP.ex_field_3 = queryNode.getField((String)fields.get("ex-field-3")) != null ? queryNode.getField((String)fields.get("ex-field-3")).getStringValue() : "-";
      }
      if (fields.containsKey("ex-field-4")) {
        retP.ex_field_4 = queryNode.getField((String)fields.get("ex-field-4")) != null ? queryNode.getField((String)fields.get("ex-field-4")).getStringValue() : "-";
      }    
      if (fields.containsKey("ex-field-5")) {
        retP.ex_field_5 = queryNode.getField((String)fields.get("ex-field-5")) != null ? queryNode.getField((String)fields.get("ex-field-5")).getStringValue() : "-";
      }
      
      //set price field
      String priceField = (String)fields.get("price");
      // These defaults make toXml print "-" for the price when the node has no currency value in
      // the mapped field.
      retP.price = 0;
      retP.curr_code_o = "-";
      if (queryNode.getField(priceField) != null && queryNode.getField(priceField).getCurrencyValue() != null) {
        retP.price = queryNode.getField(priceField).getCurrencyValue().getValue();
        retP.curr_code_o = queryNode.getField(priceField).getCurrencyValue().getCurrency();
      }
      ret.add(retP);
    }
    return ret;    
  }
  
}
