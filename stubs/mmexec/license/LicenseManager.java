// Stand-in for the unavailable mmexec host framework (see README).
// The licence server cannot be had: this stand-in refuses every licence, always.
package mmexec.license;

import javax.servlet.http.HttpSession;

import mmexec.exceptions.LicenseException;

public class LicenseManager {

	private static LicenseManager instance = new LicenseManager();

	public static LicenseManager Instance() {
		return instance;
	}

	public void checkLicenseKey(HttpSession session, String licenseId) throws LicenseException {
		throw new LicenseException("no licence for " + licenseId);
	}
}
