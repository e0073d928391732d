// Stand-in for the unavailable mmexec host framework (see README).
package mmexec.component;

import java.io.FileNotFoundException;

/** Finds components by id; an id such as mor\\currencysupport names folder /mmexec/mor/currencysupport. */
public class ComponentManager {

	private static ComponentManager instance = new ComponentManager();

	public static ComponentManager Instance() {
		return instance;
	}

	public static String folder(String id) {
		return "/mmexec/" + id.replace('\\', '/');
	}

	public ComponentDescriptor findDescriptorByID(String id) throws FileNotFoundException {
		String folder = folder(id);
		if (ComponentManager.class.getResource(folder) == null)
			throw new FileNotFoundException("no component " + id);
		return new ComponentDescriptor(folder);
	}

	/** The stand-in has no admin console, so no component is ever stopped. */
	public boolean isStopped(String id) {
		return false;
	}
}
