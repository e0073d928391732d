// Stand-in for the unavailable mmexec host framework (see README).
package mmexec.adom;

import mmexec.utils.MMEXECContext;

/** A generator that pages.properties names for a page; what it returns becomes a request ADOM. */
public abstract class BaseADOMGenerator {

	public abstract ADOM generate(MMEXECContext context) throws ADOMException;
}
