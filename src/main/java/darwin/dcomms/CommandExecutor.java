/*
 * Runs, as the console, each extra command the config lists for phone calls or for walkie-talkie
 * messages, after filling in the player's name, the sender and the message.
 */
package darwin.dcomms;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class CommandExecutor extends BukkitRunnable {

	dCommsMain plugin;
	Player player;
	String message;
	String sender;
	Boolean isCall;
	public CommandExecutor(dCommsMain instance, Player p, String msg, String sndr, Boolean call) {
		plugin = instance;
		player = p;
		message = msg;
		sender = sndr;
		isCall = call;
	}

	@Override
	public void run() {
		//THE EXTRA COMMANDS OF CALLS OR OF WALKIE TALKIES, RUN BY THE CONSOLE
		ArrayList<String> commands;
		// isCall picks the Phones list, otherwise the walkieTalkies one; a missing list gives no
		// commands to run.
		if(isCall) {
			commands = (ArrayList<String>) plugin.getConfig().getStringList("Phones.extraCommands");
		} else {
			commands = (ArrayList<String>) plugin.getConfig().getStringList("walkieTalkies.extraCommands");
		}
		
		for(String command : commands) {
			command = command.replace("$player", player.getName());
			command = command.replace("$sender", sender);
			// The message is filled in last, so a "$player" typed inside it stays as written;
			// "tell $player $message" for player Bob and message hi becomes "tell Bob hi".
			command = command.replace("$message", message);
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
		}
	}
}
