// Stand-in of Bukkit's Plugin.
package org.bukkit.plugin;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Bukkit's Plugin declares many more methods.
 */
public interface Plugin {
	String getName();

	PluginDescriptionFile getDescription();

	File getDataFolder();

	FileConfiguration getConfig();

	boolean isEnabled();
}
