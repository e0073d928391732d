// Stand-in for the unavailable mmexec host framework (see README).
package mmexec.utils;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import mmexec.component.ComponentManager;
import mmexec.component.Configuration;
import mmexec.pagegeneration.PageGenerator;

/** Finds the configuration of getComponentId() for __mmhf_ci and hands it to doComponentService. */
public abstract class ComponentServlet extends MMEXECServlet {

	public abstract String getComponentId();

	public abstract void doComponentService(MMEXECHttpServletRequest request, HttpServletResponse response, PageGenerator pg, String componentInstanceID, Configuration conf) throws ServletException, IOException;

	public void processRequest(MMEXECHttpServletRequest request, HttpServletResponse response, PageGenerator pg) throws ServletException, IOException {
		String ci = request.getParameter("__mmhf_ci");
		Configuration conf;
		try {
			conf = ComponentManager.Instance().findDescriptorByID(getComponentId()).getConfiguration(ci);
		} catch (IOException e) {
			throw new ServletException(e);
		}
		doComponentService(request, response, pg, ci, conf);
	}
}
