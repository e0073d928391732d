/*
 * Exercises the product comparison service through Web.service, which gets past the licence
 * refusal a plain URL meets, and checks column order, row order, escaping and field precedence.
 * Calls on one Web share session state, so a later call can re-sort the products chosen earlier.
 */
package calsatra.mor.compareproducts;

import static calsatra.test.Web.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import calsatra.test.Web;
import mmexec.component.ComponentManager;

public class CompareTest {

	/**
	 * Every call names pid and order as the parameters carrying product ids and their positions.
	 */
	private static final String QUERY = "__mmhf_ci=0&comparePidIsRepresentedBy=pid&compareOrderIsRepresentedBy=order&";

	/**
	 * Returns the comparison data with newlines removed so multi-line output can be matched as one
	 * string.
	 */
	private static String compare(Web web, String query) throws Exception {
		String page = web.service("calsatra.mor.compareproducts.CompareService", QUERY + query);
		assertTrue(page, page.startsWith("<page name=\"ComparisonResults\">"));
		return value(page, "calsatra_mor_compareproducts_comparison_results_0").replace("\n", "");
	}

	@Test
	public void productsAreComparedFieldByFieldInPrecedenceOrder() throws Exception {
		Web web = new Web();
		// Sorted by HDD ascending, the columns come out as 4, 3, 2.
		String up = compare(web, "pid=2&pid=3&pid=4&order=1&order=2&order=3&sortby=HDD&dir=up");
		assertTrue(up, up.startsWith("<root><images><img>/img/desktop3.png</img><img>/img/desktop2.png</img><img>/img/desktop1.png</img></images>"
				+ "<fields><field/><field type=\"id\">4</field><field type=\"id\">3</field><field type=\"id\">2</field></fields>"
				+ "<fields><field/><field type=\"header\">Home PC Athlon</field><field type=\"header\">Power PC P4</field><field type=\"header\">Office PC P4</field></fields>"
				+ "<fields><field type=\"caption\" caption=\"$res(Price)\">PP</field><field type=\"desc\">1500000000 TRL</field>"));
		// Collects the field name of each caption row to check the row order.
		Matcher captions = Pattern.compile("caption=\"[^\"]*\">(\\w+)</field>").matcher(up);
		String rows = "";
		while (captions.find())
			rows += captions.group(1) + " ";
		assertEquals("PP CPU Floppy HDD Warranty Desc Manufacturer ", rows);
		assertTrue(up, up.endsWith("<exceed>no</exceed><servlet-URL>/servlet/calsatra.mor.compareproducts.CompareService</servlet-URL><mmdb-name>shop</mmdb-name></root>"));
		// action=sortSQ re-sorts the products already in the session without sending pids;
		// descending HDD gives 2, 3, 4.
		String down = compare(web, "action=sortSQ&sortby=HDD&dir=down");
		assertTrue(down, down.contains("<field type=\"id\">2</field><field type=\"id\">3</field><field type=\"id\">4</field>"));
		// Four products give exceed yes and only three columns: 2, 3, 4.
		String many = compare(web, "pid=2&pid=3&pid=4&pid=5&order=1&order=2&order=3&order=4&sortby=HDD&dir=down");
		assertTrue(many, many.contains("<field type=\"id\">2</field><field type=\"id\">3</field><field type=\"id\">4</field></fields>"));
		assertTrue(many, many.contains("<exceed>yes</exceed>"));
	}

	@Test
	public void anUnconfiguredCategoryComparesAllItsFields() throws Exception {
		// Products 2 and 5 belong to different categories; a field one of them lacks shows "-".
		String mixed = compare(new Web(), "pid=2&pid=5&order=1&order=2&sortby=Code&dir=down");
		assertTrue(mixed, mixed.contains("<field type=\"caption\" caption=\"$res(Weight (kg))\">Weight</field><field type=\"desc\">2.2</field><field type=\"desc\">-</field>"));
		assertTrue(mixed, mixed.contains(">Code</field><field type=\"desc\">NB-100</field><field type=\"desc\">-</field>"));
	}

	@Test
	public void fieldTextIsEscapedAndABadIdFails() throws Exception {
		Web web = new Web();
		String out = compare(web, "pid=2&pid=3&order=1&order=2");
		// Quote and ampersand in descriptions come back escaped.
		assertTrue(out, out.contains(">Quiet office computer with a 17&quot; monitor<") && out.contains(">Fast computer for games &amp; graphics<"));
		// A non-numeric pid fails with a 500 carrying the number parse message.
		web.service("calsatra.mor.compareproducts.CompareService", QUERY + "pid=x&order=1");
		assertEquals(500, web.status);
		assertTrue(web.body, web.body.contains("For input string"));
	}

	@Test
	public void precedenceCountsFromTheListEnds() throws Exception {
		// Loads configuration "0" of the comparison component, whose precedence lists the checks
		// below read.
		Parameters p = new Parameters(ComponentManager.Instance().findDescriptorByID("mor\\compareproducts").getConfiguration("0"));
		// Values pinned here: HIGH gives PP 2, LOW gives Desc 1 and -1 for PP, which it does not
		// list; the combined FieldsPrecedence gives CPU -1, Manufacturer 2 and HDD 0.
		assertEquals(2, new Precedence(Precedence.HIGH, p).getPrecedence("PP"));
		assertEquals(1, new Precedence(Precedence.LOW, p).getPrecedence("Desc"));
		assertEquals(-1, new Precedence(Precedence.LOW, p).getPrecedence("PP"));
		FieldsPrecedence fp = new FieldsPrecedence(p);
		assertEquals(-1, fp.getPrecedence("CPU"));
		assertEquals(2, fp.getPrecedence("Manufacturer"));
		assertEquals(0, fp.getPrecedence("HDD"));
	}
}
