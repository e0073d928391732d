/*
 * Tests currency support end to end: the moderator-only rate editor, price conversion through the
 * base currency, the dated tree of old rate logs, and the XML round trip of exchange data. Rates
 * are server state, so edits made in one request, undo included, show up in later conversions and
 * pages. Helpers load component configuration "0" and pull the rates element out of a page with
 * newlines stripped.
 */
package calsatra.mor.currencysupport;

import static calsatra.test.Web.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;

import org.junit.Test;

import calsatra.mor.currencysupport.input.XMLInputter;
import calsatra.mor.currencysupport.log.Lister;
import calsatra.mor.currencysupport.output.XMLOutputter;
import calsatra.test.Web;
import mmexec.component.ComponentManager;

public class CurrencyTest {

	/**
	 * EDIT and LOGS already carry configuration id 0, so further parameters are appended with "&".
	 */
	private static final String EDIT = "/servlet/calsatra.mor.currencysupport.CurrencyEditService?__mmhf_ci=0";
	private static final String LOGS = "/servlet/calsatra.mor.currencysupport.OldRatesDisplayService?__mmhf_ci=0";

	private static Parameters parameters() throws Exception {
		return new Parameters(ComponentManager.Instance().findDescriptorByID("mor\\currencysupport").getConfiguration("0"));
	}

	/**
	 * Newlines are stripped first so value can match the rates element across lines.
	 */
	private static String rates(String page) {
		return value(page.replace("\n", ""), "rates");
	}

	@Test
	public void pricesAreConvertedWithTheCurrentRates() throws Exception {
		// Only a moderator may change rates, so the test signs in first.
		Web web = new Web().signIn("moderator", "modpass");
		web.get(EDIT + "&action=update&curr_name=USD&rate=1400000&multiplier=1&curr_name=EUR&rate=1600000&multiplier=1");
		// There are two order values for three pids, so product 4 is left out.
		String query = "__mmhf_ci=0&pidIsRepresentedBy=pid&orderIsRepresentedBy=order&pid=2&pid=3&pid=4&order=1&order=2&change_curr=";
		String page = web.service("calsatra.mor.currencysupport.CurrencyService", query + "USD");
		assertTrue(page, page.startsWith("<page name=\"InOtherCurrency\">"));
		String data = value(page, "calsatra_mor_currencysupport_InOtherCurrency_0");
		assertTrue(data, data.startsWith("<root><item uid=\"2\"><pId>-</pId><code>DT-100</code><desc>Quiet office computer"));
		// Product 2 is already priced in USD, so its converted price equals its price.
		assertTrue(data, data.contains("<price>1200.00 USD</price><url>null</url><convPrice>1200.00 USD</convPrice><EX_FIELD_1>Office PC P4</EX_FIELD_1><EX_FIELD_2>Casper</EX_FIELD_2>"));
		// 950 EUR with EUR at 1600000 and USD at 1400000: 950 × 1600000 / 1400000 = 1085.71 USD.
		assertTrue(data, data.contains("<price>950.00 EUR</price><url>null</url><convPrice>1085.71 USD</convPrice>"));
		assertFalse(data, data.contains("uid=\"4\""));
		assertTrue(data, data.endsWith("<mmdb-name>shop</mmdb-name><convertedCurrency>USD</convertedCurrency></root>"));
		// An unknown target XYZ gives prices in the base TRL: 1200 × 1400000 = 1680000000 TRL.
		data = value(web.service("calsatra.mor.currencysupport.CurrencyService", query + "XYZ"), "calsatra_mor_currencysupport_InOtherCurrency_0");
		assertTrue(data, data.contains("<price>1200.00 USD</price><url>null</url><convPrice>1680000000.00 TRL</convPrice>"));
		web.get(EDIT + "&action=undo");
		web.get(EDIT + "&action=update&curr_name=USD&rate=1000000&multiplier=1&curr_name=EUR&rate=2000000&multiplier=1");
		// After undo and the new rates, 950 × 2000000 / 1000000 = 1900.00 USD.
		assertTrue(web.service("calsatra.mor.currencysupport.CurrencyService", query + "USD").contains("<convPrice>1900.00 USD</convPrice>"));
		// A pid with no product behind it fails with 500.
		web.service("calsatra.mor.currencysupport.CurrencyService", query.replace("pid=2", "pid=999") + "USD");
		assertEquals(500, web.status);
	}

	@Test
	public void editingRatesNeedsTheRole() throws Exception {
		Web web = new Web();
		// Without a sign-in the editor redirects to the login servlet with its own URL-encoded
		// address as return.
		web.get(EDIT);
		assertEquals(302, web.status);
		assertTrue(web.location, web.location.endsWith("/servlet/mmexec.Login?return=%2Fservlet%2Fcalsatra.mor.currencysupport.CurrencyEditService%3F__mmhf_ci%3D0"));
		web.get("/servlet/mmexec.Login?user=guest&password=guestpass&return=" + web.location.split("return=")[1]);
		// Signing in as guest and following the return shows the not-authorized flag instead of
		// the editor.
		assertEquals("<not-authorized>true</not-authorized>", value(web.follow(), "calsatra_mor_currencysupport_EditCurrencyRates_0"));
		web.signIn("moderator", "modpass");
		// An added currency starts with multiplicity 1 and rate 0.0 and joins the currency list.
		assertTrue(rates(web.get(EDIT + "&action=add&curr=CHF")).contains("<rate name=\"CHF\"><curr-multiplicity>1</curr-multiplicity><curr-rate>0.0</curr-rate></rate>"));
		assertTrue(web.body.replace("\n", "").contains("<currency>CHF</currency>"));
		assertFalse(web.get(EDIT + "&action=rm&curr=CHF").contains("CHF"));
		String usd = "<rate name=\"USD\"><curr-multiplicity>1</curr-multiplicity><curr-rate>", added = web.get(EDIT + "&action=add&curr=USD");
		// Adding an existing currency gives a message and does not reset USD to 0.0.
		assertTrue(added, added.contains("<message>Currency already exist in system...</message>") && !rates(added).contains(usd + "0.0<"));
		web.get(EDIT + "&action=update&curr_name=USD&rate=1450000&multiplier=1");
		// A successful update redirects to action=afterupdate, whose page carries the success
		// message and the new rate.
		assertTrue(web.location, web.location.endsWith(EDIT + "&action=afterupdate"));
		String page = web.follow();
		assertTrue(page, page.contains("<message>Update Completed succsessfully..</message>"));
		assertTrue(rates(page).contains("<rate name=\"USD\"><curr-multiplicity>1</curr-multiplicity><curr-rate>1450000.0</curr-rate></rate>"));
		// A rate that is not a number is echoed escaped, and USD keeps 1450000.
		page = web.get(EDIT + "&action=update&curr_name=USD&rate=x%3Cy&multiplier=1");
		assertTrue(page, page.contains("x&lt;y") && rates(page).contains(usd + "1450000.0<"));
		// undo brings USD back to 1400000, and a plain load of the editor shows the same, so the
		// undo is stored and not only displayed.
		assertTrue(rates(web.get(EDIT + "&action=undo")).contains("<rate name=\"USD\"><curr-multiplicity>1</curr-multiplicity><curr-rate>1400000.0</curr-rate></rate>"));
		assertTrue(rates(web.get(EDIT)).contains(usd + "1400000.0<"));
	}

	@Test
	public void oldRatesOpenTheLogTree() throws Exception {
		Web web = new Web().signIn("guest", "guestpass");
		// A guest may not view old rates either.
		assertEquals("<not-authorized>true</not-authorized>", value(web.get(LOGS), "calsatra_mor_currencysupport_ViewCurrencyLogs_0"));
		web.signIn("moderator", "modpass");
		// An update as moderator writes a log entry, so the tree walked below has at least one
		// branch.
		web.get(EDIT + "&action=update&curr_name=EUR&rate=1600000&multiplier=1");
		String years = web.get(LOGS).replace("\n", "");
		// Each level's page is scraped for one value used to request the next: year, month, day,
		// then the log file.
		String year = years.replaceAll(".*<year value=\"(\\d{4})\".*", "$1");
		assertTrue(years, years.contains("href=\"/servlet/calsatra.mor.currencysupport.OldRatesDisplayService?__mmhf_ci=0&amp;year=" + year + "\"></year>"));
		String month = web.get(LOGS + "&year=" + year).replace("\n", "").replaceAll(".*<month value=\"(\\d\\d)\".*", "$1");
		String day = web.get(LOGS + "&year=" + year + "&month=" + month).replace("\n", "").replaceAll(".*<day value=\"(\\d\\d)\".*", "$1");
		String logs = web.get(LOGS + "&year=" + year + "&month=" + month + "&day=" + day).replace("\n", "");
		String log = logs.replaceAll(".*<log value=\"([^\"]+)\".*", "$1");
		// Log files are named as two digits, underscore, two digits, then .currdata.
		assertTrue(log, log.matches("\\d\\d_\\d\\d\\.currdata"));
		String content = web.get(LOGS + "&year=" + year + "&month=" + month + "&day=" + day + "&hour=" + log).replace("\n", "");
		assertTrue(content, value(content, "calsatra_mor_currencysupport_ViewCurrencyLogs_0").contains("</links><ex-data><valid from="));
		// An hour value climbing out of the day folder shows no exchange data.
		String outside = web.get(LOGS + "&year=" + year + "&month=" + month + "&day=" + day + "&hour=../../../../current.currdata");
		assertFalse(value(outside, "calsatra_mor_currencysupport_ViewCurrencyLogs_0").contains("<ex-data>"));
	}

	@Test
	public void ratesConvertThroughTheBaseCurrency() throws Exception {
		// Rates are set straight on the converter's ExchangeData with base TRL, with no server
		// involved.
		Converter c = new Converter();
		c.ed = new ExchangeData("TRL");
		c.ed.rates.addRate(1, "USD", 1500000);
		c.ed.rates.addRate(1, "EUR", 1650000);
		// EUR to USD goes through TRL: 100 × 1650000 / 1500000 = 110.
		assertEquals(110.0, c.convert("EUR", "USD", 100), 1e-9);
		Product p = new Product();
		p.uid = "7";
		p.price = 10;
		p.curr_code_o = "GBP";
		p.desc = "Nuts & <Bolts>";
		// GBP has no rate, so its converted price is "-", while the description is still escaped.
		String xml = c.calculateProducts(new Product[] { p }, "USD", "shop");
		assertTrue(xml, xml.contains("<desc>Nuts &amp; &lt;Bolts&gt;</desc>") && xml.contains("<price>10.00 GBP</price><url>null</url><convPrice>-</convPrice>"));
		try {
			// Converting directly from a currency with no rate throws CurrencyException.
			c.convert("GBP", "USD", 1);
			fail();
		} catch (CurrencyException e) {
		}
	}

	@Test
	public void exchangeDataSurvivesTheXmlRoundTrip() throws Exception {
		ExchangeData d = new ExchangeData("TRL");
		d.VALID_FROM = "2026/01/01 10:00";
		d.VALID_TO = "2026/01/02 10:00";
		d.addCurrency("USD");
		d.rates.setRate("USD", 1500000.5);
		// The XMLOutputter text is read back by XMLInputter with the component parameters.
		ExchangeData back = new XMLInputter(parameters()).getData(new XMLOutputter().getData(d), null);
		assertEquals("2026/01/02 10:00", back.VALID_TO);
		assertTrue(back.currencies.hasCurrency("USD"));
		assertEquals(1500000.5, back.rates.rate("USD").getRate(), 0);
		// setRate without an explicit multiplicity leaves it at 1 after the round trip.
		assertEquals(1, back.rates.rate("USD").multiplicity);
	}

	@Test
	public void listerShowsOnlyBranchesWithLogs() throws Exception {
		// Builds a log tree in a temp folder: 2025/03/04 is empty, 2025/01/02 holds one log,
		// 2024/12 is empty, and plain files sit at several levels.
		File dir = Files.createTempDirectory("currencydata").toFile();
		new File(dir, "logs/2025/03/04").mkdirs();
		new File(dir, "logs/2025/01/02").mkdirs();
		new File(dir, "logs/2025/01/02/10_00.currdata").createNewFile();
		new File(dir, "logs/2024/12").mkdirs();
		for (String plain : new String[] { "logs/a.txt", "logs/2025/a.txt", "logs/2025/01/a.txt" })
			new File(dir, plain).createNewFile();
		Parameters p = parameters();
		// LOCATION is pointed at the temp folder so Lister reads it instead of the configured one.
		p.LOCATION = dir.getPath();
		String xml = new Lister(p, "0").getYearXml("2025");
		assertTrue(xml, xml.contains("<month value=\"01\""));
		// Month 03 has only an empty day folder and is left out, the other year is not listed, and
		// the year page stops at months.
		assertFalse(xml, xml.contains("\"03\"") || xml.contains("2024") || xml.contains("<day"));
		// The day page links each log, with ampersands escaped in the href.
		assertTrue(new Lister(p, "0").getDayXml("2025", "01", "02").contains("<log value=\"10_00.currdata\" href=\"/servlet/calsatra.mor.currencysupport.OldRatesDisplayService?__mmhf_ci=0&amp;year=2025&amp;month=01&amp;day=02&amp;hour=10_00.currdata\"/>"));
	}
}
