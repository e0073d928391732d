// Stand-in for the unavailable mmexec host framework (see README).
package mmexec.component.persistency;

import java.io.File;

import mmexec.component.ComponentManager;

public class Filer {

	/** The component's folder on disk. */
	public File getComponentDirectory(String id) {
		try {
			return new File(Filer.class.getResource(ComponentManager.folder(id)).toURI());
		} catch (Exception e) {
			throw new IllegalStateException("no component folder for " + id, e);
		}
	}
}
