// Stand-in of Bukkit's BukkitRunnable: runs on the stand-in server's ticks (20 a second).
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
	public void runTaskLater(Plugin plugin, long delay) {
		Bukkit.getServer().schedule(this, delay, 0);
	}

	public void runTaskTimer(Plugin plugin, long delay, long period) {
		Bukkit.getServer().schedule(this, delay, period);
	}

	public void cancel() {
		Bukkit.getServer().cancel(this);
	}
}
