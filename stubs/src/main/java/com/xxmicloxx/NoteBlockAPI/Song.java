// Stand-in of NoteBlockAPI's Song: its length and speed in ticks, and the notes of each tick.
package com.xxmicloxx.NoteBlockAPI;

import java.util.List;
import java.util.Map;

public class Song {
	// instrument 0 to 15, key 33 to 57 in a note block's range (45: F#4), fine pitch in cents
	public record Note(int instrument, int key, int pitch) {
	}

	private final Map<Integer, List<Note>> notes;
	private final int length;
	private final float speed;

	public Song(Map<Integer, List<Note>> notes, int length, float speed) {
		this.notes = notes;
		this.length = length;
		this.speed = speed;
	}

	public List<Note> getNotes(int tick) {
		return notes.getOrDefault(tick, List.of());
	}

	public int getLength() {
		return length;
	}

	// song ticks a second
	public float getSpeed() {
		return speed;
	}
}
