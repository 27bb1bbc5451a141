// Stand-in of the NoteBlockAPI plugin: it only has to be there and enabled; songs play on the server's ticks.
package com.xxmicloxx.NoteBlockAPI;

import org.bukkit.plugin.java.JavaPlugin;

public class NoteBlockAPIPlugin extends JavaPlugin {
}
