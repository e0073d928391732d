// Stand-in for the unavailable mmexec host framework (see README).
package mmexec.exceptions;

public class NoUserAttachedException extends Exception {

	public NoUserAttachedException() {
		super("no user signed in");
	}
}
