/*
 * Exercises /call through the PluginTest harness. There, run(...) takes scripted actions such as
 * "<name> /call …", say, rightclick, click <slot>, tp, quit and wait <ticks>, and returns the
 * lines players saw, each tagged [name]. The tests cover ringing, answering and ending a call, the
 * automatic deny, refused calls, contact names, scrambled chat out of tower range, and cleanup on
 * quit or restart.
 */
package darwin.dcomms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.Test;

class CallTest extends PluginTest {

	// alice has called bob and bob has answered
	void inACall() {
		phones("alice", "bob");
		run("alice /call " + number("bob"), "bob /call accept");
	}

	@Test
	void ringAnswerTalkAndEndTheCall() {
		phones("alice", "bob", "carol");
		String alice = number("alice");
		assertEquals(List.of("[alice] {dComms} Calling " + number("bob") + "...",
				"[bob] {dComms} " + alice + " is calling you! /call accept or /call deny", "[bob] sound BLOCK_NOTE_BLOCK_CHIME"),
				run("alice /call " + number("bob")));
		// holdCaller is saved as an integer, so the expected value is Integer.valueOf of the
		// number string.
		assertEquals(Integer.valueOf(number("bob")), data("userdata.yml").get(uuid("alice") + ".holdCaller"));
		String started = "{dComms} Call started. Talk in the chat; end the call from your phone.";
		assertEquals(List.of("[bob] " + started, "[alice] " + started), run("bob /call accept"));
		assertEquals(List.of("[alice] " + alice + " says: hi", "[bob] " + alice + " says: hi"), run("alice say hi"));
		assertEquals(List.of("[alice] screen Call", "[alice]   13: End Call"), run("alice rightclick"));
		assertEquals(List.of("[alice] screen closed", "[bob] {dComms} Call ended.", "[alice] {dComms} Call ended."), run("alice click 13"));
		// Once the call has ended, chat is ordinary again and reaches all three online players.
		assertEquals(3, run("alice say bye").size());
		// No deny message arrives at the 400-tick mark for a call that was answered.
		assertEquals(List.of(), run("wait 400"));
	}

	@Test
	void anUnansweredCallIsDeniedAfterTwentySeconds() {
		phones("alice", "bob");
		run("alice /call " + number("bob"));
		assertEquals(List.of(), run("wait 399"));
		assertEquals(List.of("[alice] {dComms} The call was denied.", "[bob] {dComms} You denied the call automatically."), run("wait 1"));
		assertNull(data("userdata.yml").get(uuid("bob") + ".holdCaller"));
	}

	@Test
	void onlyThePlayerBeingRungAnswers() {
		phones("alice", "bob");
		run("alice /call " + number("bob"));
		// The caller cannot answer her own ring; after bob denies, the ring is gone, so a later
		// accept fails and the timer says nothing.
		assertEquals(List.of("[alice] {dComms} Nobody is calling you."), run("alice /call accept"));
		assertEquals(List.of("[alice] {dComms} The call was denied.", "[bob] {dComms} You denied the call."), run("bob /call deny"));
		assertEquals(List.of("[bob] {dComms} Nobody is calling you."), run("bob /call accept"));
		assertEquals(List.of(), run("wait 400"));
	}

	@Test
	void callsAreRefusedToYourselfUnknownOfflineAndBusyLines() {
		phones("alice", "bob", "carol", "dave");
		run("dave quit");
		// Refusals come in order: own number, unowned number, offline owner. Then bob's pending
		// ring makes him busy, and alice counts as already engaged.
		assertEquals(List.of("[alice] {dComms} You can't call yourself."), run("alice /call " + number("alice")));
		assertEquals(List.of("[alice] {dComms} Please enter a valid phone number or contact."), run("alice /call 12"));
		assertEquals(List.of("[alice] {dComms} This phone is switched off. Please try again later."), run("alice /call " + number("dave")));
		run("alice /call " + number("bob"));
		assertEquals(List.of("[carol] {dComms} This line is busy. Please try again later."), run("carol /call " + number("bob")));
		assertEquals(List.of("[alice] {dComms} You are already in a call."), run("alice /call " + number("carol")));
		// At z 5000 carol is out of range of every tower, so the signal check refuses first.
		assertEquals(List.of("[carol] {dComms} You don't have enough signal. Please get closer to a signal tower."),
				run("carol tp 0 64 5000", "carol /call " + number("alice")));
	}

	@Test
	void theReceiverSeesTheCallersContactNameAndASilentPhoneDoesNotRing() {
		phones("alice", "bob");
		// bob's clicks open Settings (slot 22) and toggle silent mode (slot 13), so no ringing
		// sound appears in the next assertion.
		run("bob /contact add " + number("alice") + " Mom", "bob rightclick", "bob click 22", "bob click 13", "alice /contact add " + number("bob") + " Bob");
		assertEquals(List.of("[alice] {dComms} Calling Bob...", "[bob] {dComms} Mom is calling you! /call accept or /call deny"), run("alice /call Bob"));
		run("bob /call accept");
		assertEquals(List.of("[alice] Mom says: hi", "[bob] Mom says: hi"), run("alice say hi"));
	}

	@Test
	void callChatIsScrambledWithoutTowerSignalAndATowerInAnotherWorldGivesNone() {
		// carol places tower t2 in the nether, which gives no signal to players in the overworld.
		run("join carol", "op carol", "carol tp 0 64 0 nether", "carol /tower add t2");
		inACall();
		String alice = number("alice");
		assertEquals(List.of("[alice] " + alice + " says: hi", "[bob] " + alice + " says: hi"), run("alice say hi"));
		// At x 3000 alice has no signal, so her call chat arrives as asterisks.
		assertEquals(List.of("[alice] " + alice + " says: *****", "[bob] " + alice + " says: *****"), run("alice tp 3000 64 0", "alice say hello"));
	}

	@Test
	void aPlayerWhoQuitsEndsTheOtherPartysCall() {
		inACall();
		// Quitting ends the call for the player left behind and clears her saved flags; her chat
		// is ordinary again.
		assertEquals(List.of("[alice] {dComms} Call ended."), run("bob quit"));
		FileConfiguration userdata = data("userdata.yml");
		assertFalse(userdata.getBoolean(uuid("alice") + ".isInCall"));
		assertNull(userdata.get(uuid("alice") + ".holdCaller"));
		assertEquals(List.of("[alice] <alice> hi"), run("alice say hi"));
	}

	@Test
	void aPlayerLeftInACallByARestartIsFreedOnQuittingWhileTheOtherIsAway() throws Exception {
		inACall();
		// After startServer the saved call flags remain; alice quitting while bob is absent still
		// clears them, without any message.
		startServer();
		assertEquals(List.of(), run("join alice", "alice quit"));
		FileConfiguration userdata = data("userdata.yml");
		assertFalse(userdata.getBoolean(uuid("alice") + ".isInCall"));
		assertNull(userdata.get(uuid("alice") + ".holdCaller"));
	}

	@Test
	void thePhoneCannotBeDroppedDuringACall() {
		inACall();
		// Dropping the phone is blocked during a call and allowed once End Call is clicked.
		assertEquals(List.of("[alice] {dComms} You can't drop your phone while in a call."), run("alice drop"));
		run("alice rightclick", "alice click 13");
		assertEquals(List.of("[alice] dropped dPhone"), run("alice drop"));
	}
}
