// Stand-in for the unavailable mmexec host framework (see README).
package mmexec.exceptions;

public class AuthorizeException extends Exception {

	public AuthorizeException(String message) {
		super(message);
	}
}
