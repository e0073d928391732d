/*
 * Runs a WebService named by the "service" parameter directly through doService, first setting its
 * configuration from the __mmhf_ci parameter and its session from the request. Each class is
 * instantiated once, initialised with this servlet's config and cached by name for later requests.
 */
package calsatra.mor.common.framework.webservice;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import mmexec.component.ComponentManager;
import mmexec.utils.MMEXECHttpServletRequest;

/**
 * Test only: runs a licensed WebService behind its licence check, setting its configuration and
 * session as WebService.doGet does and calling doService.
 */
public class ServiceRunner extends HttpServlet {

	private Map<String, WebService> services = new HashMap<String, WebService>();

	/**
	 * Synchronized because a cached service's configuration and session fields are set just before
	 * doService; parallel requests would overwrite them mid-call.
	 */
	public synchronized void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
		try {
			String name = req.getParameter("service");
			WebService service = services.get(name);
			if (service == null) {
				service = (WebService) Class.forName(name).newInstance();
				service.init(getServletConfig());
				services.put(name, service);
			}
			String ci = req.getParameter("__mmhf_ci");
			service.configuration = ComponentManager.Instance().findDescriptorByID(service.mmComponentId()).getConfiguration(ci);
			service.session = req.getSession();
			service.doService(new MMEXECHttpServletRequest(req), res, ci, service.session);
		} catch (ServletException e) {
			throw e;
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}
}
