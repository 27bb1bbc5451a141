/*
 * Checks that the configured extraCommands for calls and for walkie-talkies run from the console,
 * with $player, $sender and $message filled in.
 */
package darwin.dcomms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class ExtraCommandsTest extends PluginTest {

	@Test
	void theConsoleRunsTheCommandsOfCallsAndOfWalkieTalkies() throws Exception {
		edit("Phones.extraCommands", List.of("log call $player $sender $message"));
		config("walkieTalkies.extraCommands", List.of("log radio $player $sender $message"));
		phones("alice", "bob");
		run("bob /contact add " + number("alice") + " Mom", "alice /call " + number("bob"), "bob /call accept", "alice say hi");
		// The command appears on the fourth tick, not the third; $sender is bob's contact name for
		// alice.
		assertEquals(List.of(), run("wait 3"));
		assertEquals(List.of("CONSOLE issued server command: /log call alice Mom hi", "Unknown command. Type \"/help\" for help."), run("wait 1"));
		run("alice rightclick", "alice click 13", "alice /dcomms walkietalkie", "alice hold 2", "alice sneak on", "alice rightclick", "alice say over");
		assertEquals(List.of("CONSOLE issued server command: /log radio alice alice over", "Unknown command. Type \"/help\" for help."), run("wait 4"));
	}
}
