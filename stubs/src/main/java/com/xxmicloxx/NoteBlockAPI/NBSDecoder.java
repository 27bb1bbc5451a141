// Stand-in of NoteBlockAPI's NBSDecoder: reads a Note Block Studio file (the classic header, and the
// versioned one that starts with a zero short), all numbers little-endian.
package com.xxmicloxx.NoteBlockAPI;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NBSDecoder {
	public static Song parse(File file) {
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
			int length = readShort(in);
			int version = 0;
			if (length == 0) {
				version = in.readByte();
				in.readByte(); // vanilla instrument count
				if (version >= 3) {
					length = readShort(in);
				}
			}
			readShort(in); // layer count
			for (int i = 0; i < 4; i++) {
				skipString(in); // name, author, original author, description
			}
			float speed = readShort(in) / 100f;
			in.skipNBytes(3 + 5 * 4); // auto-save, its minutes, time signature; minutes spent, clicks, blocks added and removed
			skipString(in); // imported file name
			if (version >= 4) {
				in.skipNBytes(4); // loop, loop count, loop start tick
			}
			Map<Integer, List<Song.Note>> notes = new HashMap<>();
			int tick = -1;
			for (int jump = readShort(in); jump != 0; jump = readShort(in)) {
				tick += jump;
				for (int layerJump = readShort(in); layerJump != 0; layerJump = readShort(in)) {
					int instrument = in.readByte();
					int key = in.readByte();
					int pitch = 0;
					if (version >= 4) {
						in.skipNBytes(2); // velocity, panning
						pitch = readShort(in);
					}
					notes.computeIfAbsent(tick, t -> new ArrayList<>()).add(new Song.Note(instrument, key, pitch));
				}
			}
			return new Song(notes, Math.max(length, tick), speed);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static int readShort(DataInputStream in) throws IOException {
		return Short.reverseBytes(in.readShort());
	}

	private static void skipString(DataInputStream in) throws IOException {
		in.skipNBytes(Integer.reverseBytes(in.readInt()));
	}
}
