// Stand-in of Bukkit's PluginManager: loads each plugin.yml on the classpath, enables plugins and passes events.
package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private record Handler(Plugin plugin, Listener listener, Method method) {
	}

	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final List<Handler> handlers = new ArrayList<>();

	// a plugin is loaded after those it names in softdepend; then all are enabled in that order
	public void loadPlugins(File pluginsFolder) throws ReflectiveOperationException, IOException {
		List<PluginDescriptionFile> pending = new ArrayList<>();
		// Plugins come from each plugin.yml on the classpath, and the folder only names their data
		// folders; Bukkit loads the jar files found in it.
		for (URL url : Collections.list(getClass().getClassLoader().getResources("plugin.yml"))) {
			try (InputStream stream = url.openStream()) {
				pending.add(new PluginDescriptionFile(stream));
			}
		}
		while (!pending.isEmpty()) {
			PluginDescriptionFile next = pending.stream()
					.filter(d -> pending.stream().noneMatch(other -> d.getSoftDepend().contains(other.getName())))
					.findFirst().orElse(pending.get(0));
			pending.remove(next);
			JavaPlugin plugin = (JavaPlugin) Class.forName(next.getMain()).getDeclaredConstructor().newInstance();
			plugin.init(next, new File(pluginsFolder, next.getName()));
			plugins.add(plugin);
		}
		for (JavaPlugin plugin : plugins) {
			enablePlugin(plugin);
		}
	}

	public List<JavaPlugin> getPlugins() {
		return plugins;
	}

	public Plugin getPlugin(String name) {
		return plugins.stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
	}

	public boolean isPluginEnabled(String name) {
		Plugin plugin = getPlugin(name);
		return plugin != null && plugin.isEnabled();
	}

	public void enablePlugin(Plugin plugin) {
		if (!plugin.isEnabled()) {
			Bukkit.getServer().print("[" + plugin.getName() + "] Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
			((JavaPlugin) plugin).setEnabled(true);
		}
	}

	public void disablePlugin(Plugin plugin) {
		((JavaPlugin) plugin).setEnabled(false);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				handlers.add(new Handler(plugin, listener, method));
			}
		}
	}

	// each enabled plugin's handler for this kind of event; a handler's failure is reported, the others still run
	public void callEvent(Event event) {
		for (Handler handler : new ArrayList<>(handlers)) {
			// Handlers run in registration order whatever their priority, and cancelled events
			// still reach them; Bukkit sorts by priority and skips handlers marked
			// ignoreCancelled.
			if (handler.plugin.isEnabled() && handler.method.getParameterTypes()[0].isInstance(event)) {
				try {
					handler.method.invoke(handler.listener, event);
				} catch (InvocationTargetException e) {
					Bukkit.getServer().report("Could not pass " + event.getClass().getSimpleName() + " to " + handler.plugin.getName(), e.getCause());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
