/*
 * Runs /call for players carrying the configured phone: no argument prints help, accept or deny
 * answers a ring, and any other single word calls a number or contact name. Each run rereads
 * userdata.yml, phonebook.yml and towers.yml, then saves userdata.yml at the end. Placing a call
 * writes holdCaller for both players and records the ring in incomingCalls. Answering needs both
 * to agree, and a PhoneCooldownExecutor is scheduled 400 ticks later for a ring nobody answers.
 */
package darwin.dcomms;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * incomingCalls lives only in this object, unlike holdCaller and isInCall, which are saved in
 * userdata.yml; a ring can be answered only while both are present.
 */
public class Command_call implements CommandExecutor{

	dCommsMain plugin;
	//WHO IS BEING RUNG (RECEIVER) -> BY WHOM (CALLER)
	HashMap<UUID, UUID> incomingCalls = new HashMap<>();
	public Command_call(dCommsMain instance) {
		plugin = instance;
	}
	
	/**
	 * Always returns true, so Bukkit never shows the command's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		//LOADING USERDATA CONFIG
		File file_userdata = new File(plugin.getDataFolder(), "userdata.yml");
		// A missing file loads as an empty configuration, so lookups return null, false, 0 or
		// empty lists.
		FileConfiguration userdata = YamlConfiguration.loadConfiguration(file_userdata);
		
		//LOADING PHONEBOOK CONFIG
		File file_phonebook = new File(plugin.getDataFolder(), "phonebook.yml");
		// Maps each number string to its owner's UUID string; a number is valid only as a key
		// here.
		FileConfiguration phonebook = YamlConfiguration.loadConfiguration(file_phonebook);

		//LOADING TOWERS CONFIG
		File file_towers = new File(plugin.getDataFolder(), "towers.yml");
		FileConfiguration towers = YamlConfiguration.loadConfiguration(file_towers);

		//SETTING THE PREFIX OF SENT MESSAGES
		String prefix = plugin.getConfig().getString("prefix") + ChatColor.GRAY + " ";
		// Both '&' and '§' codes are translated, so either may be used in the configured text.
		prefix = ChatColor.translateAlternateColorCodes('&', prefix);
		prefix = ChatColor.translateAlternateColorCodes('§', prefix);
		
		if(sender instanceof Player)
		{
			Player player = (Player)sender;
			String player_uuid = player.getUniqueId().toString();
			Inventory inv = player.getInventory();
			// containsAtLeast matches with isSimilar, so only a stack whose material and meta,
			// display name included, equal this template counts; its size is ignored.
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
			
			if(args.length == 0)
			{
				player.sendMessage(prefix + "Call, full list of subcommands:");
				player.sendMessage(ChatColor.YELLOW + "/call (number/contact) " + ChatColor.GRAY + "Call a number or a contact.");
				player.sendMessage(ChatColor.YELLOW + "/call accept " + ChatColor.GRAY + "Answer the phone.");
				player.sendMessage(ChatColor.YELLOW + "/call deny " + ChatColor.GRAY + "Deny the call.");
			}
			else if(args.length > 1)
			{
				player.sendMessage(prefix + ChatColor.RED + "Invalid subcommand. Please try /call.");
			}
			else if(args[0].equals("accept") || args[0].equals("deny"))
			{
				//ONLY THE PLAYER BEING RUNG CAN ANSWER
				UUID caller_uuid = incomingCalls.get(player.getUniqueId());
				// Example: alice rings bob, so incomingCalls holds bob → alice, and bob's
				// holdCaller is alice's number, which the phonebook maps back to alice; bob
				// passes, while alice typing accept fails at the first test. An isInCall of true
				// stops a call that was already answered from being answered again.
				if(caller_uuid == null || userdata.get(player_uuid + ".holdCaller") == null || userdata.getBoolean(player_uuid + ".isInCall")
						|| !caller_uuid.toString().equals(phonebook.getString(userdata.getString(player_uuid + ".holdCaller"))))
				{
					player.sendMessage(prefix + ChatColor.RED + "Nobody is calling you.");
					return true;
				}
				// Removing the ring makes it answerable once; a second accept or deny gets the
				// nobody-calling message.
				incomingCalls.remove(player.getUniqueId());
				Player caller = Bukkit.getPlayer(caller_uuid);
				
				if(args[0].equals("accept"))
				{
					// holdCaller stays set on both sides, so while the call lasts neither player
					// can be rung or place another call.
					userdata.set(player_uuid + ".isInCall", true);
					userdata.set(caller_uuid.toString() + ".isInCall", true);
					String callStarted = prefix + ChatColor.GREEN + "Call started. " + ChatColor.GRAY + "Talk in the chat; end the call from your phone.";
					player.sendMessage(callStarted);
					caller.sendMessage(callStarted);
				}
				else
				{
					// Clearing holdCaller on both sides makes both players callable again.
					userdata.set(player_uuid + ".holdCaller", null);
					userdata.set(caller_uuid.toString() + ".holdCaller", null);
					caller.sendMessage(prefix + ChatColor.RED + "The call was denied.");
					player.sendMessage(prefix + "You denied the call.");
				}
			}
			else
			{
				// The signal check applies only to placing calls, not to answering them.
				if(plugin.getConfig().getBoolean("Phones.useTowers"))
				{
					//VALIDATE THE NEARBY TOWERS
					ArrayList<String> towerList = (ArrayList<String>) towers.getStringList("towerList");
					if(towerList.size() == 0) //THERE ARE NO EXISTING TOWERS
					{
						player.sendMessage(prefix + ChatColor.RED + "There don't seem to be any existing towers. Please contact an administrator to fix this issue.");
						return true;
					}
					Boolean hasSignal = false;
					for(String towerName: towerList)
					{
						// Splitting on '/' gives integer X, Y and Z, then the world name, e.g.
						// "0/64/0/world".
						String[] towerLocationParts = towers.getString(towerName).split("/"); //0 -> X | 1 -> Y | 2 -> Z | 3 -> WORLD NAME
						Location towerLocation = new Location(Bukkit.getServer().getWorld(towerLocationParts[3]), Integer.parseInt(towerLocationParts[0]), Integer.parseInt(towerLocationParts[1]), Integer.parseInt(towerLocationParts[2]));
						// The world test comes first because Location.distance throws for
						// locations in different worlds. The distance must be strictly below
						// Phones.rangeToNearestTower, and one tower in range is enough.
						if(player.getLocation().getWorld().equals(towerLocation.getWorld()) && player.getLocation().distance(towerLocation) < plugin.getConfig().getInt("Phones.rangeToNearestTower"))
							hasSignal = true;
					}
					if(!hasSignal)
					{
						player.sendMessage(prefix + ChatColor.RED + "You don't have enough signal. Please get closer to a signal tower.");
						return true;
					}
				}
				
				String receiver_phoneNumber = args[0];
				Integer player_phoneNumber = userdata.getInt(player_uuid + ".number");
				
				//CHECK FOR CONTACTS
				ArrayList<String> contactsList = (ArrayList<String>) userdata.getStringList(player_uuid + ".contactsList");
				// Names sit in contactsList, numbers in contacts, and <uuid>.<number> holds each
				// name; the loop maps a name back to its number. Example: bob saved alice's number
				// as Mom, so /call Mom becomes that number. An argument that is not a contact name
				// stays as typed.
				if(contactsList.contains(receiver_phoneNumber))
				{
					for(String contactNumber : userdata.getStringList(player_uuid + ".contacts"))
					{
						if(receiver_phoneNumber.equals(userdata.getString(player_uuid + "." + contactNumber)))
						{
							receiver_phoneNumber = contactNumber;
						}
					}
				}
				
				if(receiver_phoneNumber.equals(player_phoneNumber.toString()))
				{
					player.sendMessage(prefix + ChatColor.RED + "You can't call yourself.");
					return true;
				}
				// An unowned number such as "12" has no phonebook key.
				if(phonebook.get(receiver_phoneNumber) == null)
				{
					player.sendMessage(prefix + ChatColor.RED + "Please enter a valid phone number or contact.");
					return true;
				}
				
				UUID receiver_uuid = UUID.fromString(phonebook.getString(receiver_phoneNumber));
				Player receiver = Bukkit.getPlayer(receiver_uuid);
				if(receiver == null)
				{
					player.sendMessage(prefix + ChatColor.RED + "This phone is switched off. Please try again later.");
				}
				else if(userdata.get(player_uuid + ".holdCaller") != null)
				{
					// A saved holdCaller means the caller is already ringing someone or talking.
					player.sendMessage(prefix + ChatColor.RED + "You are already in a call.");
				}
				else if(userdata.get(receiver_uuid.toString() + ".holdCaller") != null)
				{
					player.sendMessage(prefix + ChatColor.RED + "This line is busy. Please try again later.");
				}
				else
				{
					//BOTH SIDES HOLD THE OTHER'S NUMBER UNTIL THE CALL ENDS
					userdata.set(player_uuid + ".holdCaller", Integer.parseInt(receiver_phoneNumber));
					// Each side holds the other's number as an integer; the answer branch checks
					// the receiver's value against the phonebook.
					userdata.set(receiver_uuid.toString() + ".holdCaller", player_phoneNumber);
					// Any stale ring recorded for the caller is dropped before the new one is
					// stored under the receiver.
					incomingCalls.remove(player.getUniqueId());
					incomingCalls.put(receiver_uuid, player.getUniqueId());
					
					//THE RECEIVER SEES THE CALLER'S CONTACT NAME IF THEY HAVE ONE
					String caller_name = userdata.getString(receiver_uuid.toString() + "." + player_phoneNumber.toString());
					// The name comes from the receiver's own contacts under the key
					// <receiverUuid>.<callerNumber>; without one, the caller's number is shown.
					if(caller_name == null)
					{
						caller_name = player_phoneNumber.toString();
					}
					// args[0] is echoed as typed, so a call by contact shows "Calling Bob...".
					player.sendMessage(prefix + "Calling " + ChatColor.YELLOW + args[0] + ChatColor.GRAY + "...");
					receiver.sendMessage(prefix + ChatColor.YELLOW + caller_name + ChatColor.GRAY + " is calling you! " + ChatColor.GREEN + "/call accept " + ChatColor.GRAY + "or " + ChatColor.RED + "/call deny");
					
					// A missing isSilent reads as false, so the phone rings unless silent mode is
					// on; the sound name must match a Sound constant, or valueOf throws.
					if(!userdata.getBoolean(receiver_uuid.toString() + ".isSilent"))
					{
						Sound callSound = Sound.valueOf(plugin.getConfig().getString("Phones.soundOnCallReceived"));
						receiver.playSound(receiver.getLocation(), callSound, 1, 1);
					}
					
					//NOBODY ANSWERED: DENIED AUTOMATICALLY AFTER 20 SECONDS
					new PhoneCooldownExecutor(player.getUniqueId(), receiver_uuid, plugin).runTaskLater(plugin, 400);
				}
			}
		}

		//SAVE CONFIG
		try {userdata.save(file_userdata);} catch (IOException e1) {e1.printStackTrace();}
		
		// Every early return above comes before any userdata change, so skipping the save there
		// loses nothing.
		return true;
	}
}
