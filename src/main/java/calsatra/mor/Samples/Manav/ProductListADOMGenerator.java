/*
 * Stores a product list XML string in a session ADOM. The ADOM is named by the base name joined to
 * the instance ID with "_". setDataObject should come before generate; otherwise the ADOM receives
 * "".
 */
package calsatra.mor.Samples.Manav;

import javax.servlet.http.HttpSession;

import mmexec.adom.ADOM;
import mmexec.adom.ADOMException;

public class ProductListADOMGenerator {

	private String dataObject = "";
    private HttpSession session;
    private String instanceId;

    public ProductListADOMGenerator(HttpSession session,  String cid){
		this.session = session;
		this.instanceId = cid;
    }

    public ADOM generate(String baseDSAttributeName) throws ADOMException {
        ADOM adom = ADOM.newSessionADOM(session, baseDSAttributeName + "_" + instanceId );

        adom.setXmlExplicit(dataObject);
       return adom;
    }

    /**
     * Null input is only reported and keeps the previous value. A non-String object throws
     * ClassCastException, which is caught and printed.
     */
    public void setDataObject(Object obj) throws ADOMException {
        if(obj != null) {
            try {
               dataObject = (String)obj;
            }
            catch (java.lang.ClassCastException e) {
                e.printStackTrace();
            }
        }
        else {
            System.out.println("data object is null..");
        }
    }
}
