/*
 * Handles every chat message for two features: a player in a call and a player with a
 * walkie-talkie turned on. It reloads userdata, phonebook and towers YAML from disk, cancels the
 * public broadcast and delivers the formatted line only to the intended players. Call text is
 * scrambled when the caller is out of tower range. Walkie-talkie text reaches every online player
 * on the same frequency, scrambled when they are out of range. Each path schedules a delayed
 * CommandExecutor task. Both paths can run for one message when a caller also carries a
 * walkie-talkie that is turned on.
 */
package darwin.dcomms;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class onCallChatEvent implements Listener {
	
	dCommsMain plugin;
	
	public onCallChatEvent(dCommsMain instance) {
		plugin = instance;
	}
	
	@EventHandler
	public void callChatEventListener(AsyncPlayerChatEvent e) {
		// The files are loaded fresh on every message, so values saved by other handlers are seen
		// at once; a missing file loads as an empty configuration.
		File file_userdata = new File(plugin.getDataFolder(), "userdata.yml");
		FileConfiguration userdata = YamlConfiguration.loadConfiguration(file_userdata);
		File file_phonebook = new File(plugin.getDataFolder(), "phonebook.yml");
		FileConfiguration phonebook = YamlConfiguration.loadConfiguration(file_phonebook);
		File file_towers = new File(plugin.getDataFolder(), "towers.yml");
		FileConfiguration towers = YamlConfiguration.loadConfiguration(file_towers);
		Player player = e.getPlayer();
		
		if (userdata.getBoolean(player.getUniqueId().toString()+".isInCall")) {
			e.setCancelled(true);
			
			// USEFUL VARIABLES
			Integer receiver_phoneNumber = userdata.getInt(player.getUniqueId().toString()+".holdCaller");
			UUID receiver_uuid = UUID.fromString(phonebook.getString(receiver_phoneNumber.toString()));
			
			Player receiver = Bukkit.getPlayer(receiver_uuid);
			
			String sender;
			// Looks in the receiver's section for a key equal to the caller's number, so the
			// receiver sees their own contact label. For example, number 123456789 saved as "Home"
			// under the receiver's UUID shows "Home"; otherwise the raw number is shown.
			if (userdata.get(receiver_uuid.toString() + "." + userdata.getString(player.getUniqueId().toString()+".number")) == null) {
				sender = userdata.getString(player.getUniqueId().toString()+".number");
			} else {
				sender = userdata.getString(receiver_uuid.toString() + "." + userdata.getString(player.getUniqueId().toString()+".number"));
			}
			String message = e.getMessage();
			
			// CHECK FOR TOWER SIGNAL STRENGTH.
			
			if (plugin.getConfig().getBoolean("Phones.useTowers")) {
				
				ArrayList<String> towerList = new ArrayList<>();
				towerList = (ArrayList<String>) towers.getStringList("towerList");
				
				Boolean hasSignal = false;
				
				for (String s : towerList) {
					
					// Tower values have the form x/y/z/world, e.g. "100/64/-20/world" gives block
					// (100, 64, -20) in the world "world"; coordinates must be integers for
					// parseInt.
					String[] towerLocationParts = towers.getString(s).split("/");
					
					Location towerLocation = new Location(Bukkit.getServer().getWorld(towerLocationParts[3]), Integer.parseInt(towerLocationParts[0]), Integer.parseInt(towerLocationParts[1]), Integer.parseInt(towerLocationParts[2]));
					
					// The same-world test comes first because Location.distance throws for
					// locations in different worlds; the less-than comparison means a caller
					// exactly at the range limit has no signal.
					if (player.getLocation().getWorld().equals(towerLocation.getWorld()) && player.getLocation().distance(towerLocation) < plugin.getConfig().getInt("Phones.rangeToNearestTower")) {
						hasSignal = true;
					}

				}
				
				// One tower in range is enough; an empty tower list leaves hasSignal false, so
				// every message is scrambled.
				if (hasSignal == false) {
					message = ChatColor.MAGIC + message;
				}
			}
			

			
			// SEND THE MESSAGE
			String cfg_prefix = plugin.getConfig().getString("Phones.chatPrefixForCalls");
			cfg_prefix = ChatColor.translateAlternateColorCodes('&', cfg_prefix);
			cfg_prefix = ChatColor.translateAlternateColorCodes('§', cfg_prefix);
			
			String finalmessage = cfg_prefix;
			
			// $message is inserted before $player is replaced, so a "$player" typed by the caller
			// also becomes their name.
			finalmessage = finalmessage.replace("$sender", sender);
			finalmessage = finalmessage.replace("$message", message);
			finalmessage = finalmessage.replace("$player", player.getName());
			
			player.sendMessage(finalmessage);
			receiver.sendMessage(finalmessage);
			
			// Runs four ticks later on the server thread; the flag is true on the call path and
			// false on the walkie-talkie path.
			new CommandExecutor(plugin, player, message, sender, true).runTaskLater(plugin, 4);
		}
		
		Inventory inv = player.getInventory();
		
		// Builds a reference stack from the configured material and translated name;
		// containsAtLeast compares stacks with isSimilar, so a held item must match both.
		ItemStack wtItem = new ItemStack(Material.getMaterial(plugin.getConfig().getString("walkieTalkies.Item")));
		ItemMeta wtMeta = wtItem.getItemMeta();
		
		String wtName = plugin.getConfig().getString("walkieTalkies.Name");
		wtName = ChatColor.translateAlternateColorCodes('&', wtName);
		wtName = ChatColor.translateAlternateColorCodes('§', wtName);
		wtMeta.setDisplayName(wtName);
		
		wtItem.setItemMeta(wtMeta);
		
		// Players without the walkie-talkie stop here, including after the call path above has
		// already run.
		if (!inv.containsAtLeast(wtItem, 1)) {
			return;
		}
		
		if (userdata.getBoolean(player.getUniqueId().toString()+".isDeviceOn")) {
			e.setCancelled(true);
			
			Integer freq = userdata.getInt(player.getUniqueId().toString()+".freq");
			String message = e.getMessage();
			
			String cfg_prefix = plugin.getConfig().getString("walkieTalkies.chatPrefix");
			
			cfg_prefix = ChatColor.translateAlternateColorCodes('&', cfg_prefix);
			cfg_prefix = ChatColor.translateAlternateColorCodes('§', cfg_prefix);
			
			String finalmessage = cfg_prefix;
			
			finalmessage = finalmessage.replace("$player", player.getName());
			finalmessage = finalmessage.replace("$frequency", freq.toString());
			
			// Copied after $player and $frequency are filled but before $message, so the two
			// versions differ only in the message text.
			String rangemessage = finalmessage;
			
			finalmessage = finalmessage.replace("$message", message);
			// WHITE after the message ends the scrambling for any text that follows the
			// placeholder.
			rangemessage = rangemessage.replace("$message", ChatColor.MAGIC + message + ChatColor.WHITE);
			
			player.sendMessage(finalmessage);
			
			for (Player receiver : Bukkit.getOnlinePlayers()) {
				
				Inventory receiver_inv = receiver.getInventory();
				
				if (receiver_inv.containsAtLeast(wtItem, 1) && userdata.getBoolean(receiver.getUniqueId().toString()+".isDeviceOn")) {
				
					// freq is unboxed for this comparison, so it compares values, not Integer
					// identity.
					if (userdata.getInt(receiver.getUniqueId().toString() + ".freq") == freq) {
						// The sender already received their own copy above.
						if (receiver == player) {
						} else {
							// The sound plays for every listener on the frequency, whether or not
							// they are in range.
							Sound wtSound = Sound.valueOf(plugin.getConfig().getString("walkieTalkies.soundOnMessageReceived"));
							
							receiver.playSound(receiver.getLocation(), wtSound, 1, 1);
							
							if (player.getLocation().getWorld().equals(receiver.getLocation().getWorld()) && player.getLocation().distance(receiver.getLocation()) < plugin.getConfig().getInt("walkieTalkies.rangeOfDevice")) {
								receiver.sendMessage(finalmessage);
							} else {
								// Out of range: the message arrives scrambled
								receiver.sendMessage(rangemessage);
							}
						}
					}
				}
				
			}
			
			// Passes the sender's player name, not a phone number, unlike the call path.
			new CommandExecutor(plugin, player, message, player.getName(), false).runTaskLater(plugin, 4);
			
		}
	}
	
}
