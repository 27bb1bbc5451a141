// Stand-in of NoteBlockAPI's RadioSongPlayer: plays each tick's notes to its players as note-block sounds
// at the note's pitch, on the server's ticks, until the song ends.
package com.xxmicloxx.NoteBlockAPI;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class RadioSongPlayer {
	private static final Sound[] INSTRUMENTS = { Sound.BLOCK_NOTE_BLOCK_HARP, Sound.BLOCK_NOTE_BLOCK_BASS,
			Sound.BLOCK_NOTE_BLOCK_BASEDRUM, Sound.BLOCK_NOTE_BLOCK_SNARE, Sound.BLOCK_NOTE_BLOCK_HAT,
			Sound.BLOCK_NOTE_BLOCK_GUITAR, Sound.BLOCK_NOTE_BLOCK_FLUTE, Sound.BLOCK_NOTE_BLOCK_BELL,
			Sound.BLOCK_NOTE_BLOCK_CHIME, Sound.BLOCK_NOTE_BLOCK_XYLOPHONE, Sound.BLOCK_NOTE_BLOCK_IRON_XYLOPHONE,
			Sound.BLOCK_NOTE_BLOCK_COW_BELL, Sound.BLOCK_NOTE_BLOCK_DIDGERIDOO, Sound.BLOCK_NOTE_BLOCK_BIT,
			Sound.BLOCK_NOTE_BLOCK_BANJO, Sound.BLOCK_NOTE_BLOCK_PLING };

	private final Song song;
	private final List<Player> players = new ArrayList<>();
	private BukkitRunnable task;
	private int serverTicks;
	private int tick = -1;

	public RadioSongPlayer(Song song) {
		this.song = song;
	}

	public void addPlayer(Player player) {
		players.add(player);
	}

	public boolean isPlaying() {
		return task != null;
	}

	public void setPlaying(boolean playing) {
		if (playing && task == null) {
			task = new BukkitRunnable() {
				@Override
				public void run() {
					playTicks();
				}
			};
			task.runTaskTimer(Bukkit.getPluginManager().getPlugin("NoteBlockAPI"), 1, 1);
		} else if (!playing && task != null) {
			task.cancel();
			task = null;
		}
	}

	// the song ticks that this server tick reaches
	private void playTicks() {
		int reached = (int) (serverTicks++ * song.getSpeed() / 20);
		while (tick < reached && tick < song.getLength()) {
			tick++;
			for (Song.Note note : song.getNotes(tick)) {
				float pitch = (float) Math.pow(2, (note.key() - 45 + note.pitch() / 100.0) / 12);
				for (Player player : players) {
					if (player.isOnline() && note.instrument() < INSTRUMENTS.length) {
						player.playSound(player.getLocation(), INSTRUMENTS[note.instrument()], 1, pitch);
					}
				}
			}
		}
		if (tick >= song.getLength()) {
			setPlaying(false);
		}
	}
}
