/*
 * Tests product search: the criteria pages per category, the DSS, GSS and KSS searches with paging
 * and sorting, the pieces behind them (QueryFactory, Querier, SearchResults, CriteriaManager) and
 * the navigation menu script. Searches keep their results in the session of a Web, so follow-up
 * requests carrying only a page number or a sort order work on the last search. Results are cut
 * into pages of two products, and the root count gives the total rather than the page size.
 */
package calsatra.mor.productsearch;

import static calsatra.test.Web.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import calsatra.test.Web;
import mmexec.component.ComponentManager;

public class ProductSearchTest {

	/**
	 * CRITERIA asks for desktops whose CPU contains P4, with HDD at least 40 and a floppy;
	 * ALL_DESKTOPS keeps only the type and the HDD limit.
	 */
	private static final String CRITERIA = "__mmhf_ci=0&type=Desktop&stringFieldName=CPU&stringField=P4&numericFieldName=HDD&numericFieldComp=ge&numVal1=40&numVal2=&boolField=Floppy";
	private static final String ALL_DESKTOPS = "__mmhf_ci=0&type=Desktop&numericFieldName=HDD&numericFieldComp=ge&numVal1=40&numVal2=";

	/**
	 * Loads configuration "0" of the productsearch component.
	 */
	private static Parameters parameters() throws Exception {
		return new Parameters(ComponentManager.Instance().findDescriptorByID("mor\\productsearch").getConfiguration("0"));
	}

	/**
	 * Takes the element named adom plus "_0" and strips newlines.
	 */
	private static String results(String page, String adom) {
		return value(page, adom + "_0").replace("\n", "");
	}

	/**
	 * Runs a search service and returns its AdvancedSearchResults data; KSS pages use another
	 * element and are read with results directly.
	 */
	private static String search(Web web, String service, String query) throws Exception {
		return results(web.service("calsatra.mor.productsearch." + service, query), "calsatra_mor_productsearch_AdvancedSearchResults");
	}

	@Test
	public void searchStartListsTheCategoryCriteria() throws Exception {
		Web web = new Web();
		String desktop = results(web.get("/servlet/calsatra.mor.productsearch.DSCS?__mmhf_ci=0&cat=Desktop"), "calsatra_mor_productsearch_AdvancedSearchCriteriaData");
		// Desktop criteria list CPU as string, HDD as numeric, Floppy as boolean and end with
		// Stock and the category; Code is not offered.
		assertTrue(desktop, desktop.startsWith("<fields> <field type=\"string\" name=\"CPU\" caption=\"$res(Processor)\"></field> <field type=\"numeric\" name=\"HDD\""));
		assertTrue(desktop, desktop.contains("<field type=\"boolean\" name=\"Floppy\" initial=\"Floppy\""));
		assertTrue(desktop, desktop.endsWith("name=\"Stock\" caption=\"$res(Items in stock)\"></field> <category>Desktop</category></fields> "));
		assertFalse(desktop, desktop.contains("\"Code\""));
		assertTrue(web.body, web.body.startsWith("<page name=\"AdvancedSearchStart\">"));
		String notebook = results(web.get("/servlet/calsatra.mor.productsearch.DSCS?__mmhf_ci=0&cat=Notebook"), "calsatra_mor_productsearch_AdvancedSearchCriteriaData");
		// Notebook offers Weight and Code but not Name or PP, so each category has its own field
		// set.
		assertTrue(notebook, notebook.contains("name=\"Weight\"") && notebook.contains("name=\"Code\"") && !notebook.contains("name=\"Name\"") && !notebook.contains("name=\"PP\""));
	}

	@Test
	public void definedSearchFindsPagesAndSorts() throws Exception {
		Web web = new Web();
		String found = search(web, "DSS", CRITERIA);
		assertTrue(web.body, web.body.startsWith("<page name=\"AdvancedSearchResults\">"));
		assertTrue(found, found.contains("<field type=\"string\" name=\"CPU\" caption=\"$res(Processor)\">P4</field>"));
		// The Code sort link in the header carries sort=desc.
		assertTrue(found, found.contains("<code-up-url>/servlet/calsatra.mor.productsearch.DSS?sortSqBy=Code&amp;__mmhf_ci=0&amp;sort=desc</code-up-url>"));
		// Two desktops match; each item shows its price with currency, and EX_FIELD_1 and
		// EX_FIELD_2 hold the CPU and HDD values.
		assertTrue(found, found.contains("<root count=\"2\"><item><id>2</id><code>DT-100</code><desc>Quiet office computer with a 17\" monitor</desc><price>1200 USD</price><stock>15</stock><EX_FIELD_1>Intel P4 2.4</EX_FIELD_1><EX_FIELD_2>40</EX_FIELD_2></item><item><id>3</id>"));
		assertTrue(found, found.contains("<products-found>2</products-found><mmdb-name>shop</mmdb-name>"));
		String all = search(web, "DSS", ALL_DESKTOPS);
		// Dropping CPU and floppy gives three matches, of which page one shows only 2 and 3.
		assertTrue(all, all.contains("<root count=\"3\"><item><id>2</id>") && all.contains("<item><id>3</id>") && !all.contains("<id>4</id>"));
		// page=2 with no criteria pages through the previous search kept in the session.
		String second = search(web, "DSS", "__mmhf_ci=0&page=2");
		assertTrue(second, second.contains("<root count=\"3\"><item><id>4</id>"));
		// On the last page, previous and page 1 link to page 1, while the current page and next
		// are "#".
		assertTrue(second, second.contains("<previous-page-link><url>/servlet/calsatra.mor.productsearch.DSS?__mmhf_ci=0&amp;page=1</url></previous-page-link><link><name>1</name><url>/servlet/calsatra.mor.productsearch.DSS?__mmhf_ci=0&amp;page=1</url></link><link><name>2</name><url>#</url></link><next-page-link><url>#</url></next-page-link>"));
		// Sorting re-orders the stored results: HDD descending puts 4 first and pushes 2 to page
		// two.
		String sorted = search(web, "DSS", "__mmhf_ci=0&sortSqBy=HDD&sort=desc");
		assertTrue(sorted, sorted.contains("<root count=\"3\"><item><id>4</id>") && sorted.indexOf("<id>3</id>") > 0 && !sorted.contains("<id>2</id>"));
	}

	@Test
	public void genericSearchGivesTheSameWithItsLinks() throws Exception {
		Web web = new Web();
		String found = search(web, "GSS", CRITERIA);
		assertTrue(web.body, web.body.startsWith("<page name=\"GenericSearchResults\">"));
		// GSS output starts with a null search root and empty fields, then header links pointing
		// at GSS.
		assertTrue(found, found.startsWith("<root><search-root>null</search-root><fields/><header-links><code-up-url>/servlet/calsatra.mor.productsearch.GSS?sortSqBy=Code"));
		assertTrue(found, found.contains("<root count=\"2\"><item><id>2</id>") && found.contains("<products-found>2</products-found>"));
		String sorted = search(web, "GSS", "__mmhf_ci=0&sortSqBy=Code&sort=desc");
		// Code descending puts 3 before 2.
		assertTrue(sorted, sorted.contains("<root count=\"2\"><item><id>3</id>"));
	}

	@Test
	public void keywordSearchFindsEveryWord() throws Exception {
		Web web = new Web();
		// Every word of keywords must match; within Desktop, products 2 and 3 do.
		String page = web.service("calsatra.mor.productsearch.KSS", "__mmhf_ci=0&keywords=intel+p4&cat=Desktop");
		assertTrue(page, page.startsWith("<page name=\"KeywordSearchResults\">"));
		String found = results(page, "calsatra_mor_productsearch_KeywordSearchResults");
		assertTrue(found, found.contains("<keywords>intel p4</keywords><category>Desktop</category><header-links><code-up-url>/servlet/calsatra.mor.productsearch.KSS?"));
		assertTrue(found, found.contains("<root count=\"2\"><item><id>2</id>") && found.contains("<item><id>3</id>"));
		String sorted = results(web.service("calsatra.mor.productsearch.KSS", "__mmhf_ci=0&sortSqBy=Code&sort=desc"), "calsatra_mor_productsearch_KeywordSearchResults");
		assertTrue(sorted, sorted.contains("<root count=\"2\"><item><id>3</id>"));
		// Without a category, intel matches three products.
		String anyKind = results(web.service("calsatra.mor.productsearch.KSS", "__mmhf_ci=0&keywords=intel"), "calsatra_mor_productsearch_KeywordSearchResults");
		assertTrue(anyKind, anyKind.contains("<root count=\"3\">") && anyKind.contains("<products-found>3</products-found>"));
	}

	@Test
	public void aPageWithoutSessionResultsIsSearchedAgain() throws Exception {
		// A fresh Web has no stored results, yet page=2 still answers 200 with page 2 marked
		// current and a found count.
		for (String service : new String[] { "DSS", "GSS", "KSS" }) {
			Web web = new Web();
			String page = web.service("calsatra.mor.productsearch." + service, "__mmhf_ci=0&page=2");
			assertEquals(page, 200, web.status);
			String found = results(page, "calsatra_mor_productsearch_" + (service.equals("KSS") ? "Keyword" : "Advanced") + "SearchResults");
			assertTrue(found, found.contains("<link><name>2</name><url>#</url></link>") && found.contains("<products-found>"));
		}
	}

	@Test
	public void searchValuesStayValues() throws Exception {
		Web web = new Web();
		// "%26" arrives as "&", is echoed escaped, and the phrase matches only product 3.
		String kss = results(web.service("calsatra.mor.productsearch.KSS", "__mmhf_ci=0&keywords=games+%26+graphics&cat=Desktop"), "calsatra_mor_productsearch_KeywordSearchResults");
		assertTrue(kss, kss.contains("<keywords>games &amp; graphics</keywords>") && kss.contains("<root count=\"1\"><item><id>3</id>"));
		java.util.List<String> params = new java.util.ArrayList<String>();
		// The quote in O'Neil stays out of the SQL: the value is bound as a parameter wrapped in
		// "%" for like.
		String where = new QueryFactory("shop", parameters()).whereStatement(Web.request("type=Desktop&stringFieldName=Manufacturer&stringField=O'Neil"), params);
		assertEquals(" (Manufacturer like ?) and (_type is ?)", where);
		assertEquals("[%O'Neil%, Desktop]", params.toString());
	}

	@Test
	public void navigationMenuListsTheCategoryTree() throws Exception {
		// The menu servlet takes its configuration id as ci, not __mmhf_ci.
		String script = new Web().get("/servlet/calsatra.mor.productsearch.NavigationMenuScript?ci=0");
		assertTrue(script, script.startsWith("HM_Array1 = [\n[ 150,\nnull,\nnull,\n\"black\",\n\"white\",\n\"silver\",\n\"navy\",\n\"gray\",\n\"gray\",\ntrue,\nfalse,"));
		// Computer ends with 1 and Fruit with 0; Vegetable gets "#" as its link.
		assertTrue(script, script.contains("[ \"Computer\", \"/servlet/calsatra.mor.productsearch.DSCS?__mmhf_ci=0&cat=Computer\",1,0,1] ,\n"
				+ "[ \"Fruit\", \"/servlet/calsatra.mor.productsearch.DSCS?__mmhf_ci=0&cat=Fruit\",1,0,0] ,\n[ \"Vegetable\", \"#\",1,0,0]"));
		// Computer's children, Desktop and Notebook, follow in HM_Array1_1, after an empty first
		// entry.
		assertTrue(script, script.contains("HM_Array1_1= [ \n [], \n[ \"Desktop\", \"/servlet/calsatra.mor.productsearch.DSCS?__mmhf_ci=0&cat=Desktop\",1,0,0] ,\n[ \"Notebook\""));
	}

	@Test
	public void whereStatementJoinsTheFilledCriteria() throws Exception {
		QueryFactory qf = new QueryFactory("shop", parameters());
		java.util.List<String> params = new java.util.ArrayList<String>();
		// Values are bound as parameters in order; blank criteria drop out: Manufacturer has no
		// text, Stock is bw with one bound, VAT has no value.
		String where = qf.whereStatement(Web.request("type=Desktop&stringFieldName=CPU&stringField=P4&stringFieldName=Manufacturer&stringField="
				+ "&numericFieldName=HDD&numericFieldComp=bw&numVal1=40&numVal2=100&numericFieldName=Warranty&numericFieldComp=ge&numVal1=2&numVal2="
				+ "&numericFieldName=Stock&numericFieldComp=bw&numVal1=1&numVal2=&numericFieldName=VAT&numericFieldComp=eq&numVal1=&numVal2=&boolField=Floppy"), params);
		// bw with both bounds gives >= and <=, ge gives one bound, the boolean field adds no
		// parameter, and the type test comes last.
		assertEquals(" (CPU like ?) and ((HDD >= ?) and (HDD <= ?)) and (Warranty >= ?) and (Floppy )  and (_type is ?)", where);
		assertEquals("[%P4%, 40, 100, 2, Desktop]", params.toString());
		params.clear();
		// With only a type, the clause is just the type test.
		assertEquals(" (_type is ?)", qf.whereStatement(Web.request("type=Fruit"), params));
		assertEquals("[Fruit]", params.toString());
	}

	@Test
	public void searchResultsPageThroughTheProducts() throws Exception {
		Parameters p = parameters();
		// Ten products sorted by name at two per page give five pages; the first holds ids 8 and
		// 9.
		SearchResults sr = new Querier(p).execute("select _uid as id from / where (_type is 'Product') order by Name", null);
		String first = sr.toXml("/s", "").replace("\n", "");
		assertTrue(first, first.contains("<root count=\"10\"><item><id>8</id></item><item><id>9</id></item></root>"));
		// On page one, previous and page 1 are "#", and page 2 and next point to page=2.
		assertTrue(first, first.contains("<previous-page-link><url>#</url></previous-page-link><link><name>1</name><url>#</url></link><link><name>2</name><url>/s?__mmhf_ci=0&amp;page=2</url></link>"));
		assertTrue(first, first.contains("<link><name>5</name>") && !first.contains("<name>6</name>") && first.contains("<next-page-link><url>/s?__mmhf_ci=0&amp;page=2</url>"));
		// toPage(5) moves to the last page, whose next link is "#".
		sr.toPage(5);
		String last = sr.toXml("/s", "").replace("\n", "");
		assertTrue(last, last.contains("<item><id>12</id></item><item><id>5</id></item></root>") && last.contains("<next-page-link><url>#</url>"));
		// Page 0 is out of range and leaves the last page shown.
		sr.toPage(0);
		assertEquals(last, sr.toXml("/s", "").replace("\n", ""));
		// No matches give a zero count and a message.
		String none = new Querier(p).execute("select _uid from / where (Name = 'none')", null).toXml("/s", "").replace("\n", "");
		assertTrue(none, none.contains("<products-found>0</products-found><message>No Products Found Matching Search Criteria!!</message>"));
	}

	@Test
	public void criteriaEchoIsEscaped() throws Exception {
		Parameters p = parameters();
		// CriteriaManager builds the category criteria from the configured fields and echoes
		// submitted values.
		CriteriaManager cm = new CriteriaManager(p.criteriaFields(), p);
		String xml = cm.getCategoryXml("Desktop", Web.request("stringFieldName=CPU&stringField=P4 <3GHz&numericFieldName=HDD&numericFieldComp=ge&numVal1=40&numVal2="));
		// The "<" in a submitted string comes back escaped, and numeric criteria echo the
		// comparator and both values.
		assertTrue(xml, xml.contains("caption=\"$res(Processor)\">P4 &lt;3GHz</field>"));
		assertTrue(xml, xml.contains("<values><comparator>ge</comparator><val1>40</val1><val2></val2></values>"));
		// A category name with "&" is escaped on the criteria page too.
		String cat = results(new Web().get("/servlet/calsatra.mor.productsearch.DSCS?__mmhf_ci=0&cat=R%26D"), "calsatra_mor_productsearch_AdvancedSearchCriteriaData");
		assertTrue(cat, cat.contains("<category>R&amp;D</category>"));
	}

	@Test
	public void menuMarksLeaves() throws Exception {
		// An empty exclusion list and a three-level type tree are set before generate.
		NavigationScriptGenerator g = new NavigationScriptGenerator();
		g.setFieldsToExclude(new java.util.Vector());
		g.setTypeTreeXml("<type id=\"Object\"><type id=\"Product\"><type id=\"Gift\"/></type></type>");
		String script = g.generate(new java.util.Hashtable());
		// Gift, which has no subtypes, ends with 0 and links to DSCS.
		assertTrue(script, script.contains("[ \"Gift\", \"/servlet/calsatra.mor.productsearch.DSCS?__mmhf_ci=0&cat=Gift\",1,0,0]"));
	}
}
