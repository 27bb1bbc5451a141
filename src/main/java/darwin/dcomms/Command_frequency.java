/*
 * Handles /frequency, letting a player who carries a walkie talkie store a tuning number in
 * userdata.yml under their UUID. Each call loads userdata.yml from disk and checks the inventory
 * for an item built the same way /dcomms walkietalkie builds it. It then checks the requested
 * number against the configured minimum and maximum and saves the file again before returning.
 */
package darwin.dcomms;

import java.io.File;
import java.io.IOException;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Command_frequency implements CommandExecutor {
	//the plugin
	dCommsMain plugin;
	//constructor for plugin
	public Command_frequency(dCommsMain instance) {
		plugin = instance;
	}

	//command
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		//prefix
		String prefix = plugin.getConfig().getString("prefix") + ChatColor.GRAY + " ";
		prefix = ChatColor.translateAlternateColorCodes('&', prefix);
		prefix = ChatColor.translateAlternateColorCodes('§', prefix);		
		
		//file
		File file_userdata = new File(plugin.getDataFolder(), "userdata.yml");
		// Loading fresh on each call and saving at the end means this call adds only its own
		// change to whatever the file already held.
		FileConfiguration userdata = YamlConfiguration.loadConfiguration(file_userdata);
		
		if (sender instanceof Player) {
			//convert sender to player
			Player player = (Player)sender;
			
			//walkie talkie item to search the inventory for
			Inventory inv = player.getInventory();
			ItemStack wtItem = new ItemStack(Material.getMaterial(plugin.getConfig().getString("walkieTalkies.Item")));
			ItemMeta wtMeta = wtItem.getItemMeta();
			String wtName = plugin.getConfig().getString("walkieTalkies.Name");
			wtName = ChatColor.translateAlternateColorCodes('&', wtName);
			wtName = ChatColor.translateAlternateColorCodes('§', wtName);
			wtMeta.setDisplayName(wtName);
			wtItem.setItemMeta(wtMeta);
			
			// containsAtLeast compares type and item meta, so only an item of the configured
			// Material carrying exactly the configured display name counts; a plain unnamed ingot
			// does not.
			if (!inv.containsAtLeast(wtItem, 1)) {
				player.sendMessage(prefix + ChatColor.RED + "You need a walkie talkie in order to access this function.");
				return true;
			}
			
			if (args.length == 0) {
				player.sendMessage(prefix + "Frequency, full list of subcommands:");
				player.sendMessage(ChatColor.YELLOW + "/frequency set (frequency) " + ChatColor.GRAY + "Set your frequency.");
			} else {
				//args
				String subcommand = args[0];
				switch (subcommand) {
				case "set": 
					if (args.length == 2) {
						Integer freq;
						try {
							// Text that is not an integer becomes -1, which the range check below
							// always rejects because of its freq >= 0 test.
							freq = Integer.parseInt(args[1].toString());
						} catch (NumberFormatException e) {
							freq = -1;
						}
						
						// With the default range, 250 passes and is stored at <uuid>.freq, while
						// 50, 600 or abc fail and the player is told the accepted range.
						if (freq >= plugin.getConfig().getInt("walkieTalkies.minimumFrequency") && freq <= plugin.getConfig().getInt("walkieTalkies.maximumFrequency") && freq >= 0) {
							player.sendMessage(prefix + ChatColor.GREEN + "The frequency has been set!");
							userdata.set(player.getUniqueId().toString() + ".freq", freq);
						} else {
							final Integer min = plugin.getConfig().getInt("walkieTalkies.minimumFrequency");
							final Integer max = plugin.getConfig().getInt("walkieTalkies.maximumFrequency");
							player.sendMessage(prefix + ChatColor.RED + "The walkie talkie can't access that frequency. Please try a value between " + ChatColor.YELLOW + min.toString() + ChatColor.RED + " and " + ChatColor.YELLOW + max.toString() + ChatColor.GRAY + ".");
						}
					} else {
						player.sendMessage(prefix + ChatColor.RED + "Invalid subcommand. Please try /frequency.");
						break;
					}
					break;
				default:
					player.sendMessage(prefix + ChatColor.RED + "Invalid subcommand. Please try /frequency.");
					break;
				}
			}
		}
		// The save runs for every sender, including the console or a player without a walkie
		// talkie, and in those cases rewrites the file with unchanged contents.
		try {
		userdata.save(file_userdata);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return true;
	}
	
	
}
