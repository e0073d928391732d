// Stand-in for the unavailable mmexec host framework (see README).
package mmexec.security;

import javax.servlet.http.HttpSession;

import mmexec.exceptions.AuthorizeException;
import mmexec.exceptions.NoUserAttachedException;
import mmexec.user.User;
import mmexec.utils.MMEXECUtils;

public class Authorizor {

	/** Passes when the session's user holds every role. */
	public static void authorize(HttpSession session, String[] roles) throws NoUserAttachedException, AuthorizeException {
		User user = MMEXECUtils.getCurrentUser(session);
		if (user == null)
			throw new NoUserAttachedException();
		for (int i = 0; i < roles.length; i++)
			if (!user.hasRole(roles[i]))
				throw new AuthorizeException(user.getUsername() + " lacks role " + roles[i]);
	}
}
