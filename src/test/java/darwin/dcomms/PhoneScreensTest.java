/*
 * Walks the phone's inventory screens: rightclick with the phone opens the dPhone menu, and click
 * <slot> picks an item. Each screen is recorded as its title line followed by its filled slots.
 * The tests cover the Phone and Music apps, Contacts and Texting paged eighteen to a screen, the
 * Contact Page actions, and the Settings toggles.
 */
package darwin.dcomms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class PhoneScreensTest extends PluginTest {

	@Test
	void theMenuOpensThePhoneAndMusicApps() {
		phones("alice");
		assertEquals(List.of("[alice] screen dPhone", "[alice]   2: Phone (Make calls to a phone number!)",
				"[alice]   4: Texting (Text a contact or a phone number!)", "[alice]   6: Contacts (View and call your contacts!)",
				"[alice]   13: Music (Play music!)", "[alice]   22: Settings (Change the phone's settings!)", "[alice]   35: Exit"),
				run("alice rightclick"));
		// The Phone app shows the player's own number in slot 13.
		assertTrue(run("alice click 2").contains("[alice]   13: Your Phone Number (" + number("alice") + ")"));
		assertEquals(List.of("[alice] screen closed", "[alice] {dComms} Your Phone Number is " + number("alice") + "."), run("alice click 13"));
		run("alice rightclick", "alice click 2");
		assertEquals(List.of("[alice] screen closed", "[alice] {dComms} To call a contact: /call (contact)"), run("alice click 14"));
		run("alice rightclick", "alice click 13");
		assertEquals(List.of("[alice] screen closed", "[alice] {dComms} To play a song: /music play (song)"), run("alice click 12"));
		run("alice rightclick");
		assertEquals(List.of("[alice] screen closed"), run("alice click 35"));
		// Holding slot 2, which is not the phone, a right click opens nothing.
		assertEquals(List.of(), run("alice hold 2", "alice rightclick"));
	}

	@Test
	void theContactsAppShowsEighteenAPageAndEachContactsPage() {
		phones("alice");
		// Nineteen contacts fill slots 0 to 17 of page one and spill one onto page two.
		for (int i = 1; i <= 19; i++) {
			run("join p" + i);
			run("alice /contact add " + number("p" + i) + " c" + i);
		}
		run("alice rightclick");
		List<String> first = run("alice click 6");
		// Index 0 of the recorded lines is the screen title, so slot lines start at index 1.
		assertEquals("[alice]   0: c1 (" + number("p1") + ")", first.get(1));
		// alice's own phone, below the screen
		assertEquals(List.of(), run("alice click 36"));
		assertEquals("[alice]   17: c18 (" + number("p18") + ")", first.get(18));
		// Page one offers only Next Page, at slot 23.
		assertEquals("[alice]   23: Next Page", first.get(19));
		assertEquals(List.of("[alice] screen Contacts", "[alice]   0: c19 (" + number("p19") + ")", "[alice]   21: Previous Page",
				"[alice]   30: Add Contact", "[alice]   32: Remove Contact", "[alice]   35: Exit"), run("alice click 23"));
		// Going back rebuilds page one exactly as it was first shown.
		assertEquals(first, run("alice click 21"));
		assertEquals(List.of("[alice] screen Contact Page", "[alice]   10: " + number("p1") + " (c1)", "[alice]   12: Call this Contact (c1)",
				"[alice]   14: Locate this Contact (c1)", "[alice]   16: Remove this Contact (c1)", "[alice]   35: Exit"), run("alice click 0"));
		// c1's owner, p1, is reported at 0, 64, 0.
		assertEquals(List.of("[alice] screen closed", "[alice] {dComms} c1 is at 0, 64, 0 in world."), run("alice click 14"));
		run("alice rightclick", "alice click 6", "alice click 0");
		assertEquals(List.of("[alice] screen closed"), run("alice click 35"));
		run("alice rightclick", "alice click 6", "alice click 0");
		assertEquals(List.of("[alice] screen closed", "[alice] {dComms} Contact removed."), run("alice click 16"));
		assertFalse(data("userdata.yml").getStringList(uuid("alice") + ".contactsList").contains("c1"));
		run("alice rightclick", "alice click 6", "alice click 0");
		// With c1 removed, c2 is first in the list and takes slot 0; index 1 follows the
		// screen-closed line.
		assertEquals("[alice] {dComms} Calling c2...", run("alice click 12").get(1));
	}

	@Test
	void theTextingAppShowsEighteenAPageAndClears() {
		phones("alice", "bob");
		for (int i = 1; i <= 19; i++) {
			run("bob /text send " + number("alice") + " m" + i);
		}
		run("alice rightclick");
		List<String> first = run("alice click 4");
		// Texts are listed by their number, with the message in brackets.
		assertEquals("[alice]   0: 1 (m1)", first.get(1));
		assertEquals(List.of(), run("alice click 36"));
		assertEquals("[alice]   23: Next Page", first.get(19));
		assertEquals(List.of("[alice] screen Texting", "[alice]   0: 19 (m19)", "[alice]   21: Previous Page", "[alice]   30: Send a Message",
				"[alice]   31: Clear your Messages", "[alice]   32: View your Messages", "[alice]   35: Exit"), run("alice click 23"));
		assertEquals(first, run("alice click 21"));
		// Clicking a text closes the screen and prints the message.
		assertEquals(List.of("[alice] screen closed", "[alice] {dComms} Message #1", "[alice] m1"), run("alice click 0"));
		run("alice rightclick", "alice click 4");
		assertEquals("[alice] {dComms} Text Messages on page 1:", run("alice click 32").get(1));
		run("alice rightclick", "alice click 4");
		// Clearing empties the messages, so /text view 1 finds none.
		assertEquals(List.of("[alice] screen closed", "[alice] {dComms} Your messages were cleared."), run("alice click 31"));
		assertEquals(List.of("[alice] {dComms} You have no messages."), run("alice /text view 1"));
	}

	@Test
	void settingsToggleSilentModeAndLocationServices() throws Exception {
		phones("alice");
		run("alice rightclick");
		// Settings shows each toggle with its current state: silent mode starts off and location
		// services on.
		assertEquals(List.of("[alice] screen Settings", "[alice]   13: Toggle Silent Mode (DISABLED)", "[alice]   22: Toggle Location Services (ENABLED)",
				"[alice]   35: Exit"), run("alice click 22"));
		assertEquals(List.of("[alice] screen closed", "[alice] {dComms} Silent Mode enabled."), run("alice click 13"));
		run("alice rightclick", "alice click 22");
		assertEquals(List.of("[alice] screen closed", "[alice] {dComms} Location Services disabled."), run("alice click 22"));
		run("alice rightclick");
		assertEquals("[alice]   13: Toggle Silent Mode (ENABLED)", run("alice click 22").get(1));
		assertTrue(data("userdata.yml").getBoolean(uuid("alice") + ".isSilent"));
		assertFalse(data("userdata.yml").getBoolean(uuid("alice") + ".usingLocation"));
		// With allowUseOfLocation off, the Settings screen drops the location toggle but keeps the
		// saved silent state.
		config("Phones.allowUseOfLocation", false);
		phones("alice");
		run("alice rightclick");
		assertEquals(List.of("[alice] screen Settings", "[alice]   13: Toggle Silent Mode (ENABLED)", "[alice]   35: Exit"), run("alice click 22"));
	}
}
