/*
 * Tests what dComms does when it starts: the config.yml it writes the first time, whether it
 * enables with or without NoteBlockAPI, and which commands and menu entries remain when config.yml
 * switches modules or features off. Each test gets a fresh server folder from PluginTest. edit()
 * only writes config.yml, while config() writes and then restarts the server, so a run of edit()
 * calls ended by one config() takes effect all at once.
 */
package darwin.dcomms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

class StartTest extends PluginTest {

	@Test
	void firstStartWritesEveryDefaultUnderTheHeader() throws Exception {
		// The header is a comment and not a value, so it is checked on the file's raw text rather
		// than through the loaded configuration.
		assertTrue(Files.readString(new File(folder, "plugins/dComms/config.yml").toPath()).startsWith("# dComms v1.0, by Sam Rivers\n"));
		FileConfiguration config = data("config.yml");
		// get() without a type gives the stored object, so a missing key yields null and fails
		// instead of passing as a default false.
		assertEquals(false, config.get("doesConfigNeedReset"));
		assertEquals("&1{&9dComms&1}", config.getString("prefix"));
		assertEquals(List.of("phones", "walkietalkies"), config.getStringList("enableFollowingModules"));
		assertEquals(List.of("call", "text", "music"), config.getStringList("Phones.Features"));
		assertEquals("&eContacts", config.getString("Phones.Applications.displayName.Contacts"));
		// get() is used rather than getStringList(), because getStringList() would give an empty
		// list even for a missing key; this way the empty list has to be written to the file.
		assertEquals(List.of(), config.get("Phones.Applications.musicList"));
		assertEquals(2000, config.getInt("Phones.rangeToNearestTower"));
		assertEquals("BLOCK_NOTE_BLOCK_CHIME", config.getString("Phones.soundOnCallReceived"));
		assertEquals("&e$sender &bsays: &f$message", config.getString("Phones.chatPrefixForCalls"));
		assertEquals(List.of(), config.get("Phones.extraCommands"));
		assertEquals(500, config.getInt("walkieTalkies.maximumFrequency"));
		assertEquals(1000, config.getInt("walkieTalkies.rangeOfDevice"));
		assertEquals(List.of(), config.get("walkieTalkies.extraCommands"));
	}

	@Test
	void withoutNoteBlockAPIItStartsUnlessSongsAreListed() {
		// enabled again as on a server where NoteBlockAPI is not installed
		PluginManager manager = server.getPluginManager();
		manager.getPlugins().removeIf(plugin -> plugin.getName().equals("NoteBlockAPI"));
		JavaPlugin dcomms = (JavaPlugin) manager.getPlugin("dComms");
		// Disabling and then enabling the same plugin object runs its start-up again against the
		// changed plugin list, with an empty musicList, so it has to enable without the library.
		manager.disablePlugin(dcomms);
		manager.enablePlugin(dcomms);
		assertTrue(dcomms.isEnabled());
		manager.disablePlugin(dcomms);
		// The song is set on the plugin's in-memory config between disable and enable, so the next
		// enable sees a listed song with no NoteBlockAPI and has to end up disabled.
		dcomms.getConfig().set("Phones.Applications.musicList", List.of("tune"));
		manager.enablePlugin(dcomms);
		assertFalse(dcomms.isEnabled());
	}

	@Test
	void everyCommandIsServedWhenAllModulesAreOn() {
		// Alice holds both devices, so each module's commands find the item they require.
		run("join alice", "op alice", "alice /dcomms phone", "alice /dcomms walkietalkie");
		for (String command : List.of("call", "text", "music", "tower", "contact", "frequency")) {
			// Each command run without arguments answers with its help text, whose first line
			// contains this phrase; the command name is passed as the assertion message so a
			// failure says which command it was.
			assertTrue(run("alice /" + command).get(0).contains("full list of subcommands"), command);
		}
	}

	@Test
	void switchedOffModulesAndFeaturesAreLeftOut() throws Exception {
		// The first two edits are only saved; the config() call below saves the third and
		// restarts, so all three apply together.
		edit("enableFollowingModules", List.of("phones"));
		edit("Phones.useTowers", false);
		config("Phones.Features", List.of("text"));
		run("join alice", "op alice", "alice /dcomms phone");
		for (String command : List.of("call", "music", "tower", "frequency")) {
			assertEquals(List.of("[alice] /" + command), run("alice /" + command));
		}
		assertEquals(List.of("[alice] {dComms} This module isn't enabled."), run("alice /dcomms walkietalkie"));
		// no tower needed
		assertEquals(List.of("[alice] {dComms} You can't text yourself."), run("alice /text send " + number("alice") + " x"));
		List<String> menu = run("alice rightclick");
		// With only texting enabled, the menu keeps Texting in slot 4, Settings in slot 22 and
		// Exit in slot 35.
		assertEquals(List.of("[alice] screen dPhone", "[alice]   4: Texting (Text a contact or a phone number!)",
				"[alice]   22: Settings (Change the phone's settings!)", "[alice]   35: Exit"), menu);
	}
}
