/*
 * Handles a greeting request by reading the "who" parameter and storing it in the session through
 * SayHelloADOMGenerator, under DS_NAME and the instance ID. It then renders the page named by the
 * "page-of-sayHelloResult" setting. The data is written first so that the page can find it when it
 * is generated.
 */
package calsatra.mor.Samples.Hellotor;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import mmexec.component.Configuration;
import mmexec.pagegeneration.PageGenerator;
import mmexec.utils.ComponentServlet;
import mmexec.utils.MMEXECHttpServletRequest;

public class  SayHello extends ComponentServlet {
    private final static String COMPONENT_ID = "mor\\Samples\\Hellotor";
    private final static String DS_NAME = "calsatra_mor_samples_hellotor_data";

    public void doComponentService(MMEXECHttpServletRequest request, HttpServletResponse response, PageGenerator pageGenerator, String instanceID, Configuration conf) throws ServletException, IOException {

		// The default of "" means a missing parameter and an empty one both become "who?".
		String who = request.getParameter("who", "");
        if(who.equals(""))  // boşsa ziyaretçi kabul edilir
            who = "who?";

        HttpSession session = request.getSession();
		SayHelloADOMGenerator generator = new SayHelloADOMGenerator(who);
		generator.generate(session, DS_NAME, instanceID);

        try {
        // üretecek sayfa bulunmakta..
            pageGenerator.generate(request, response, conf.paramValueAsString("page-of-sayHelloResult"));
        }
        catch(Exception e) {
            // Any page generation failure is wrapped, so callers see only ServletException or
            // IOException.
            throw new ServletException(e);
        }
	}

    public String getComponentId() {
        return COMPONENT_ID;
	}
}
