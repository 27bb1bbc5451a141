package darwin.dcomms;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

// dComms as the stand-in server loads it (plugin.yml, onEnable), in a fresh server folder for each test
abstract class PluginTest {
	@TempDir
	File folder;
	Server server;

	@BeforeEach
	void startServer() throws Exception {
		// Each call makes a new server on the same folder, so files written by earlier starts stay
		// in place.
		server = new Server(folder, null);
		server.start();
	}

	// console lines, as in the README; gives back what they printed
	List<String> run(String... lines) {
		return server.run(lines);
	}

	FileConfiguration data(String file) {
		return YamlConfiguration.loadConfiguration(new File(folder, "plugins/dComms/" + file));
	}

	// as an owner does: edits config.yml, then restarts the server
	void config(String path, Object value) throws Exception {
		edit(path, value);
		// edit only writes the file and the new server reads it on start, so several edits
		// followed by one config call all take effect together.
		startServer();
	}

	void edit(String path, Object value) {
		FileConfiguration config = data("config.yml");
		config.set(path, value);
		try {
			config.save(new File(folder, "plugins/dComms/config.yml"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	String uuid(String player) {
		return server.player(player).getUniqueId().toString();
	}

	String number(String player) {
		return data("userdata.yml").getString(uuid(player) + ".number");
	}

	// players online with a phone, and a signal tower where they stand
	void phones(String... players) {
		for (String player : players) {
			run("join " + player, "op " + player, player + " /dcomms phone");
		}
		// The tower goes where the first player stands; calling this with no players throws.
		run(players[0] + " /tower add t1");
	}
}
