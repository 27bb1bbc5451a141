/*
 * Runs /contact for phone holders: add stores a number under a name, remove deletes it by number,
 * and location reports where a named contact stands. Contacts are three userdata entries kept in
 * step: contacts (numbers), contactsList (names) and one <uuid>.<number> key holding each name.
 * Each run rereads userdata.yml and phonebook.yml and saves userdata.yml at the end; only add and
 * remove change it.
 */
package darwin.dcomms;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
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

public class Command_contact implements CommandExecutor{

	dCommsMain plugin;
	public Command_contact(dCommsMain instance) {
		plugin = instance;
	}
	
	/**
	 * Always returns true, so Bukkit never shows the usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		//LOADING USERDATA CONFIG
		File file_userdata = new File(plugin.getDataFolder(), "userdata.yml");
		FileConfiguration userdata = YamlConfiguration.loadConfiguration(file_userdata);
		
		//LOADING PHONEBOOK CONFIG
		File file_phonebook = new File(plugin.getDataFolder(), "phonebook.yml");
		FileConfiguration phonebook = YamlConfiguration.loadConfiguration(file_phonebook);

		//SETTING THE PREFIX OF SENT MESSAGES
		String prefix = plugin.getConfig().getString("prefix") + ChatColor.GRAY + " ";
		prefix = ChatColor.translateAlternateColorCodes('&', prefix);
		prefix = ChatColor.translateAlternateColorCodes('§', prefix);
		
		if(sender instanceof Player)
		{
			Player player = (Player)sender;
			String player_uuid = player.getUniqueId().toString();
			Inventory inv = player.getInventory();
			// Same phone check as /call: the held stack must match this material and display name.
			ItemStack phoneItem = new ItemStack(Material.getMaterial(plugin.getConfig().getString("Phones.Item")));
			ItemMeta phoneMeta = phoneItem.getItemMeta();
			String phoneName = plugin.getConfig().getString("Phones.Name");
			phoneName = ChatColor.translateAlternateColorCodes('&', phoneName);
			phoneName = ChatColor.translateAlternateColorCodes('§', phoneName);
			phoneMeta.setDisplayName(phoneName);
			phoneItem.setItemMeta(phoneMeta);

			if(!inv.containsAtLeast(phoneItem, 1))
			{
				player.sendMessage(prefix + ChatColor.RED + "You need a phone in order to access this function.");
				return true;
			}
			
			//CONTACTS: THEIR NUMBERS, THEIR NAMES, AND <UUID>.<NUMBER> = NAME
			ArrayList<String> contacts = (ArrayList<String>) userdata.getStringList(player_uuid + ".contacts");
			// getStringList returns an empty list for a missing key, so a new player starts with
			// no contacts and add can append straight away.
			ArrayList<String> contactsList = (ArrayList<String>) userdata.getStringList(player_uuid + ".contactsList");
			
			// Each subcommand needs an exact argument count; "add <number>" without a name, like
			// any other unmatched form, gets the invalid-subcommand message.
			if(args.length == 0)
			{
				player.sendMessage(prefix + "Contact, full list of subcommands:");
				player.sendMessage(ChatColor.YELLOW + "/contact add (number) (name) " + ChatColor.GRAY + "Add a new contact.");
				player.sendMessage(ChatColor.YELLOW + "/contact remove (number) " + ChatColor.GRAY + "Remove a contact.");
				player.sendMessage(ChatColor.YELLOW + "/contact location (name) " + ChatColor.GRAY + "Locate a contact.");
			}
			else if(args[0].equals("add") && args.length == 3)
			{
				// The number must be a phonebook key, that is, owned by some player.
				if(phonebook.get(args[1]) == null)
				{
					player.sendMessage(prefix + ChatColor.RED + "Please enter a valid phone number.");
				}
				else if(contacts.contains(args[1]))
				{
					player.sendMessage(prefix + ChatColor.RED + "This number is already in your contacts.");
				}
				else if(contactsList.contains(args[2]))
				{
					// Names must be unique too, since /call and location resolve a contact by
					// name.
					player.sendMessage(prefix + ChatColor.RED + "A contact with this name already exists.");
				}
				else
				{
					// The number, the name and the <uuid>.<number> key are written together;
					// lookups and remove assume all three agree.
					contacts.add(args[1]);
					contactsList.add(args[2]);
					userdata.set(player_uuid + ".contacts", contacts);
					userdata.set(player_uuid + ".contactsList", contactsList);
					userdata.set(player_uuid + "." + args[1], args[2]);
					player.sendMessage(prefix + ChatColor.GREEN + "Contact added.");
				}
			}
			else if(args[0].equals("remove") && args.length == 2)
			{
				if(contacts.contains(args[1]))
				{
					// The name is read through <uuid>.<number> before that key is cleared below,
					// which is why this step runs first; List.remove(Object) drops only the first
					// match. Example: removing bob's number finds "Bob" and takes it out of
					// contactsList.
					contactsList.remove(userdata.getString(player_uuid + "." + args[1]));
					contacts.remove(args[1]);
					userdata.set(player_uuid + ".contacts", contacts);
					userdata.set(player_uuid + ".contactsList", contactsList);
					userdata.set(player_uuid + "." + args[1], null);
					player.sendMessage(prefix + ChatColor.GREEN + "Contact removed.");
				}
				else
				{
					player.sendMessage(prefix + ChatColor.RED + "This contact doesn't exist.");
				}
			}
			else if(args[0].equals("location") && args.length == 2)
			{
				// The server-wide switch is checked before the check that the contact exists.
				if(!plugin.getConfig().getBoolean("Phones.allowUseOfLocation"))
				{
					player.sendMessage(prefix + ChatColor.RED + "Location services are disabled on this server.");
					return true;
				}
				if(!contactsList.contains(args[1]))
				{
					player.sendMessage(prefix + ChatColor.RED + "This contact doesn't exist.");
					return true;
				}
				
				Player contact = null;
				// Finds the number whose saved name matches, and the phonebook gives its UUID;
				// getPlayer yields null for an offline owner, which leaves contact null.
				for(String contactNumber : contacts)
				{
					if(args[1].equals(userdata.getString(player_uuid + "." + contactNumber)))
					{
						contact = Bukkit.getPlayer(UUID.fromString(phonebook.getString(contactNumber)));
					}
				}
				
				if(contact == null)
				{
					player.sendMessage(prefix + ChatColor.RED + "This contact is offline.");
				}
				else if(!userdata.getBoolean(contact.getUniqueId().toString() + ".usingLocation"))
				{
					// Reads the contact's own usingLocation flag; a missing key counts as
					// disabled.
					player.sendMessage(prefix + ChatColor.RED + "This contact has location services disabled.");
				}
				else
				{
					// Block coordinates are floored, so a contact at 12.5, 70, -4.5 is reported as
					// 12, 70, -5.
					Location contactLocation = contact.getLocation();
					player.sendMessage(prefix + ChatColor.YELLOW + args[1] + ChatColor.GRAY + " is at " + ChatColor.YELLOW + contactLocation.getBlockX() + ", " + contactLocation.getBlockY() + ", " + contactLocation.getBlockZ() + ChatColor.GRAY + " in " + ChatColor.YELLOW + contactLocation.getWorld().getName() + ChatColor.GRAY + ".");
				}
			}
			else
			{
				player.sendMessage(prefix + ChatColor.RED + "Invalid subcommand. Please try /contact.");
			}
		}

		//SAVE CONFIG
		try {userdata.save(file_userdata);} catch (IOException e1) {e1.printStackTrace();}
		
		// Each early return above comes before any change, so skipping the save loses nothing.
		return true;
	}
}
