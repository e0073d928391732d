// Stand-in for the unavailable mmexec host framework (see README).
package mmexec.user.login;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletResponse;

public class LoginUtil {

	/** Sends the user to the sign-in servlet, which returns to url afterwards. */
	public static void forceLogin(HttpServletResponse res, String url) throws IOException {
		res.sendRedirect("/servlet/mmexec.Login?return=" + URLEncoder.encode(url, "UTF-8"));
	}
}
