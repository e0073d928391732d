// Stand-in for the unavailable mmexec host framework (see README).
package mmexec.error;

public class Error {

	int code;
	String message;

	public Error(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
