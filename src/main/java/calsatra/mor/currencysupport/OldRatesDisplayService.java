/*
 * Serves the browsable history of logged exchange rates to users holding the log-viewing role.
 * After authorization it picks the listing depth from which of the year, month, day and hour
 * parameters are present, asks a Lister for that level's XML, and feeds it to an ADOM generator
 * before rendering the page.
 */
package calsatra.mor.currencysupport;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import calsatra.mor.common.framework.webservice.WebService;
import calsatra.mor.currencysupport.adom.OldRatesADOMGenerator;
import calsatra.mor.currencysupport.log.Lister;

import mmexec.adom.ADOM;
import mmexec.adom.ADOMException;
import mmexec.exceptions.AuthorizeException;
import mmexec.exceptions.NoUserAttachedException;
import mmexec.security.Authorizor;
import mmexec.user.login.LoginUtil;

public class OldRatesDisplayService extends WebService {

  /**
   * Replaced on every request with one built for that request's ci.
   */
  Lister lister;

  public OldRatesDisplayService() throws ServletException{
    super();
  }

  /**
   * Treats null and the empty string alike as absent.
   */
  private boolean exists( String key ){
    boolean isExists = true;

    if ( key == null || key.equals("") )
      isExists = false;

    return isExists;
  }

  public void doService(HttpServletRequest request, HttpServletResponse response,
                        String ci,HttpSession session) {

    Parameters parameters = new Parameters(this.configuration);

    //-------------------------------CHECK FOR AUTHORIZATION---------------------------------------------
    String[] requiredRoles = {"CAN_VIEW_CURRENCY_LOGS"};
    try{
      Authorizor.authorize(session, requiredRoles);
    }catch(NoUserAttachedException e){
      try{
        // Sends an anonymous user to login with this servlet's URL and query string, so they
        // return to the same listing.
        LoginUtil.forceLogin(response,parameters.SERVLET_URL+"?"+request.getQueryString());
        return;
      }catch(Exception exc){
        handleException(exc,response);
        return;
      }
    }catch(AuthorizeException e){
      // The denied flag is written to the session ADOM under the ci-suffixed name before the page
      // is displayed, so the page can show the refusal.
      System.out.println("Kullanici Yetkilendirilemedi...");
      ADOM.newSessionADOM(super.session,"calsatra_mor_currencysupport_ViewCurrencyLogs_"+ci).setXmlExplicit("<not-authorized>true</not-authorized>");
      display(request, response, "page-of-ViewCurrencyLogs");
      handleException(e,response);
      return;
    }

//--------------------------CHECK FOR AUTHORIZATION DONE--------------------------------------------------------------

    String year = request.getParameter("year");
    String month = request.getParameter("month");
    String day = request.getParameter("day");
    String hour = request.getParameter("hour");

    // A missing ci falls back to "0" for both the Lister and the ADOM name.
    if(ci == null || ci.equals("")){
      ci = "0";
    }

    lister = new Lister(parameters,ci);

    // The first absent parameter sets the depth and later ones are ignored: year and day without
    // month lists the months of that year.
    if(!exists(year)) {
      //get all logs
      source = lister.getXml();
    }else if(!exists(month)) {
      //get all months in given year
      source =  lister.getYearXml(year);
    }else if(!exists(day)) {
      //get all days in given month and year
      source = lister.getMonthXml(year,month);
    }else if(!exists(hour)) {
      //get all hours in given month,day and year
      source = lister.getDayXml(year,month,day);
    }else {
      //get the logs of the given hour
      source = lister.getAllXml(year,month,day,hour);
    }

    try{
      OldRatesADOMGenerator adomGen = new OldRatesADOMGenerator(session, ci);
      adomGen.setDataObject(source);
      adomGen.generate("calsatra_mor_currencysupport_ViewCurrencyLogs");
      display(request,response,"page-of-ViewCurrencyLogs");
    } catch (ADOMException ae) {
      handleException(ae, response);
      return;
    }

  }

  public void initialize() throws ServletException {
    super.setMMComId("mor\\currencysupport");
  }
}
