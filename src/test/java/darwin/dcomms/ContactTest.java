/*
 * Checks /contact through the scripted harness, reading userdata.yml back to confirm that the
 * number list, the name list and the name key change together.
 */
package darwin.dcomms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.Test;

class ContactTest extends PluginTest {

	@Test
	void addLocateAndRemove() {
		phones("alice", "bob");
		String bob = number("bob");
		assertEquals(List.of("[alice] {dComms} Contact added."), run("alice /contact add " + bob + " Bob"));
		FileConfiguration userdata = data("userdata.yml");
		assertEquals(List.of(bob), userdata.getStringList(uuid("alice") + ".contacts"));
		assertEquals(List.of("Bob"), userdata.getStringList(uuid("alice") + ".contactsList"));
		assertEquals("Bob", userdata.getString(uuid("alice") + "." + bob));
		// Coordinates are floored: 12.5 and -4.5 become 12 and -5.
		assertEquals(List.of("[alice] {dComms} Bob is at 12, 70, -5 in world."), run("bob tp 12.5 70 -4.5", "alice /contact location Bob"));
		assertEquals(List.of("[alice] {dComms} Contact removed."), run("alice /contact remove " + bob));
		userdata = data("userdata.yml");
		assertEquals(List.of(), userdata.getStringList(uuid("alice") + ".contacts"));
		assertEquals(List.of(), userdata.getStringList(uuid("alice") + ".contactsList"));
		assertNull(userdata.get(uuid("alice") + "." + bob));
	}

	@Test
	void addAndRemoveRefuseUnknownNumbersAndDuplicates() {
		phones("alice", "bob", "carol");
		run("alice /contact add " + number("bob") + " Bob");
		// Refusals come in order: an unowned number, a number already saved, a name already used,
		// removing a number never saved, add without a name, and a player with no phone.
		assertEquals(List.of("[alice] {dComms} Please enter a valid phone number."), run("alice /contact add 12 Twelve"));
		assertEquals(List.of("[alice] {dComms} This number is already in your contacts."), run("alice /contact add " + number("bob") + " Robert"));
		assertEquals(List.of("[alice] {dComms} A contact with this name already exists."), run("alice /contact add " + number("carol") + " Bob"));
		assertEquals(List.of("[alice] {dComms} This contact doesn't exist."), run("alice /contact remove " + number("carol")));
		assertEquals(List.of("[alice] {dComms} Invalid subcommand. Please try /contact."), run("alice /contact add " + number("carol")));
		assertEquals(List.of("[dave] {dComms} You need a phone in order to access this function."), run("join dave", "dave /contact"));
	}

	@Test
	void locationNeedsTheServerAndTheContactToAllowIt() throws Exception {
		phones("alice", "bob");
		run("alice /contact add " + number("bob") + " Bob");
		assertEquals(List.of("[alice] {dComms} This contact doesn't exist."), run("alice /contact location Rob"));
		// bob opens Settings and clicks slot 22 again, Toggle Location Services, which switches it
		// off.
		run("bob rightclick", "bob click 22", "bob click 22");
		assertEquals(List.of("[alice] {dComms} This contact has location services disabled."), run("alice /contact location Bob"));
		// Offline is reported before the location flag is read.
		run("bob quit");
		assertEquals(List.of("[alice] {dComms} This contact is offline."), run("alice /contact location Bob"));
		// With the server switch off, the refusal comes before any contact lookup.
		config("Phones.allowUseOfLocation", false);
		phones("alice");
		assertEquals(List.of("[alice] {dComms} Location services are disabled on this server."), run("alice /contact location Bob"));
	}
}
