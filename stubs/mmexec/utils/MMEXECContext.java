// Stand-in for the unavailable mmexec host framework (see README).
package mmexec.utils;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import mmexec.adom.ADOM;

/** What an ADOM generator sees of the request it runs for. */
public class MMEXECContext {

	private HttpServletRequest request;
	private ServletContext servletContext;
	private ADOM currentADOM;

	public MMEXECContext(HttpServletRequest request, ServletContext servletContext, ADOM currentADOM) {
		this.request = request;
		this.servletContext = servletContext;
		this.currentADOM = currentADOM;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public ServletContext getServletContext() {
		return servletContext;
	}

	public ADOM getCurrentADOM() {
		return currentADOM;
	}
}
