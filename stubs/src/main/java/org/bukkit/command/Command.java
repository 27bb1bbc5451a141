// Stand-in of Bukkit's plugin command: a command named in a plugin.yml and its executor.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public class Command {
	private final String name;
	private final Plugin owner;
	private CommandExecutor executor;

	public Command(String name, Plugin owner) {
		this.name = name;
		this.owner = owner;
	}

	public String getName() {
		return name;
	}

	public Plugin getPlugin() {
		return owner;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	// as a server does: the usage line when there is no executor or it returns false
	public boolean execute(CommandSender sender, String label, String[] args) {
		boolean done = executor != null && executor.onCommand(sender, this, label, args);
		if (!done) {
			sender.sendMessage("/" + name);
		}
		return done;
	}
}
