/*
 * Tests the redirection sample's AddressServlet over HTTP and the AddressOwner and Address classes
 * directly. The Back command stores an address for an owner and redirects to DisplayPage, whose
 * page lists the owner's addresses and marks the newest one as the default. An empty address name
 * gives the Error page, an unknown owner gives PageToRedirect, and an unknown command gives status
 * 500. The last test checks in memory that adding a default address clears the default on the
 * others.
 */
package tests.redirection.sample;

import static calsatra.test.Web.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import calsatra.test.Web;

public class AddressTest {

	/**
	 * Ends with "owner=" so each test appends the owner and the address parameters.
	 */
	private static final String URL = "/servlet/tests.redirection.sample.AddressServlet?cmd=Back&bkpgs=AddressPage&owner=";

	@Test
	public void backShowsTheOwnersLatestAddress() throws Exception {
		Web web = new Web();
		web.get(URL + "veli&addr-name=home&addr-desc=Main+St+1");
		web.get(URL + "veli&addr-name=work&addr-desc=Office+2");
		assertEquals(302, web.status);
		// _rand changes on every redirect, so only its digits are matched.
		assertTrue(web.location, web.location.matches(".*/servlet/mmexec\\.DisplayPage\\?pg=AddressPage&_rand=\\d+&owner=veli"));
		String page = web.follow();
		assertTrue(page, page.startsWith("<page name=\"AddressPage\">"));
		assertEquals("<owner>veli</owner><addr-name>work</addr-name><addr-desc>Office 2</addr-desc>", value(page, "AddressDetails"));
		// Both addresses are kept in the order they were added, and only the later one is the
		// default.
		assertEquals("<owner>veli</owner><address><name>home</name><desc>Main St 1</desc><default>false</default></address>"
				+ "<address><name>work</name><desc>Office 2</desc><default>true</default></address>", value(page, "AddressList"));
	}

	@Test
	public void badInputShowsErrorOrRedirectPage() throws Exception {
		Web web = new Web();
		String page = web.get(URL + "veli&addr-name=&addr-desc=x");
		assertTrue(page, page.startsWith("<page name=\"Error\">"));
		assertTrue(page, value(page, "errors").contains("<code>100</code><message>$res((Command, owner, address name"));
		assertTrue(web.get("/servlet/mmexec.DisplayPage?pg=AddressPage&owner=nobody").startsWith("<page name=\"PageToRedirect\">"));
		// Swapping Back for Go sends a command the servlet does not know.
		web.get(URL.replace("Back", "Go") + "veli&addr-name=a&addr-desc=b");
		assertEquals(500, web.status);
		assertTrue(web.body.contains("Bad command! [command: Go]"));
	}

	@Test
	public void aNewDefaultAddressClearsTheOthers() {
		AddressOwner owner = new AddressOwner("ayse");
		Address home = new Address("home", "a", true);
		Address summer = new Address("summer", "b", false);
		owner.addAddress(home);
		owner.addAddress(summer);
		// Adding a non-default address leaves home as the default.
		assertTrue(home.isDefault());
		Address work = new Address("work", "c", true);
		owner.addAddress(work);
		assertFalse(home.isDefault());
		assertTrue(work.isDefault());
		assertEquals(3, owner.list().length);
	}
}
