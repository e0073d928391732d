package mor.guestbook;

import java.util.Iterator;
import java.util.Vector;

import javax.servlet.ServletContext;

import mmexec.adom.ADOM;
import mmexec.adom.ADOMNode;

public class GuestBook {
	private static final String GUEST_BOOK_ROOT_TAG = "mm_simple_guest_book";

	private static final String GUEST_BOOK_ENTRY_TAG = "guest-book-entry";
	private static final String GUEST_NAME_TAG = "guest-name";
	private static final String GUEST_MESSAGE_TAG = "guest-message";
	
	private Vector guestBookEntries = new Vector();
	// TODO Add all XML related stuff into different methods
	private String root;
	
	/**
	 * Adds another GuestBook entry to GuestBook's list.
	 * @param gbe the entry to add
	 */
	public void addEntry(GuestBookEntry gbe) {
		guestBookEntries.add(gbe);
	}
	
	
	/**
	 * Builds the application ADOM with one guest-book-entry element per stored entry, in the order
	 * the entries were added. Each element holds a guest-name and a guest-message.
	 */
	public void generateADOM(ServletContext context) {
		
		System.out.println("Entered ADOM generation...");

		// This is created before the loop, so an empty guest book still gets a root element.
		ADOM guestBookADOM = ADOM.newApplicationADOM(context, GUEST_BOOK_ROOT_TAG);
		
		// generate XML from data elements
		Iterator i = guestBookEntries.iterator();
		while(i.hasNext()) {
			System.out.println("Adding entry...");
			// Only addEntry fills the private Vector, so this cast always holds.
			GuestBookEntry gbe = (GuestBookEntry) i.next();
			// add a <guest-book-entry> element to <mm_simple_guest_book>
			ADOMNode guestBookEntry = new ADOMNode(GUEST_BOOK_ENTRY_TAG);
			ADOMNode guestName = new ADOMNode(GUEST_NAME_TAG, gbe.getGuestName());
			ADOMNode guestMessage = new ADOMNode(GUEST_MESSAGE_TAG, gbe.getGuestMessage());
			// add name and message to <guest-book-entry> element
			guestBookEntry.addNode(guestName);
			guestBookEntry.addNode(guestMessage);
			guestBookADOM.addNode(guestBookEntry);
		}
		
		

	}
	
	
}
