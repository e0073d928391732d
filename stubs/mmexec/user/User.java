// Stand-in for the unavailable mmexec host framework (see README).
package mmexec.user;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/** A user of /mmexec/users.properties, lines name=password,ROLE,ROLE... */
public class User implements java.io.Serializable {

	private String username;
	private List roles;

	private User(String username, List roles) {
		this.username = username;
		this.roles = roles;
	}

	public String getUsername() {
		return username;
	}

	public boolean hasRole(String role) {
		return roles.contains(role);
	}

	/** The user of that name and password, or null. */
	public static User find(String username, String password) throws java.io.IOException {
		Properties users = new Properties();
		InputStream in = User.class.getResourceAsStream("/mmexec/users.properties");
		try {
			users.load(in);
		} finally {
			in.close();
		}
		String entry = username == null ? null : users.getProperty(username);
		if (entry == null || password == null)
			return null;
		List parts = Arrays.asList(entry.split(","));
		if (!parts.get(0).equals(password))
			return null;
		return new User(username, parts.subList(1, parts.size()));
	}
}
