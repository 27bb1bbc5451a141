/*
 * Checks /dcomms: the version line, help that lists only the subcommands a player may use, handing
 * out the phone and walkie-talkie to operators, and config reload with an optional reset to
 * defaults.
 */
package darwin.dcomms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class DcommsCommandTest extends PluginTest {

	@Test
	void versionHelpAndDevices() {
		run("join alice", "op alice");
		assertEquals(List.of("[alice] {dComms} This server is running dComms v1.0.", "[alice] {dComms} For a list of all subcommands: /dcomms help"),
				run("alice /dcomms"));
		assertEquals(List.of("[alice] {dComms} dComms, full list of subcommands:", "[alice] /dcomms help Show this list.",
				"[alice] /dcomms phone Give yourself a phone.", "[alice] /dcomms walkietalkie Give yourself a walkie talkie.",
				"[alice] /dcomms reload Reload the config."), run("alice /dcomms help"));
		assertEquals(List.of("[alice] {dComms} dPhone added to your inventory!"), run("alice /dcomms phone"));
		assertEquals(List.of("[alice] {dComms} dWalkieTalkie added to your inventory!"), run("alice /dcomms walkietalkie"));
		// The phone lands in slot 0 as an iron ingot, and the walkie-talkie in slot 1 with a
		// coloured name.
		assertEquals(Material.IRON_INGOT, server.player("alice").getInventory().getItem(0).getType());
		assertEquals("§6dWalkieTalkie", server.player("alice").getInventory().getItem(1).getItemMeta().getDisplayName());
		assertEquals(List.of("[alice] {dComms} Invalid subcommand. Please try /dcomms help."), run("alice /dcomms nope"));
	}

	@Test
	void playersWithoutPermissionGetNoDevices() {
		run("join bob");
		assertEquals(List.of("[bob] {dComms} You do not have permission to do this command."), run("bob /dcomms phone"));
		assertEquals(List.of("[bob] {dComms} You do not have permission to do this command."), run("bob /dcomms walkietalkie"));
		// A non-operator's help shows only the help line, and the inventory stays empty.
		assertEquals(List.of("[bob] {dComms} dComms, full list of subcommands:", "[bob] /dcomms help Show this list."), run("bob /dcomms help"));
		assertNull(server.player("bob").getInventory().getItem(0));
	}

	@Test
	void reloadReadsTheEditedConfig() {
		run("join alice", "op alice");
		// edit changes config.yml on disk, while the running plugin keeps the old value until
		// reload.
		edit("prefix", "&2[Phones]");
		// the edit is kept until the reload
		run("alice /dcomms", "alice /dcomms reload");
		// Colour codes don't show in the recorded lines, so only "[Phones]" remains.
		assertEquals(List.of("[alice] [Phones] dPhone added to your inventory!"), run("alice /dcomms phone"));
	}

	@Test
	void reloadWritesTheDefaultsBackWhenAResetIsAsked() {
		run("join alice", "op alice");
		edit("prefix", "&2[Phones]");
		// With doesConfigNeedReset set, reload writes the default values back, the prefix and the
		// walkie-talkie range included, and clears the flag.
		edit("doesConfigNeedReset", true);
		assertEquals(List.of("[alice] {dComms} Config reloaded!"), run("alice /dcomms reload"));
		assertEquals("&1{&9dComms&1}", data("config.yml").getString("prefix"));
		assertFalse(data("config.yml").getBoolean("doesConfigNeedReset"));
		assertEquals(1000, data("config.yml").getInt("walkieTalkies.rangeOfDevice"));
	}
}
