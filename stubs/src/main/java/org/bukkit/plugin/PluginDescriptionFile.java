// Stand-in of Bukkit's PluginDescriptionFile: what a plugin.yml says.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final String name, main, version;
	private final List<String> commands = new ArrayList<>(), softDepend = new ArrayList<>();

	public PluginDescriptionFile(InputStream stream) {
		Map<?, ?> yaml = new Yaml().load(stream);
		// A missing key becomes the text null here, while Bukkit rejects a plugin.yml lacking
		// name, main or version.
		name = String.valueOf(yaml.get("name"));
		main = String.valueOf(yaml.get("main"));
		version = String.valueOf(yaml.get("version"));
		if (yaml.get("commands") instanceof Map<?, ?> map) {
			map.keySet().forEach(command -> commands.add(String.valueOf(command)));
		}
		if (yaml.get("softdepend") instanceof List<?> list) {
			list.forEach(plugin -> softDepend.add(String.valueOf(plugin)));
		}
	}

	public String getName() {
		return name;
	}

	public String getMain() {
		return main;
	}

	public String getVersion() {
		return version;
	}

	public List<String> getCommands() {
		return commands;
	}

	public List<String> getSoftDepend() {
		return softDepend;
	}
}
