// Stand-in for the unavailable mmexec host framework (see README).
package mmexec.utils;

import javax.servlet.http.HttpSession;

import mmexec.user.User;

public class MMEXECUtils {

	public static final String USER_ATTRIBUTE = "mmexec.user";

	/** The signed-in user of the session, or null. */
	public static User getCurrentUser(HttpSession session) {
		return (User) session.getAttribute(USER_ATTRIBUTE);
	}
}
