/*
 * Checks what joining does: a first join assigns a new phone number, registers it and writes the
 * user defaults, a later join keeps the number, and a text received while offline is announced
 * once.
 */
package darwin.dcomms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.Test;

class JoinTest extends PluginTest {

	@Test
	void firstJoinGivesAUniqueNumberAndTheUserDefaults() {
		run("join alice", "join bob");
		String alice = number("alice");
		// Numbers are nine digits with a non-zero first digit.
		assertTrue(alice.matches("[1-9][0-9]{8}"), alice);
		assertNotEquals(alice, number("bob"));
		FileConfiguration userdata = data("userdata.yml");
		assertEquals(List.of(alice, number("bob")), userdata.getStringList("numberList"));
		assertEquals(uuid("alice"), data("phonebook.yml").getString(alice));
		assertFalse(userdata.getBoolean(uuid("alice") + ".isInCall"));
		assertTrue(userdata.getBoolean(uuid("alice") + ".usingLocation"));
		assertFalse(userdata.getBoolean(uuid("alice") + ".isSilent"));
		assertEquals(0, userdata.get(uuid("alice") + ".totalTexts"));
		// The contacts page starts at 1.
		assertEquals(1, userdata.get(uuid("alice") + ".pages.contacts"));
	}

	@Test
	void aLaterJoinKeepsTheNumber() {
		run("join alice");
		String alice = number("alice");
		run("alice quit", "join alice");
		assertEquals(alice, number("alice"));
		assertEquals(List.of(alice), data("userdata.yml").getStringList("numberList"));
	}

	@Test
	void aLaterJoinTellsOnceOfATextThatCameWhileOffline() {
		phones("alice", "bob");
		run("bob quit");
		assertEquals(List.of("[alice] {dComms} Message sent!"), run("alice /text send " + number("bob") + " hi"));
		assertEquals(List.of("[bob] {dComms} You have a new text message!", "[bob] sound BLOCK_NOTE_BLOCK_PLING"), run("join bob"));
		// The notice is not repeated on the next join.
		assertEquals(List.of(), run("bob quit", "join bob"));
	}

	@Test
	void silentModeKeepsTheJoinNoticeQuiet() {
		phones("alice", "bob");
		// bob turns on silent mode in Settings (slot 22, then 13) before quitting, so his join
		// notice has no sound.
		run("bob rightclick", "bob click 22", "bob click 13", "bob quit", "alice /text send " + number("bob") + " hi");
		assertEquals(List.of("[bob] {dComms} You have a new text message!"), run("join bob"));
	}
}
