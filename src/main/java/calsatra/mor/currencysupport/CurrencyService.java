/*
 * Re-prices a chosen list of products in another currency for display. It collects product ids in
 * the order the request gives, queries them, converts their prices with the shared rates and hands
 * the resulting XML to an ADOM generator before rendering the page.
 */
package calsatra.mor.currencysupport;

import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import calsatra.mor.common.framework.webservice.WebService;
import calsatra.mor.currencysupport.adom.CurrenciesADOMGenerator;

import mmexec.adom.ADOMException;

/**
 * purpose CurrencyService is to make the saves products from db
 * to be nornalized into a desired currency
 *
 * it is noted that no need for authorization since this component provides a helper source
 */

public class CurrencyService extends WebService {

  private Converter c;

  public CurrencyService() throws ServletException{
    super();
  }

  public void doService(HttpServletRequest request, HttpServletResponse response,String ci,HttpSession session){

    Parameters parameters = new Parameters(this.configuration);

    // The request names which parameters carry the product ids and their order, rather than
    // carrying them under fixed names.
    String pid_name = request.getParameter("pidIsRepresentedBy");
    String order_name = request.getParameter("orderIsRepresentedBy");

    String[] pids = request.getParameterValues(pid_name);
    String[] order_names = request.getParameterValues(order_name);

    Vector pid_sep = new Vector();
    // Each order value is a 1-based index into pids; with ids a, b, c and orders 3 and 1 the list
    // is c then a, and a bad or out-of-range value is skipped with a printed message.
    for (int i = 0; i < order_names.length; i++){
      int order = -1;
      try{
        order = Integer.parseInt(order_names[i]);
        pid_sep.add(pids[order -1]);
      }catch (Exception e) {
        System.out.println(">>> sth. should not happen; wrong 'order' format...:"+e.getMessage());
      }
    }

    String change_curr = request.getParameter("change_curr");

    Querier q = new Querier(parameters);
    //the shared rate table is replaced when the rates are reloaded (undo)
    c.ed = ExchangeManager.ed;
    try{
      // Falls back to the configured base currency when no target is given or the rate table does
      // not know it.
      if(change_curr != null && !change_curr.equals("") && c.ed.rates != null && c.ed.rates.hasRate(change_curr)){
        source = c.calculateProducts(q.query(pid_sep),change_curr,parameters.DB_NAME);
      }else{
        source = c.calculateProducts(q.query(pid_sep),parameters.BASE_CURRENCY,parameters.DB_NAME);
      }
    }catch(Exception e){
      e.printStackTrace();
      throw new RuntimeException(e);
    }


    try{
      CurrenciesADOMGenerator adomGen = new CurrenciesADOMGenerator(session, ci);
      adomGen.setDataObject(source);
      adomGen.generate("calsatra_mor_currencysupport_InOtherCurrency");
      this.display(request, response, "page-of-InOtherCurrency");
      return;
    }catch(ADOMException e){
      handleException(e,response);
      return;
    }

  }

  private void getProducts(String[] pids){
  }

  public void initialize() throws ServletException{
    // Constructing the Converter reloads the shared rates from the currency units.
    c = new Converter();
    setMMComId("mor\\currencysupport");
    this.licenseId = "lidmcmmorcrrspprt001";
  }

}
