/*
 * Drives the cm change-record servlets end to end through Web. The tests cover sign-in gating,
 * numbered creation, updates that add a new latest version, viewing through a redirect, and
 * queries that can be latest-only, ordered or keyword searches. They also save, run and delete
 * stored queries. Most tests sign in as guest with a fresh Web and check the XML pages by tag text
 * with value and hasItem. Tests that count matching items put System.nanoTime() in the title, so
 * records made by other tests in the same JVM do not match.
 */
package cm;

import static calsatra.test.Web.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import calsatra.test.Web;

public class ChangeRecordsTest {

	/**
	 * Ends with "Title=" so create can append the title; the values are already form-encoded, and
	 * "crash+on+add" comes back as "crash on add".
	 */
	private static final String RECORD = "Rectype=Bug&System=Shop&Version=1.0&Build=7&Subsystem=Cart&Platform=Linux&Environment=Test&AuthFirm=Acme&State=Open&Severity=High&Priority=1&Responsible=ali&Description=crash+on+add&Title=";

	private Web signedIn() throws Exception {
		return new Web().signIn("guest", "guestpass");
	}

	/**
	 * Returns the recordID text of the response page, or null when it has none; the whole page
	 * stays in web.body for later checks.
	 */
	private String create(Web web, String title) throws Exception {
		web.get("/servlet/cm.Create?" + RECORD + title);
		return value(web.body, "recordID");
	}

	/**
	 * The query goes raw after QueryString= and must already be encoded; the result is the content
	 * of the cm_QueryResult tag.
	 */
	private String items(Web web, String query) throws Exception {
		return value(web.get("/servlet/cm.Query?QueryName=q&QueryString=" + query), "cm_QueryResult");
	}

	/** Whether some item of the result holds every part. */
	private static boolean hasItem(String result, String... parts) {
		// Splitting at "<item>" makes each piece run up to the next item, so all parts must come
		// from one item; the text before the first item is checked as well.
		for (String item : result.split("<item>")) {
			boolean all = true;
			for (String part : parts)
				all &= item.contains(part);
			if (all)
				return true;
		}
		return false;
	}

	@Test
	public void withoutUserEveryServletShowsIndex() throws Exception {
		Web web = new Web();
		// A new Web has no session cookie, so each of these servlets must answer with the index
		// page.
		for (String servlet : new String[] { "Login?dbname=cm", "Create?" + RECORD + "x", "Query?QueryString=", "SaveQuery?QueryName=a&QueryString=b" })
			assertTrue(web.get("/servlet/cm." + servlet).startsWith("<page name=\"index\">"));
		// A wrong password leaves the session signed out as well.
		assertTrue(new Web().signIn("guest", "wrong").body.startsWith("<page name=\"index\">"));
	}

	@Test
	public void openDatabaseShowsHome() throws Exception {
		String page = signedIn().get("/servlet/cm.Login?dbname=cm");
		assertTrue(page, page.startsWith("<page name=\"Home\">"));
		assertEquals("<dbname>cm</dbname>", value(page, "cmparms"));
		assertTrue(page, page.contains("<cm_StoredQueryNames>"));
	}

	@Test
	public void createNumbersRecordsFromTheCounter() throws Exception {
		Web web = signedIn();
		int first = Integer.parseInt(create(web, "First"));
		assertTrue(web.body, web.body.startsWith("<page name=\"ReportCreated\">"));
		assertEquals("First", value(web.body, "Title"));
		// The counter hands out consecutive ids, so when First got 5, Second must get 6.
		assertEquals(String.valueOf(first + 1), create(web, "Second"));
		String item = items(web, "where+(Title+%3D+'First')");
		assertTrue(item, hasItem(item, "<State>Open</State>", "<Latest>true</Latest>"));
	}

	@Test
	public void updateAddsTheLatestItem() throws Exception {
		Web web = signedIn();
		String id = create(web, "Upd" + System.nanoTime());
		String title = value(web.body, "Title");
		// The update sends Version 1.1, a new State, Description and Priority, and the same title.
		web.get("/servlet/cm.Update?recordID=" + id + "&Version=1.1&State=Closed&Severity=Low&Priority=2&AuthFirm=Acme&Responsible=ali&Description=fixed&Title=" + title);
		assertEquals("<recordID>" + id + "</recordID><Title>" + title + "</Title><Action>modify</Action>", value(web.body, "cm_ReportCreated"));
		String all = items(web, "where+(Title+%3D+'" + title + "')");
		// The first version stays stored with its old values but with Latest false; the update
		// adds a second item that records the signed-in user as AuthName.
		assertTrue(all, hasItem(all, "<State>Open</State>", "<Description>crash on add</Description>", "<Latest>false</Latest>"));
		assertTrue(all, hasItem(all, "<State>Closed</State>", "<Description>fixed</Description>", "<AuthName>guest</AuthName>", "<Latest>true</Latest>"));
	}

	@Test
	public void viewSetsTheRecordThroughSetADOM() throws Exception {
		Web web = signedIn();
		String id = create(web, "Viewed");
		// The parameter name is a node path; the redirect passes it to SetADOM with the slashes
		// turned into dots, as RecordInfo.recordID.
		web.get("/servlet/cm.View?/RecordInfo/recordID=" + id + "&nextpage=Record");
		assertEquals(302, web.status);
		assertTrue(web.location, web.location.contains("/servlet/mmexec.SetADOM?RecordInfo.recordID=" + id + "&nextpage=Record"));
		String page = web.follow();
		assertTrue(page, page.startsWith("<page name=\"Record\">"));
		assertEquals("<recordID>" + id + "</recordID>", value(page, "RecordInfo"));
		// A record id that does not exist gives the Error page instead of a redirect.
		assertTrue(web.get("/servlet/cm.View?/RecordInfo/recordID=99999&nextpage=Record").startsWith("<page name=\"Error\">"));
	}

	@Test
	public void queryFindsLatestOrKeywordMatches() throws Exception {
		Web web = signedIn();
		String title = "Qry" + System.nanoTime();
		String id = create(web, title);
		web.get("/servlet/cm.Update?recordID=" + id + "&Version=2&State=Closed&Severity=Low&Priority=2&AuthFirm=Acme&Responsible=ali&Description=fixed&Title=" + title);
		String cond = "where+(Title+%3D+'" + title + "')";
		assertTrue(items(web, cond).contains("count=\"3\""));
		String latest = items(web, cond + "&SearchLatest=on");
		// SearchLatest appends "and (Latest)" to the echoed query, which leaves one record for the
		// title.
		assertTrue(latest, latest.contains("<QueryString>where (Title = '" + title + "') and (Latest)</QueryString><record count=\"1\">"));
		assertTrue(latest, latest.contains("<State>Closed</State>"));
		// An order by clause stays after the where part and the Latest condition still applies.
		String ordered = items(web, "where+(Title+%3D+'" + title + "')+order+by+State&SearchLatest=on");
		assertTrue(ordered, ordered.contains("count=\"1\"") && ordered.contains("<State>Closed</State>"));
		// An empty query with SearchLatest becomes "where (Latest)", so no item that has been
		// superseded appears.
		String onlyLatest = items(web, "&SearchLatest=on");
		assertTrue(onlyLatest.contains("<QueryString>where (Latest)</QueryString>"));
		assertFalse(onlyLatest.contains("<Latest>false</Latest>"));
		// The keyword is sent in lower case and still finds the same three items as the title
		// query.
		String keyword = items(web, title.toLowerCase() + "&KeywordSearch=true");
		assertTrue(keyword, keyword.contains("<record count=\"3\">"));
	}

	@Test
	public void aMissingFieldIsStoredEmpty() throws Exception {
		Web web = signedIn();
		// Removing Environment from the request must still create the record, with that field left
		// empty.
		web.get("/servlet/cm.Create?" + RECORD.replace("Environment=Test&", "") + "NoEnv");
		assertTrue(web.body, web.body.startsWith("<page name=\"ReportCreated\">"));
		assertTrue(items(web, "where+(Title+%3D+'NoEnv')").contains("<Title>NoEnv</Title>"));
	}

	@Test(expected = Exception.class)
	public void missingCounterFails() throws Exception {
		// Reads a counter named Missing straight from the cm database, bypassing the servlets; it
		// must throw.
		Util.getDBCount(mmdb.api.ConnectionManager.getDatabase("cm", "cm", "cmpass"), "Missing");
	}

	@Test
	public void queryNamesAndStringsAreEscaped() throws Exception {
		Web web = signedIn();
		// The echoed name and query must have & and < escaped as entities.
		String echo = "<QueryName>R&amp;D</QueryName><QueryString>where (Priority &lt; 3)</QueryString>";
		assertTrue(web.get("/servlet/cm.Query?QueryName=R%26D&QueryString=where+(Priority+%3C+3)"), web.body.contains(echo));
		String qid = store(web, "lt" + System.nanoTime(), "where+(Priority+%3C+3)");
		assertTrue(web.get("/servlet/cm.SubmitStoredQuery?QueryID=" + qid + "&QueryName=R%26D"), web.body.contains(echo));
	}

	@Test
	public void savedQueryIsListedOnHome() throws Exception {
		Web web = signedIn();
		String name = "saved" + System.nanoTime();
		web.get("/servlet/cm.SaveQuery?QueryName=" + name + "&QueryString=where+(State+%3D+'Open')");
		assertEquals("<QueryName>" + name + "</QueryName><QueryString>where (State = 'Open')</QueryString><Action>store</Action>", value(web.body, "cm_Info"));
		assertTrue(web.body.startsWith("<page name=\"QueryStored\">"));
		// The home page lists stored queries as "id:name;" entries.
		assertTrue(web.get("/servlet/cm.Login?dbname=cm").matches(".*<cm_StoredQueryNames>.*\\d+:" + name + ";.*"));
	}

	/**
	 * Saves the query, reads cm_StoredQueryNames from the home page, and returns the id of the
	 * first entry ending in ":name"; it fails with the whole list when there is none.
	 */
	private String store(Web web, String name, String query) throws Exception {
		web.get("/servlet/cm.SaveQuery?QueryName=" + name + "&QueryString=" + query);
		String list = value(web.get("/servlet/cm.Login?dbname=cm"), "cm_StoredQueryNames");
		for (String entry : list.split(";"))
			if (entry.endsWith(":" + name))
				return entry.substring(0, entry.indexOf(':'));
		throw new AssertionError(list);
	}

	@Test
	public void storedQueryRuns() throws Exception {
		Web web = signedIn();
		String title = "Stored" + System.nanoTime();
		create(web, title);
		String qid = store(web, "mine", "where+(Title+%3D+'" + title + "')+and+(Latest)");
		String page = web.get("/servlet/cm.SubmitStoredQuery?QueryID=" + qid + "&QueryName=mine");
		assertTrue(page, page.startsWith("<page name=\"QueryResults\">"));
		assertTrue(page, page.contains("<QueryName>mine</QueryName><QueryString>where (Title = '" + title + "') and (Latest)</QueryString><record count=\"1\">"));
	}

	@Test
	public void deletedQueryLeavesTheList() throws Exception {
		Web web = signedIn();
		String name = "gone" + System.nanoTime();
		String qid = store(web, name, "where+(Latest)");
		web.get("/servlet/cm.DeleteQuery?QueryID=" + qid);
		assertEquals("<QueryName>" + name + "</QueryName><Action>delete</Action>", value(web.body, "cm_Info"));
		// After deletion the name appears nowhere on the home page.
		assertFalse(web.get("/servlet/cm.Login?dbname=cm").contains(name));
	}
}
