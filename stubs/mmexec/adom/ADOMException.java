// Stand-in for the unavailable mmexec host framework (see README).
package mmexec.adom;

/** Thrown by ADOM generators; redirect(page) carries the page to show instead. */
public class ADOMException extends RuntimeException {

	private String redirectPage;

	public ADOMException(Throwable cause) {
		super(cause);
	}

	private ADOMException(String page) {
		super("redirect to " + page);
		redirectPage = page;
	}

	public static void redirect(String page) throws ADOMException {
		throw new ADOMException(page);
	}

	public String getRedirectPage() {
		return redirectPage;
	}
}
