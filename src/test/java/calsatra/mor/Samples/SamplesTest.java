/*
 * Drives the sample servlets (guest book, greeting, greengrocer list and shopping cart) through
 * Web requests and checks the XML each page returns. Each test builds its own Web, and state
 * carried between its requests, such as cart contents, is expected to last across that Web's
 * calls. Page payloads are pulled out by their data element name with Web.value.
 */
package calsatra.mor.Samples;

import static calsatra.test.Web.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import calsatra.test.Web;

public class SamplesTest {

	@Test
	public void guestBookListsEveryEntry() throws Exception {
		Web web = new Web();
		String url = "/servlet/mor.guestbook.GuestBookServlet";
		// The message is URL-encoded, so "%26" arrives as "&" and must come back escaped as
		// "&amp;".
		web.get(url + "?ACTION=ADD&guestName=Ayse&guestMessage=Hello+%26+bye");
		String page = web.get(url + "?ACTION=ADD&guestName=Mehmet&guestMessage=Hi");
		assertTrue(page, page.startsWith("<page name=\"guestBook\">"));
		String entries = "<guest-book-entry><guest-name>Ayse</guest-name><guest-message>Hello &amp; bye</guest-message></guest-book-entry>"
				+ "<guest-book-entry><guest-name>Mehmet</guest-name><guest-message>Hi</guest-message></guest-book-entry>";
		// endsWith leaves room for entries added by earlier requests; the two added here must come
		// last, in the order they were sent.
		assertTrue(page, value(page, "mm_simple_guest_book").endsWith(entries));
		// A second, separate Web sees the same list, so the entries are not tied to one client.
		assertEquals(value(page, "mm_simple_guest_book"), value(new Web().get(url), "mm_simple_guest_book"));
	}

	@Test
	public void sayHelloGreetsWhoOrAGuest() throws Exception {
		Web web = new Web();
		String page = web.get("/servlet/calsatra.mor.Samples.Hellotor.SayHello?__mmhf_ci=0&who=Ayse");
		assertTrue(page, page.startsWith("<page name=\"SayHelloResult\">"));
		assertEquals("<who>Ayse</who>", value(page, "calsatra_mor_samples_hellotor_data_0"));
		// An empty who falls back to the text "who?".
		web.get("/servlet/calsatra.mor.Samples.Hellotor.SayHello?__mmhf_ci=0&who=");
		assertEquals("<who>who?</who>", value(web.body, "calsatra_mor_samples_hellotor_data_0"));
	}

	/**
	 * Requests the product list for one kind, checks the page name and returns the greengrocery
	 * data element.
	 */
	private String products(Web web, String choice) throws Exception {
		String page = web.get("/servlet/calsatra.mor.Samples.Manav.Greengrocer?__mmhf_ci=0&ggChoose=" + choice);
		assertTrue(page, page.startsWith("<page name=\"ProductList\">"));
		return value(page, "calsatra_mor_samples_greengrocery_data_0");
	}

	@Test
	public void greengrocerListsTheChosenKind() throws Exception {
		Web web = new Web();
		String fruit = products(web, "fruit");
		// Fruit gives three items, starting with Apple at uid 8.
		assertTrue(fruit, fruit.startsWith("<greengroceryItems count=\"3\"><item><_uid>8</_uid><Name>Apple</Name>"));
		assertTrue(fruit.contains("<_uid>10</_uid><Name>Orange</Name>") && fruit.contains("<Price>2.5</Price>"));
		String vegetable = products(web, "vegetable");
		assertTrue(vegetable, vegetable.contains("count=\"2\"") && vegetable.contains("<Name>Tomato</Name>") && !vegetable.contains("Apple"));
		// Both "all" and a request with no ggChoose list all 10 products.
		assertTrue(products(web, "all").contains("count=\"10\""));
		assertTrue(value(web.get("/servlet/calsatra.mor.Samples.Manav.Greengrocer?__mmhf_ci=0"), "calsatra_mor_samples_greengrocery_data_0").contains("count=\"10\""));
	}

	/**
	 * Sends one query to ShoppingServlet and returns the cart data element; the cart lives in this
	 * Web's session, so successive calls add up.
	 */
	private String cart(Web web, String query) throws Exception {
		String page = web.get("/servlet/calsatra.mor.Samples.Manav.ShoppingServlet?" + query);
		assertTrue(page, page.startsWith("<page name=\"ShoppingCart\">"));
		return value(page, "calsatra_mor_samples_greengrocer_shopping_cart_data_0");
	}

	@Test
	public void shoppingCartAddsChosenProductsAndClears() throws Exception {
		Web web = new Web();
		// order=2 picks the second pid, so of 8 and 9 only Banana (9) goes into the cart.
		assertEquals("<items><item><id>9</id><name>Banana</name><origin>Ecuador</origin><picture>/img/banana.png</picture>"
				+ "<thumbnail>/img/banana_small.png</thumbnail><price>4.75</price></item></items>", cart(web, "__mmhf_ci=0&pid=8&pid=9&order=2"));
		// With no order, both 12 and 13 are added after the 9 already in the cart.
		String all = cart(web, "__mmhf_ci=0&pid=12&pid=13");
		assertTrue(all, all.matches("<items><item><id>9</id>.*<item><id>12</id>.*<item><id>13</id>.*</items>"));
		assertEquals("<items></items>", cart(web, "__mmhf_ci=0&sepetAction=CLEAR"));
		// Without __mmhf_ci the servlet answers 400.
		web.get("/servlet/calsatra.mor.Samples.Manav.ShoppingServlet?pid=8");
		assertEquals(400, web.status);
	}

	@Test
	public void orderPicksPidsByPositionAndSkipsBadOnes() throws Exception {
		// order values are 1-based positions in the pid list: 3 picks 10, x is skipped, 1 picks 8,
		// so the cart holds 10 then 8 and never 9.
		String cart = cart(new Web(), "__mmhf_ci=0&pid=8&pid=9&pid=10&order=3&order=x&order=1");
		assertTrue(cart, cart.matches("<items><item><id>10</id>.*<item><id>8</id>.*</items>"));
		assertFalse(cart, cart.contains("<id>9</id>"));
	}
}
