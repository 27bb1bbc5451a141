/*
 * Handles the /tower command, which manages the signal towers that /text send checks when
 * "Phones.useTowers" is on. Each call loads towers.yml, creating it if absent, and keeps two kinds
 * of entries there: a "towerList" list of names, and one key per name holding "X/Y/Z/world". "add"
 * records the player's current block position under a new name, "remove" deletes both the list
 * entry and the location key, and "list" prints all names. The file is saved at the end of every
 * call that does not throw.
 */
package darwin.dcomms;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class Command_tower implements CommandExecutor{

	/**
	 * Owning plugin, used for the data folder and the prefix setting.
	 */
	dCommsMain plugin;
	public Command_tower(dCommsMain instance) {
		plugin = instance;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		//LOADING TOWERS CONFIG
		File file_towers = new File(plugin.getDataFolder(), "towers.yml");
		if(!file_towers.exists()) {try {file_towers.createNewFile();} catch (IOException e) {e.printStackTrace();}}
		FileConfiguration towers = YamlConfiguration.loadConfiguration(file_towers);

		//SETTING THE PREFIX OF SENT MESSAGES
		String prefix = plugin.getConfig().getString("prefix") + ChatColor.GRAY + " ";
		prefix = ChatColor.translateAlternateColorCodes('&', prefix);
		prefix = ChatColor.translateAlternateColorCodes('§', prefix);
		
		// Senders that are not players get no reply, but towers.yml is still saved unchanged
		// below.
		if(sender instanceof Player)
		{
			Player player = (Player)sender;
			// Every subcommand, including the help listing, requires the dcomms.towers permission.
			if(player.hasPermission("dcomms.towers"))
			{
				if(args.length == 0)
				{
					player.sendMessage(prefix + "Tower, full list of subcommands:");
					player.sendMessage(ChatColor.YELLOW + "/tower add (name) " + ChatColor.GRAY + "Add a new signal point.");
					player.sendMessage(ChatColor.YELLOW + "/tower remove (name) " + ChatColor.GRAY + "Remove a signal point.");
					player.sendMessage(ChatColor.YELLOW + "/tower list " + ChatColor.GRAY + "Lists all towers.");
				}
				else
				{
					switch(args[0])
					{
						case "add":
							if(args.length == 2)
							{
								ArrayList<String> towerList = (ArrayList<String>) towers.getStringList("towerList");
								// Tower names must be unique, because each name is also the key of
								// its location entry.
								if(!towerList.contains(args[1].toString()))
								{
									player.sendMessage(prefix + ChatColor.GREEN + "Signal tower created.");
									towerList.add(args[1].toString());
									towers.set("towerList", towerList);
									
									//GETTING PLAYER'S LOCATION AND SETTING IT INSIDE THE CONFIG
									Location towerLocation = player.getLocation();
									
									// Stores block coordinates and the world name joined by '/'.
									// Command_text splits this string and reads parts 0 to 2 as
									// integers and part 3 as the world name.
									towers.set(args[1].toString(), towerLocation.getBlockX() + "/" + towerLocation.getBlockY() + "/" + towerLocation.getBlockZ() + "/" + towerLocation.getWorld().getName());
								}
								else
								{
									player.sendMessage(prefix + ChatColor.RED + "This signal point name already exists.");
								}
								break;
							}
							else
							{
								player.sendMessage(prefix + ChatColor.RED + "Invalid subcommand. Please try /tower.");
								break;
							}
						case "remove":
							if(args.length == 2)
							{
								ArrayList<String> towerList = (ArrayList<String>) towers.getStringList("towerList");
								if(towerList.contains(args[1].toString()))
								{
									player.sendMessage(prefix + "Signal tower removed.");
									towerList.remove(args[1].toString());
									towers.set("towerList", towerList);
									// Setting the key to null removes the tower's location entry.
									towers.set(args[1], null);
								}
								else
								{
									player.sendMessage(prefix + ChatColor.RED + "This tower doesn't exist.");
								}
								break;
							}
							else
							{
								player.sendMessage(prefix + ChatColor.RED + "Invalid subcommand. Please try /tower.");
								break;
							}
						case "list":
							if(args.length == 1)
							{
								// The names are printed on one line, separated by green "[]"
								// markers, with an empty list showing only "[]".
								String finalList = ChatColor.GREEN + "[]";
								
								ArrayList<String> towerList = (ArrayList<String>) towers.getStringList("towerList");
								
								player.sendMessage(prefix + "List of existing towers:");
								for(String i : towerList)
								{
									finalList += " " + ChatColor.YELLOW + i + ChatColor.GREEN + " []";
								}
								
								player.sendMessage(finalList);
								
								break;
							}
							else
							{
								player.sendMessage(prefix + ChatColor.RED + "Invalid subcommand. Please try /tower.");
								break;
							}
						default:
							player.sendMessage(prefix + ChatColor.RED + "Invalid subcommand. Please try /tower.");
					}
				}
			}
			else
			{
				player.sendMessage(prefix + ChatColor.RED + "You do not have permission to do this command.");
			}
		}
		
		//SAVE CONFIG
		try {towers.save(file_towers);} catch (IOException e1) {e1.printStackTrace();}
		
		return true;
	}
}
