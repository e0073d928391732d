/*
 * Lets a user holding the rate-editing role change, add, remove or reload exchange rates. Each
 * request is authorized, then the action parameter picks one change to the rate table shared
 * through ExchangeManager. An update first hands the outgoing rates, stamped with an end time, to
 * a Logger, then writes the new rates back to the currency units and redirects. The
 * ExchangeManager is kept in the session between requests unless an update completed, and the
 * request then builds XML from the shared rates, the ci and any message and renders it through an
 * ADOM generator.
 */
package calsatra.mor.currencysupport;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import calsatra.mor.common.framework.webservice.WebService;
import calsatra.mor.currencysupport.adom.EditRatesADOMGenerator;
import calsatra.mor.currencysupport.log.Logger;
import calsatra.mor.currencysupport.output.XMLOutputter;

import mmexec.adom.ADOM;
import mmexec.adom.ADOMException;
import mmexec.exceptions.AuthorizeException;
import mmexec.exceptions.NoUserAttachedException;
import mmexec.security.Authorizor;
import mmexec.user.login.LoginUtil;

/**
 *
 * this can be used by moderators only
 *
 *   ExchangeManager is a sessional object it exists only during editing
 *purpose and you can cancel your changes any time you want.
 *
 */

public class CurrencyEditService extends WebService {

  private HttpSession ses;
  private boolean isUpdated = false;
  ExchangeManager em;
  XMLOutputter xo = new XMLOutputter();

  public CurrencyEditService() throws ServletException{
    super();

  }


  public void doService(HttpServletRequest req, HttpServletResponse res,String ci,HttpSession session){

    ses = req.getSession();
    this.isUpdated = false;
    Parameters parameters = new Parameters(this.configuration);

    //-------------------------------CHECK FOR AUTHORIZATION---------------------------------------------
    String[] requiredRoles = {"CAN_EDIT_CURRENCY_RATES"};
    try{
      Authorizor.authorize(ses, requiredRoles);
    }catch(NoUserAttachedException e){
      try{
        // Sends the anonymous user to login, returning afterwards to this edit URL with the same
        // query.
        LoginUtil.forceLogin(res,parameters.EDIT_SERVLET_URL+"?"+req.getQueryString());
        return;
      }catch(Exception exc){
        handleException(exc,res);
        return;
      }
    }catch(AuthorizeException e){
      handleException(e,res);
      // Marks the session ADOM for this ci as not authorized so the page renders the refusal.
      ADOM adom = ADOM.newSessionADOM(session,"calsatra_mor_currencysupport_EditCurrencyRates_"+ci);
      adom.setXmlExplicit("<not-authorized>true</not-authorized>");
      display(req,res,"page-of-EditCurrencyRates");
      return;
    }

    //--------------------------CHECK FOR AUTHORIZATION DONE--------------------------------------------------------------

    String action = req.getParameter("action");
    String note = null;
    // Reuses the manager left in the session by an earlier request, creating one only on the first
    // visit.
    em =  (ExchangeManager)ses.getAttribute("em");

    if(em == null){
      em = new ExchangeManager();
    }

    if(action != null){
      if(action.equals("update")){
        try{

          //log the current data before the changes are applied

          ExchangeData  clonedData;

          try{
            // ExchangeManager.clone always throws, so the catch branch is the one that sets
            // clonedData, after the constructor has again reloaded the shared rates from the
            // currency units.
            new ExchangeManager().clone();
            clonedData = ExchangeManager.ed;


          }catch (CloneNotSupportedException cne){
            cne.printStackTrace();
            new ExchangeManager();
            clonedData = ExchangeManager.ed;

          }

          //log a copy, so that the validity end is not set on the live data
          ExchangeData liveData = clonedData;
          // The copy still shares the currency list and rate table objects with the live data;
          // only its header strings are separate.
          clonedData = new ExchangeData(liveData.currencies, liveData.rates);
          clonedData.BASE_CURR = liveData.BASE_CURR;
          clonedData.VALID_FROM = liveData.VALID_FROM;

          Logger l = new Logger(parameters.getCurrencyLogLocation());

          Date dt = new Date();
          SimpleDateFormat full_date_f = new SimpleDateFormat("yyyy/MM/dd HH:mm");
          clonedData.VALID_TO = full_date_f.format(dt);
          l.saveExchangeData(clonedData);

          String[] multipliers = req.getParameterValues("multiplier");
          String[] curr_names = req.getParameterValues("curr_name");
          String[] rates = req.getParameterValues("rate");

          // Rates are matched to names by index, so the rate values must arrive in the same order;
          // names the table does not know are skipped.
          for(int i = 0;i < curr_names.length;i++){
            if(ExchangeManager.ed.currencies.hasCurrency(curr_names[i])){
              //we first check if we have that currency...

              double theRate = 0;

              try{
                theRate = Double.parseDouble(rates[i]);
              }catch (NumberFormatException numEx){
                // A malformed rate reaches the outer catch and becomes the page message, while
                // rates set earlier in the loop stay on the shared table.
                throw numEx;
              }

              ExchangeManager.ed.rates.setRate(curr_names[i],theRate);
            }
          }

          em.saveExchangeData();

          this.isUpdated = true;
          // Dropping the session manager, together with isUpdated, keeps the next request from
          // reusing it.
          if(ses.getAttribute("em") != null){
            ses.removeAttribute("em");
          }
          res.sendRedirect(parameters.EDIT_SERVLET_URL+"?__mmhf_ci="+ci+"&action=afterupdate");
        }catch(Exception e){
          e.printStackTrace();
          note = e.getMessage();
        }
      }else if(action.equals("rm")){
        //remove currency...
        String curr = req.getParameter("curr");
        try{
          // Works on the shared table directly; an unknown code yields the exception message as
          // the note.
          ExchangeManager.ed.removeCurrency(curr);
        }catch(CurrencyException e){
          note = e.getMessage();
        }
      }else if(action.equals("add")){
        //add currency...
        try{
          String curr_name = req.getParameter("curr");
          if(curr_name != null && !curr_name.equals("")){
            ExchangeManager.ed.addCurrency(curr_name);
            // Replaces the rate entry addCurrency just created with one whose value is 0, before
            // the change is persisted.
            ExchangeManager.ed.rates.addRate(1,curr_name,0);
            //save changes...
            em.saveExchangeData();
          }
        }catch (Exception e) {
          System.out.println("currencies can not be saved...");
          e.printStackTrace();
          note = e.getMessage();
        }
      }else if(action.equals("undo")){
        //undo ==>discards the new rate configuration
        //user might have made a mistake...
        em =  new ExchangeManager(parameters);
      }else if(action.equals("afterupdate")){
        note = "Update Completed succsessfully..";
      }
    }

    if(!this.isUpdated){
      ses.setAttribute("em",em);
    }

    this.source = this.buildEditXml(ci,note);


    try{
      EditRatesADOMGenerator adomGen = new EditRatesADOMGenerator(ses, ci);
      adomGen.setDataObject(this.source);
      adomGen.generate("calsatra_mor_currencysupport_EditCurrencyRates");
      display(req,res,"page-of-EditCurrencyRates");
    }catch(ADOMException e){
      handleException(e,res);
      return;
    }
  }

  /**
   * Joins the serialized shared data, the ci and an escaped message into one root element; the
   * message is left out when it is null.
   */
  private String buildEditXml(String ci,String msg){
    String xmlBody = "<root>"
        + this.xo.getData(ExchangeManager.ed);

    xmlBody = xmlBody + "<ci>"+ci+"</ci>";

    if(msg != null){
      xmlBody = xmlBody + "<message>"+Product.escape(msg)+"</message>";
    }

    xmlBody = xmlBody + "</root>";

    return xmlBody;
  }

  public void initialize() {
    setMMComId("mor\\currencysupport");
  }

}
