/*
 * Tests /text through the phone: sending, viewing in pages, clearing, contact names, the refusals
 * and their order, signal from towers, and silent mode. phones() gives each player a phone and
 * adds tower t1 where the first player stands. run() returns every line printed, and the lists are
 * compared exactly, so both the wording and the order of lines are checked.
 */
package darwin.dcomms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class TextTest extends PluginTest {

	@Test
	void sendViewAndClear() {
		phones("alice", "bob");
		// The order is fixed: the receiver is notified, hears the sound and sees the text, and
		// only then does the sender get the confirmation.
		assertEquals(List.of("[bob] {dComms} You have a new text message!", "[bob] sound BLOCK_NOTE_BLOCK_PLING",
				"[bob] Text from " + number("alice") + ": hello bob", "[alice] {dComms} Message sent!"),
				run("alice /text send " + number("bob") + " hello bob"));
		assertEquals(List.of("[bob] {dComms} Text Messages on page 1:", "[bob] [1] hello bob"), run("bob /text view 1"));
		assertEquals(List.of("[bob] {dComms} Your messages were cleared."), run("bob /text clear"));
		// After a clear, viewing reports that there are no messages rather than a missing page.
		assertEquals(List.of("[bob] {dComms} You have no messages."), run("bob /text view 1"));
	}

	@Test
	void aContactsNameStandsForItsNumber() {
		phones("alice", "bob");
		run("alice /contact add " + number("bob") + " Bob");
		// The contact name "Bob" is resolved to bob's stored number; contains() is used because
		// the send also prints lines for alice.
		assertTrue(run("alice /text send Bob hi there").contains("[bob] Text from " + number("alice") + ": hi there"));
	}

	@Test
	void textsAreRefusedToYourselfUnknownNumbersWithoutSignalOrPhone() {
		phones("alice");
		// Sending to your own number is refused before the number is checked for validity.
		assertEquals(List.of("[alice] {dComms} You can't text yourself."), run("alice /text send " + number("alice") + " hi"));
		assertEquals(List.of("[alice] {dComms} Please enter a valid phone number or contact."), run("alice /text send 12 hi"));
		// A number without any message text counts as a malformed command, not a bad number.
		assertEquals(List.of("[alice] {dComms} Invalid subcommand. Please try /text."), run("alice /text send 12"));
		// With the default range of 2000, this point is already too far from t1.
		assertEquals(List.of("[alice] {dComms} You don't have enough signal. Please get closer to a signal tower."),
				run("alice tp 2000 64 0", "alice /text send 12 hi"));
		// subList(1, 2) skips the removal's own reply; with no towers left the refusal differs
		// from the no-signal one, even though alice is still out of range.
		assertEquals(List.of("[alice] {dComms} There don't seem to be any existing towers. Please contact an administrator to fix this issue."),
				run("alice /tower remove t1", "alice /text send 12 hi").subList(1, 2));
		// Carol has no phone, so even a bare /text is refused.
		assertEquals(List.of("[carol] {dComms} You need a phone in order to access this function."), run("join carol", "carol /text"));
	}

	@Test
	void aTowerInAnotherWorldGivesNoSignalHere() {
		phones("alice", "bob");
		// t2 stands at the same coordinates as alice's spot but in the nether; she then returns to
		// the overworld.
		run("alice tp 0 64 0 nether", "alice /tower add t2", "alice tp 0 64 0");
		assertTrue(run("alice /text send " + number("bob") + " hi").contains("[alice] {dComms} Message sent!"));
		// Once t1 is gone, only the nether tower remains, and it gives no signal despite matching
		// coordinates.
		assertEquals(List.of("[alice] {dComms} You don't have enough signal. Please get closer to a signal tower."),
				run("alice /tower remove t1", "alice /text send " + number("bob") + " hi").subList(1, 2));
	}

	@Test
	void viewShowsTenTextsAPage() {
		phones("alice", "bob");
		// Twelve texts make one full page of ten and a second page holding the last two.
		for (int i = 1; i <= 12; i++) {
			run("alice /text send " + number("bob") + " m" + i);
		}
		// Numbering starts again at 1 on each page, so m11 is shown as [1].
		assertEquals(List.of("[bob] {dComms} Text Messages on page 2:", "[bob] [1] m11", "[bob] [2] m12"), run("bob /text view 2"));
		assertEquals(List.of("[bob] {dComms} This page doesn't exist."), run("bob /text view 3"));
		// Page 0 and a non-numeric page get the same reply as a page past the end.
		assertEquals(List.of("[bob] {dComms} This page doesn't exist."), run("bob /text view 0"));
		assertEquals(List.of("[bob] {dComms} This page doesn't exist."), run("bob /text view x"));
	}

	@Test
	void silentModeKeepsTheTextSoundFromPlaying() {
		phones("alice", "bob");
		// Slot 22 opens Settings, and clicking slot 13 there turns on silent mode, as the missing
		// sound line below shows.
		run("bob rightclick", "bob click 22", "bob click 13");
		assertEquals(List.of("[bob] {dComms} You have a new text message!", "[bob] Text from " + number("alice") + ": psst",
				"[alice] {dComms} Message sent!"), run("alice /text send " + number("bob") + " psst"));
	}
}
