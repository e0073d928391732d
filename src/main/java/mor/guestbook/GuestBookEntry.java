/*
 * Holds one guest's name and message, set once at construction and read back through the getters.
 */
package mor.guestbook;

/**
 * This class represents a Guest name-and-message object.
 */

public class GuestBookEntry {
	private String guestName;
	private String guestMessage;
	
	public GuestBookEntry(String gName, String gMessage) {
		this.guestName = gName;
		this.guestMessage = gMessage;
	}
	
	public String getGuestName() {
		return guestName;
	}
	
	public String getGuestMessage() {
		return guestMessage;
	}

}
