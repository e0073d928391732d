// Stand-in for the unavailable mmexec host framework (see README).
package mmexec.pagegeneration;

public class PageGenerationException extends Exception {

	public PageGenerationException(Throwable cause) {
		super(cause);
	}
}
