/*
 * Contract for writing an XML string into an HTTP response.
 */
package calsatra.mor.common.framework.webservice;

import javax.servlet.http.HttpServletResponse;

public interface Page {

	public void generate(HttpServletResponse res, String xml) throws Exception;

}
