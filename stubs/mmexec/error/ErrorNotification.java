// Stand-in for the unavailable mmexec host framework (see README).
package mmexec.error;

import java.util.ArrayList;
import java.util.List;

/** The errors one source reports. */
public class ErrorNotification {

	String source;
	String url;
	List errors = new ArrayList();

	public ErrorNotification(String source, String url) {
		this.source = source;
		this.url = url;
	}

	public void addError(Error error) {
		errors.add(error);
	}
}
