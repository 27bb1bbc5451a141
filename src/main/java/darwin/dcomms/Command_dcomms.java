/*
 * Handles the /dcomms command for players. With no arguments it reports the plugin version; with
 * one argument it runs reload, help, phone or walkietalkie. Each branch reads the plugin's shared
 * configuration on every call, so values picked up by reload apply to later commands at once. The
 * reload branch can rebuild the whole config from built-in defaults. The phone and walkietalkie
 * branches build a named item from the Item and Name keys those defaults write. Permission nodes
 * and the enableFollowingModules list decide what each branch does for a given player.
 */
package darwin.dcomms;

import java.io.File;
import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Executor for /dcomms; it keeps the plugin only to reach its config, data folder and description.
 */
public class Command_dcomms implements CommandExecutor {
	//the plugin
	dCommsMain plugin;
	public Command_dcomms(dCommsMain instance) {
		plugin = instance;
	}

	//the actual command
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Non-player senders such as the console get no reply, and the method still returns true,
		// so Bukkit never prints the command's usage text.
		if (sender instanceof Player) {
			//converting sender to player, and defining useful global strings
			Player player = (Player) sender;
			// The configured prefix is followed by a gray space so each message body after it
			// starts gray; the two translations turn & codes, and codes already written with §,
			// into chat colors.
			String prefix = plugin.getConfig().getString("prefix") + ChatColor.GRAY + " ";
			prefix = ChatColor.translateAlternateColorCodes('&', prefix);
			prefix = ChatColor.translateAlternateColorCodes('§', prefix);

			final String noperm = prefix + ChatColor.RED + "You do not have permission to do this command.";
			final String wrong = prefix + ChatColor.RED + "Invalid subcommand. Please try /dcomms help.";
			final String nomodule = prefix + ChatColor.RED + "This module isn't enabled.";

			//no arguments: show version
			if (args.length == 0) {
				// The version comes from the plugin description, not from config.yml, so reload
				// does not change it.
				final String version = plugin.getDescription().getVersion();
				player.sendMessage(prefix + "This server is running " + ChatColor.YELLOW + "dComms v" + version + ChatColor.GRAY + ".");
				player.sendMessage(prefix + "For a list of all subcommands: " + ChatColor.YELLOW + "/dcomms help");
			} 

			else if (args.length == 1) {
				//args
				String subcommand = args[0];
				// The enabled module list is read once here and shared by help, phone and
				// walkietalkie; a call with two or more arguments matches neither branch above and
				// sends nothing.
				ArrayList<String> modules = (ArrayList<String>) plugin.getConfig().getStringList("enableFollowingModules");
				switch (subcommand) {
				case "reload":
					if (player.hasPermission("dcomms.reload")) {
						plugin.reloadConfig();
						// Defaults are written when the flag is true or the key is absent
						// entirely, since get returns null only for a missing key; an explicit
						// false keeps the current values.
						if (plugin.getConfig().getBoolean("doesConfigNeedReset") == true || plugin.getConfig().get("doesConfigNeedReset") == null) {
							//reset needed or flag missing
							File configFile = new File(plugin.getDataFolder(), "config.yml");
							// Deleting the file drops the stored copy. The values set next,
							// starting with the flag set to false so a later reload skips this
							// block, go to the in-memory config and reach disk only through
							// saveConfig at the end.
							configFile.delete();

							//dcomms config defaults
							//reset?
							plugin.getConfig().set("doesConfigNeedReset", false);
							//prefix
							final String cfg_prefix = "&1{&9dComms&1}";
							plugin.getConfig().set("prefix", cfg_prefix);
							//modules
							final ArrayList<String> cfg_toUse = new ArrayList<String>();
							// These module names are the exact strings that help, phone and
							// walkietalkie look for in enableFollowingModules.
							cfg_toUse.add("phones");
							cfg_toUse.add("walkietalkies");
							plugin.getConfig().set("enableFollowingModules", cfg_toUse);

							//phones and features
							//materials
							final String cfg_materials_Phone = "IRON_INGOT";
							final String cfg_materials_phoneName = "&6dPhone";
							// Phones.Item must name a Bukkit Material constant, because the phone
							// branch passes it to Material.getMaterial; Name is a color-coded
							// display name.
							plugin.getConfig().set("Phones.Item", cfg_materials_Phone);
							plugin.getConfig().set("Phones.Name", cfg_materials_phoneName);
							//features
							final ArrayList<String> cfg_phone_features = new ArrayList<String>();
							cfg_phone_features.add("call");
							cfg_phone_features.add("text");
							cfg_phone_features.add("music");
							plugin.getConfig().set("Phones.Features", cfg_phone_features);
							//phone gui header
							final String cfg_phone_guiheader = "&fdPhone";
							plugin.getConfig().set("Phones.guiHeader", cfg_phone_guiheader);
							//phone applications
							final String cfg_phone_appName_Settings = "&eSettings";
							final String cfg_phone_appName_Phone = "&ePhone";
							final String cfg_phone_appName_Texting = "&eTexting";
							final String cfg_phone_appName_Contacts = "&eContacts";
							final String cfg_phone_appName_Music = "&eMusic";
							plugin.getConfig().set("Phones.Applications.displayName.Settings", cfg_phone_appName_Settings);
							plugin.getConfig().set("Phones.Applications.displayName.Phone", cfg_phone_appName_Phone);
							plugin.getConfig().set("Phones.Applications.displayName.Texting", cfg_phone_appName_Texting);
							plugin.getConfig().set("Phones.Applications.displayName.Contacts", cfg_phone_appName_Contacts);
							plugin.getConfig().set("Phones.Applications.displayName.Music", cfg_phone_appName_Music);
							final ArrayList<String> cfg_phone_app_musicList = new ArrayList<>();
							plugin.getConfig().set("Phones.Applications.musicList", cfg_phone_app_musicList);
							//settings
							final Boolean cfg_phone_settings_useLocationFeatures = true;
							plugin.getConfig().set("Phones.allowUseOfLocation", cfg_phone_settings_useLocationFeatures);
							final Boolean cfg_phone_useTowers = true;
							plugin.getConfig().set("Phones.useTowers", cfg_phone_useTowers);
							final Integer cfg_phone_range = 2000;
							plugin.getConfig().set("Phones.rangeToNearestTower", cfg_phone_range);
							//sound to play
							final String cfg_phone_soundCall = "BLOCK_NOTE_BLOCK_CHIME";
							final String cfg_phone_soundText = "BLOCK_NOTE_BLOCK_PLING";
							plugin.getConfig().set("Phones.soundOnCallReceived", cfg_phone_soundCall);
							plugin.getConfig().set("Phones.soundOnMessageReceived", cfg_phone_soundText);
							//chat logger prefixes
							final String cfg_phone_chatPrefixForCalls = "&e$sender &bsays: &f$message";
							final String cfg_phone_chatPrefixForTexts = "&bText from &e$sender&b: &f$message";
							plugin.getConfig().set("Phones.chatPrefixForCalls", cfg_phone_chatPrefixForCalls);
							plugin.getConfig().set("Phones.chatPrefixForTexts", cfg_phone_chatPrefixForTexts);
							//extra commands
							final ArrayList<String> cfg_phone_extraCommands = new ArrayList<String>();
							plugin.getConfig().set("Phones.extraCommands", cfg_phone_extraCommands);

							//walkietalkies
							//materials
							final String cfg_materials_walkieTalkie = "GOLD_INGOT";
							final String cfg_materials_wtName = "&6dWalkieTalkie";
							plugin.getConfig().set("walkieTalkies.Item", cfg_materials_walkieTalkie);
							plugin.getConfig().set("walkieTalkies.Name", cfg_materials_wtName);
							//settings
							final Integer cfg_wt_minFreq = 100;
							final Integer cfg_wt_maxFreq = 500;
							plugin.getConfig().set("walkieTalkies.minimumFrequency", cfg_wt_minFreq);
							plugin.getConfig().set("walkieTalkies.maximumFrequency", cfg_wt_maxFreq);
							final Integer cfg_wt_useRange = 1000;
							plugin.getConfig().set("walkieTalkies.rangeOfDevice", cfg_wt_useRange);
							//sound
							final String cfg_wt_sound = "BLOCK_STONE_PLACE";
							plugin.getConfig().set("walkieTalkies.soundOnMessageReceived", cfg_wt_sound);
							//chat logger
							final String cfg_wt_prefix = "&8On &f$frequency&8 by &7$player&8: &f$message";
							plugin.getConfig().set("walkieTalkies.chatPrefix", cfg_wt_prefix);
							//extra commands
							final ArrayList<String> cfg_wt_extraCommands = new ArrayList<String>();
							plugin.getConfig().set("walkieTalkies.extraCommands", cfg_wt_extraCommands);
							plugin.saveConfig();
						}
						
						//global
						player.sendMessage(prefix + ChatColor.GREEN + "Config reloaded!");
					} else {
						player.sendMessage(noperm);
					}

					break;
				case "help":
					player.sendMessage(prefix + "dComms, full list of subcommands:");
					player.sendMessage(ChatColor.YELLOW + "/dcomms help " + ChatColor.GRAY + "Show this list.");
					// Each optional help line appears only when the player holds that permission
					// and, for items, when the module is listed, so players see just the
					// subcommands they can run.
					if(player.hasPermission("dcomms.give.phones") && modules.contains("phones")) {
						player.sendMessage(ChatColor.YELLOW + "/dcomms phone " + ChatColor.GRAY + "Give yourself a phone.");
					}
					if(player.hasPermission("dcomms.give.walkietalkies") && modules.contains("walkietalkies")) {
						player.sendMessage(ChatColor.YELLOW + "/dcomms walkietalkie " + ChatColor.GRAY + "Give yourself a walkie talkie.");
					}
					if(player.hasPermission("dcomms.reload")) {
						player.sendMessage(ChatColor.YELLOW + "/dcomms reload " + ChatColor.GRAY + "Reload the config.");
					}
					break;
				case "phone":
					// The module check comes before the permission check, so even a permitted
					// player gets the not-enabled message when phones is absent from the list.
					if (modules.contains("phones")) {
						//permission
						if(player.hasPermission("dcomms.give.phones") || player.hasPermission("dcomms.give.*")) { 
							//give
							Inventory inv = player.getInventory();
							// The item is rebuilt from the current config on each call: the
							// Material named by Phones.Item, with the translated Phones.Name as
							// display name. The defaults give an iron ingot named dPhone in gold.
							ItemStack phoneItem = new ItemStack(Material.getMaterial(plugin.getConfig().getString("Phones.Item")));
							ItemMeta phoneMeta = phoneItem.getItemMeta();
							//name
							String phoneName = plugin.getConfig().getString("Phones.Name");
							phoneName = ChatColor.translateAlternateColorCodes('&', phoneName);
							phoneName = ChatColor.translateAlternateColorCodes('§', phoneName);
							phoneMeta.setDisplayName(phoneName);
							phoneItem.setItemMeta(phoneMeta);
							inv.addItem(phoneItem);
							player.sendMessage(prefix + phoneName + ChatColor.GRAY + " added to your inventory!");
						} else {
							player.sendMessage(noperm);
						}
					} else {
						player.sendMessage(nomodule);
					}
					break;
				case "walkietalkie":
					// Mirrors the phone branch with the walkieTalkies keys and permission. The
					// display name set here must match the one /frequency builds, because that
					// command searches the inventory for an item with the same name.
					if (modules.contains("walkietalkies")) {
						//permission
						if(player.hasPermission("dcomms.give.walkietalkies") || player.hasPermission("dcomms.give.*")) { 
							//give
							Inventory inv = player.getInventory();
							ItemStack wtItem = new ItemStack(Material.getMaterial(plugin.getConfig().getString("walkieTalkies.Item")));
							ItemMeta wtMeta = wtItem.getItemMeta();
							//name
							String wtName = plugin.getConfig().getString("walkieTalkies.Name");
							wtName = ChatColor.translateAlternateColorCodes('&', wtName);
							wtName = ChatColor.translateAlternateColorCodes('§', wtName);
							wtMeta.setDisplayName(wtName);
							wtItem.setItemMeta(wtMeta);
							inv.addItem(wtItem);
							player.sendMessage(prefix + wtName + ChatColor.GRAY + " added to your inventory!");
						} else {
							player.sendMessage(noperm);
						}
					} else {
						player.sendMessage(nomodule);
					}
					break;
				// Any other single argument lands here, including a different letter case such as
				// Help, because the switch compares strings exactly.
				default:
					player.sendMessage(wrong);
					break;
				}
			}
		}
		return true;
	}
}
