// Stand-in for the unavailable mmexec host framework (see README).
package mmexec.component;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** A component: its folder /mmexec/&lt;id&gt; on the classpath holds one &lt;ci&gt;.properties per instance. */
public class ComponentDescriptor {

	private String folder;

	ComponentDescriptor(String folder) {
		this.folder = folder;
	}

	/** The configuration of instance ci; null or empty means 0. */
	public Configuration getConfiguration(String ci) throws IOException {
		if (ci == null || ci.equals(""))
			ci = "0";
		String resource = folder + "/" + ci + ".properties";
		InputStream in = ComponentDescriptor.class.getResourceAsStream(resource);
		if (in == null)
			throw new FileNotFoundException(resource);
		Properties props = new Properties();
		try {
			props.load(in);
		} finally {
			in.close();
		}
		return new Configuration(props);
	}
}
