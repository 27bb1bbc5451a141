// Stand-in of Bukkit's FileConfiguration: YAML through SnakeYAML, '.' paths into nested sections.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private Map<String, Object> root = new LinkedHashMap<>();
	private String header;

	public class Options {
		public Options header(String value) {
			header = value;
			return this;
		}
	}

	public Options options() {
		return new Options();
	}

	public Object get(String path) {
		Object node = root;
		for (String key : path.split("\\.")) {
			if (!(node instanceof Map<?, ?> section)) {
				return null;
			}
			node = section.get(key);
		}
		// A section comes back as a plain Map here, where Bukkit gives a ConfigurationSection.
		return node;
	}

	// a null value removes the path
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.get(keys[i]) instanceof Map)) {
				if (value == null) {
					return;
				}
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) section.get(keys[i]);
		}
		if (value == null) {
			section.remove(keys[keys.length - 1]);
		} else {
			section.put(keys[keys.length - 1], value);
		}
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		return get(path) instanceof Number number ? number.intValue() : 0;
	}

	public boolean getBoolean(String path) {
		return get(path) instanceof Boolean bool && bool;
	}

	public List<String> getStringList(String path) {
		ArrayList<String> list = new ArrayList<>();
		if (get(path) instanceof List<?> values) {
			for (Object value : values) {
				if (value != null) {
					// Every non-null entry is kept as text, nested lists and maps included;
					// Bukkit's getStringList keeps only strings, numbers, booleans and characters.
					list.add(value.toString());
				}
			}
		}
		return list;
	}

	public void save(File file) throws IOException {
		DumperOptions style = new DumperOptions();
		style.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		String dump = root.isEmpty() ? "" : new Yaml(style).dump(root);
		StringBuilder text = new StringBuilder();
		if (header != null) {
			header.lines().forEach(line -> text.append("# ").append(line).append('\n'));
		}
		file.getAbsoluteFile().getParentFile().mkdirs();
		Files.writeString(file.toPath(), text + dump, StandardCharsets.UTF_8);
	}

	// the leading '#' lines are the header; every key is read back as a string
	void load(File file) throws IOException {
		String text = Files.readString(file.toPath(), StandardCharsets.UTF_8);
		StringBuilder head = new StringBuilder();
		for (String line : text.lines().takeWhile(line -> line.startsWith("#")).toList()) {
			head.append(head.length() == 0 ? "" : "\n").append(line.replaceFirst("^# ?", ""));
		}
		header = head.length() == 0 ? null : head.toString();
		root = section(new Yaml().load(text));
	}

	private static Map<String, Object> section(Object loaded) {
		Map<String, Object> section = new LinkedHashMap<>();
		if (loaded instanceof Map<?, ?> map) {
			map.forEach((key, value) -> section.put(String.valueOf(key), value instanceof Map ? section(value) : value));
		}
		return section;
	}
}
