// Stand-in for the unavailable mmexec host framework (see README).
package mmexec.component;

import java.util.Properties;

/** The settings of one component instance. */
public class Configuration {

	private Properties props;

	public Configuration(Properties props) {
		this.props = props;
	}

	/** The value, or null when absent. */
	public String paramValueAsString(String key) {
		return props.getProperty(key);
	}

	/** The value as a number, 0 when absent. */
	public int paramValueAsInt(String key) {
		String value = props.getProperty(key);
		return value == null ? 0 : Integer.parseInt(value.trim());
	}
}
