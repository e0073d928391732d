// Stand-in for the unavailable mmexec host framework (see README).
package mmexec.exceptions;

public class LicenseException extends Exception {

	public LicenseException(String message) {
		super(message);
	}
}
