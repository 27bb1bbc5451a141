/*
 * Tests the walkie-talkie: setting a frequency within the configured range, switching the device
 * on and off, and how chat travels between devices. Defaults from config.yml apply: a maximum
 * frequency of 500 and a device range of 1000. Chat from a device that is on reaches only devices
 * on the same frequency, in place of ordinary chat.
 */
package darwin.dcomms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class WalkieTalkieTest extends PluginTest {

	// online with a walkie-talkie in hand, switched on, on this frequency
	void walkieTalkie(String player, int frequency) {
		// Sneaking comes before the right-click because only a sneaking right-click switches the
		// device on.
		run("join " + player, "op " + player, player + " /dcomms walkietalkie", player + " /frequency set " + frequency,
				player + " sneak on", player + " rightclick");
	}

	@Test
	void frequencyIsSetWithinTheConfiguredRange() {
		run("join alice", "op alice", "alice /dcomms walkietalkie");
		assertEquals(List.of("[alice] {dComms} The frequency has been set!"), run("alice /frequency set 250"));
		assertEquals(250, data("userdata.yml").getInt(uuid("alice") + ".freq"));
		// The lower bound of 100 in this message is not set by the maximumFrequency value checked
		// elsewhere.
		String outOfRange = "[alice] {dComms} The walkie talkie can't access that frequency. Please try a value between 100 and 500.";
		assertEquals(List.of(outOfRange), run("alice /frequency set 501"));
		assertEquals(List.of(outOfRange), run("alice /frequency set 99"));
		// Non-numeric input gets the same out-of-range reply, with no separate parse error.
		assertEquals(List.of(outOfRange), run("alice /frequency set abc"));
		// The refused values leave the stored frequency at 250.
		assertEquals(250, data("userdata.yml").getInt(uuid("alice") + ".freq"));
		assertEquals(List.of("[bob] {dComms} You need a walkie talkie in order to access this function."), run("join bob", "bob /frequency set 250"));
	}

	@Test
	void sneakAndRightClickSwitchItOnAndOff() {
		run("join alice", "op alice", "alice /dcomms walkietalkie");
		// A right-click while not sneaking does nothing and prints nothing.
		assertEquals(List.of(), run("alice rightclick"));
		assertEquals(List.of("[alice] {dComms} Walkie Talkie Enabled."), run("alice sneak on", "alice rightclick"));
		assertTrue(data("userdata.yml").getBoolean(uuid("alice") + ".isDeviceOn"));
		// Alice is still sneaking, so the next right-click switches the device off again.
		assertEquals(List.of("[alice] {dComms} Walkie Talkie Disabled."), run("alice rightclick"));
	}

	@Test
	void messagesReachTheSameFrequencyClearInRangeAndScrambledBeyond() {
		walkieTalkie("alice", 200);
		walkieTalkie("bob", 200);
		walkieTalkie("carol", 300);
		// Carol is on 300 and gets nothing; no ordinary "<alice> over" line appears, so the chat
		// line is consumed by the device. Only receivers get the sound, not the sender.
		assertEquals(List.of("[alice] On 200 by alice: over", "[bob] sound BLOCK_STONE_PLACE", "[bob] On 200 by alice: over"), run("alice say over"));
		// At 1000 blocks, the default range, the text still arrives but is scrambled: four
		// asterisks for "over".
		assertEquals(List.of("[alice] On 200 by alice: over", "[bob] sound BLOCK_STONE_PLACE", "[bob] On 200 by alice: ****"),
				run("bob tp 1000 64 0", "alice say over"));
		// A receiver in another world is treated as out of range, so the text is scrambled rather
		// than dropped.
		assertEquals(List.of("[alice] On 200 by alice: over", "[bob] sound BLOCK_STONE_PLACE", "[bob] On 200 by alice: ****"),
				run("bob tp 0 64 0 nether", "alice say over"));
	}

	@Test
	void aSwitchedOffWalkieTalkieNeitherSendsNorReceives() {
		walkieTalkie("alice", 200);
		walkieTalkie("bob", 200);
		run("bob rightclick");
		// Bob's device is off, so he receives nothing.
		assertEquals(List.of("[alice] On 200 by alice: over"), run("alice say over"));
		// With his device off, Bob's chat goes out as ordinary chat to everyone online.
		assertEquals(List.of("[alice] <bob> hi", "[bob] <bob> hi"), run("bob say hi"));
	}
}
