// Stand-in for the unavailable mmexec host framework (see README).
package mmexec.utils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class MMEXECHttpServletRequest extends HttpServletRequestWrapper {

	public MMEXECHttpServletRequest(HttpServletRequest request) {
		super(request);
	}

	/** The parameter, or the default when the request has none of that name. */
	public String getParameter(String name, String defaultValue) {
		String value = getParameter(name);
		return value == null ? defaultValue : value;
	}
}
