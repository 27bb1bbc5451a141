/*
 * Checks /music: a song named in Phones.Applications.musicList with a matching .nbs file under
 * plugins/dComms/music plays its notes as sounds on later server ticks. A second play is refused
 * until the first ends, and unlisted or missing songs are refused.
 */
package darwin.dcomms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class MusicTest extends PluginTest {

	// a Note Block Studio song at 10 ticks a second: a harp F#4 at tick 0, a bass an octave up at tick 2
	void song(String name) throws Exception {
		// Note Block Studio files are little-endian, so the byte order is set before anything is
		// written.
		ByteBuffer nbs = ByteBuffer.allocate(80).order(ByteOrder.LITTLE_ENDIAN);
		nbs.putShort((short) 3).putShort((short) 1).put(new byte[16]).putShort((short) 1000).put(new byte[27]);
		nbs.putShort((short) 1).putShort((short) 1).put((byte) 0).put((byte) 45).putShort((short) 0);
		nbs.putShort((short) 2).putShort((short) 1).put((byte) 1).put((byte) 57).putShort((short) 0).putShort((short) 0);
		File file = new File(folder, "plugins/dComms/music/" + name + ".nbs");
		file.getParentFile().mkdirs();
		// Only the bytes written so far are saved, not the whole 80-byte buffer.
		Files.write(file.toPath(), Arrays.copyOf(nbs.array(), nbs.position()));
	}

	@Test
	void aListedSongPlaysItsNotesOnTheServerTicks() throws Exception {
		config("Phones.Applications.musicList", List.of("tune"));
		song("tune");
		run("join alice");
		assertEquals(List.of("[alice] {dComms} List of available songs:", "[alice] [] tune []"), run("alice /music list"));
		assertEquals(List.of("[alice] {dComms} Now playing: tune."), run("alice /music play tune"));
		assertEquals(List.of("[alice] sound BLOCK_NOTE_BLOCK_HARP"), run("wait 4"));
		// A second play while the song is still running is refused.
		assertEquals(List.of("[alice] {dComms} Please wait for the current song to finish."), run("alice /music play tune"));
		assertEquals(List.of("[alice] sound BLOCK_NOTE_BLOCK_BASS pitch 2.00"), run("wait 1"));
		assertEquals(List.of(), run("wait 100"));
		// Once the song has ended, play works again.
		assertEquals(List.of("[alice] {dComms} Now playing: tune."), run("alice /music play tune"));
	}

	@Test
	void songsNotListedOrWithoutTheirFileAreRefused() throws Exception {
		run("join alice");
		// With no musicList there is nothing to play; a listed name with no file gets the
		// administrator message.
		assertEquals(List.of("[alice] {dComms} No music found."), run("alice /music play tune"));
		config("Phones.Applications.musicList", List.of("tune"));
		run("join alice");
		assertEquals(List.of("[alice] {dComms} That's an invalid song."), run("alice /music play other"));
		assertEquals(List.of("[alice] {dComms} The specified file doesn't exist. Please contact an administrator to fix this issue."),
				run("alice /music play tune"));
	}
}
