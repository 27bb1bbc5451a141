/*
 * Handles the /text command for players who carry the configured phone item. Each call reloads
 * text.yml, userdata.yml, phonebook.yml and towers.yml, acts on one subcommand and then writes
 * text.yml, userdata.yml and phonebook.yml back. "send" can first require the sender to be near a
 * tower stored in towers.yml. It then turns a number or contact name into the receiver's UUID
 * through phonebook.yml and stores the message in text.yml under "<uuid>.<n>", where n is the
 * receiver's totalTexts counter in userdata.yml. "view" pages through those numbered entries ten
 * at a time, and "clear" deletes them and resets the counter.
 */
package darwin.dcomms;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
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

public class Command_text implements CommandExecutor{

	/**
	 * Owning plugin, used for the data folder and config.yml values such as the prefix and the
	 * phone settings.
	 */
	dCommsMain plugin;
	public Command_text(dCommsMain instance) {
		plugin = instance;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		//LOADING MESSAGES CONFIG
		File file_text = new File(plugin.getDataFolder(), "text.yml");
		// Only text.yml is created when missing; the other three files are loaded even if they do
		// not exist.
		if(!file_text.exists()) {try {file_text.createNewFile();} catch (IOException e) {e.printStackTrace();}}
		FileConfiguration text = YamlConfiguration.loadConfiguration(file_text);
		
		//LOADING USERDATA CONFIG
		File file_userdata = new File(plugin.getDataFolder(), "userdata.yml");
		FileConfiguration userdata = YamlConfiguration.loadConfiguration(file_userdata);
		
		//LOADING PHONEBOOK CONFIG
		File file_phonebook = new File(plugin.getDataFolder(), "phonebook.yml");
		FileConfiguration phonebook = YamlConfiguration.loadConfiguration(file_phonebook);

		//LOADING TOWERS CONFIG
		File file_towers = new File(plugin.getDataFolder(), "towers.yml");
		FileConfiguration towers = YamlConfiguration.loadConfiguration(file_towers);

		//SETTING THE PREFIX OF SENT MESSAGES
		String prefix = plugin.getConfig().getString("prefix") + ChatColor.GRAY + " ";
		// Both '&' and '§' color codes are translated, so the prefix in config.yml may use either
		// form.
		prefix = ChatColor.translateAlternateColorCodes('&', prefix);
		prefix = ChatColor.translateAlternateColorCodes('§', prefix);
		
		if(sender instanceof Player)
		{
			Player player = (Player)sender;
			Inventory inv = player.getInventory();
			// The reference phone item is built from config.yml, with material "Phones.Item" and
			// display name "Phones.Name", so that it can be compared with inventory items.
			ItemStack phoneItem = new ItemStack(Material.getMaterial(plugin.getConfig().getString("Phones.Item")));
			ItemMeta phoneMeta = phoneItem.getItemMeta();
			String phoneName = plugin.getConfig().getString("Phones.Name");
			phoneName = ChatColor.translateAlternateColorCodes('&', phoneName);
			phoneName = ChatColor.translateAlternateColorCodes('§', phoneName);
			phoneMeta.setDisplayName(phoneName);
			phoneItem.setItemMeta(phoneMeta);

			// containsAtLeast compares items by similarity, so an item counts as a phone only when
			// its material and display name both match this reference item.
			if(!inv.containsAtLeast(phoneItem, 1))
			{
				player.sendMessage(prefix + ChatColor.RED + "You need a phone in order to access this function.");
				return true;
			}
			
			if(args.length == 0)
			{
				player.sendMessage(prefix + "Text, full list of subcommands:");
				player.sendMessage(ChatColor.YELLOW + "/text send (number/contact) (message) " + ChatColor.GRAY + "Send a message.");
				player.sendMessage(ChatColor.YELLOW + "/text view (page) " + ChatColor.GRAY + "View your messages.");
				player.sendMessage(ChatColor.YELLOW + "/text clear " + ChatColor.GRAY + "Clear all messages.");
			}
			else
			{
				switch(args[0])
				{
					case "send":
						
						if(plugin.getConfig().getBoolean("Phones.useTowers"))
						{
							//VALIDATE THE NEARBY TOWERS
							ArrayList<String> towerList = (ArrayList<String>) towers.getStringList("towerList");
							// If towers are enabled but none are registered, nobody can send
							// texts.
							if(towerList.size() == 0 ) //THERE ARE NO EXISTING TOWERS
							{
								player.sendMessage(prefix + ChatColor.RED + "There don't seem to be any existing towers. Please contact an administrator to fix this issue.");
								return true;
							}
							else //EXISTING TOWERS, CHECKING IF CORRECT RANGE
							{
								Boolean hasSignal = false;
								// Checks every tower, and one in range is enough for signal.
								for(String towerName: towerList)
								{
									// Each tower is stored by Command_tower as "X/Y/Z/world", with
									// block coordinates.
									String[] towerLocationParts = towers.getString(towerName).split("/"); //0 -> X | 1 -> Y | 2 -> Z | 3 -> WORLD NAME
									Location towerLocation = new Location(Bukkit.getServer().getWorld(towerLocationParts[3]), Integer.parseInt(towerLocationParts[0]), Integer.parseInt(towerLocationParts[1]), Integer.parseInt(towerLocationParts[2]));
									// The world check runs first because Location.distance
									// requires both locations to be in the same world. The range
									// test is strict, so with a range of 50 a tower exactly 50
									// blocks away gives no signal.
									if(player.getLocation().getWorld().equals(towerLocation.getWorld()) && player.getLocation().distance(towerLocation) < plugin.getConfig().getInt("Phones.rangeToNearestTower"))
										hasSignal = true;
								}
								if(!hasSignal)
								{
									player.sendMessage(prefix + ChatColor.RED + "You don't have enough signal. Please get closer to a signal tower.");
									return true;
								}
							}
						}
						
						// Needs at least "send", a target and one word of message.
						if(args.length >= 3)
						{
							String receiver_phoneNumber = args[1];
							// getInt returns 0 when the sender has no stored number. The number is
							// compared as a string with the typed target, so a player cannot text
							// their own number.
							Integer player_phoneNumber = userdata.getInt(player.getUniqueId().toString() + ".number");
							ArrayList<String> contactsList = (ArrayList<String>) userdata.getStringList(player.getUniqueId().toString() + ".contactsList");
							if(!receiver_phoneNumber.equals(player_phoneNumber.toString()))
							{
								// The target is valid if it is a phonebook number or one of the
								// sender's contact names.
								if(phonebook.get(receiver_phoneNumber) != null || contactsList.contains(receiver_phoneNumber))
								{
									//CHECK FOR CONTACTS
									if(contactsList.contains(receiver_phoneNumber))
									{
										//IS IN CONTACTS
										ArrayList<String> contactsNumbers = (ArrayList<String>) userdata.getStringList(player.getUniqueId().toString() + ".contacts");
										for(String contactNumber : contactsNumbers)
										{
											// The ".contacts" list holds numbers, and
											// "<uuid>.<number>" holds the name saved for that
											// number. A typed contact name is therefore replaced
											// by the number whose stored name matches it. For
											// example, "Bob" becomes 555 if "<uuid>.555" is "Bob".
											if(userdata.getString(player.getUniqueId().toString() + "." + contactNumber).equals(receiver_phoneNumber))
											{
												receiver_phoneNumber = contactNumber;
											}
										}
									}
									
									// phonebook.yml maps a phone number to the owner's UUID
									// string.
									UUID receiver_uuid = UUID.fromString(phonebook.getString(receiver_phoneNumber));
									//WE COMBINE THE MESSAGE TOGETHER
									String message = "";
									// The message words are joined from args[2] onward. For
									// example, ["send","555","hi","there"] gives " hi there", and
									// the leading space is removed on the next step.
									for(int i = 2;i<args.length; i++)
									{
										message = message + " " + args[i];
									}
									message = message.replaceFirst(" ", ""); //REMOVE THE FIRST SPACE
									
									//INCREASING TOTALTEXTS (OF THE RECEIVER)
									Integer totalTexts = userdata.getInt(receiver_uuid.toString() + ".totalTexts");
									// Messages are numbered from 1. A receiver with 3 texts stores
									// the new one under key 4.
									totalTexts++;
									
									//ADDING MESSAGE TO THE RECEIVER'S TEXT CONFIG
									text.set(receiver_uuid + "." + totalTexts.toString(), message);
									
									//SAVING TOTALTEXTS
									userdata.set(receiver_uuid.toString() + ".totalTexts", totalTexts);
									
									//SENDING RECEIVER A MESSAGE SAYING HE RECEIVED A TEXT
									//IF NOT ONLINE, WE SAVE THEM TEXTNOTIFICATION = TRUE
									if(Bukkit.getOfflinePlayer(receiver_uuid).isOnline())
									{
										// The receiver is online here, so this lookup returns a
										// player.
										Player receiver = Bukkit.getPlayer(receiver_uuid);
										receiver.sendMessage(prefix + ChatColor.YELLOW + "You have a new text message!");
										
										//SOUND TOO IF NOT TOGGLED
										if(!userdata.getBoolean(receiver_uuid.toString() + ".isSilent"))
										{
											// The config value must be the exact name of a Sound
											// constant.
											Sound textSound = Sound.valueOf(plugin.getConfig().getString("Phones.soundOnMessageReceived"));
											receiver.playSound(receiver.getLocation(), textSound, 1, 1);
										}
										
										//SEND IN-CHAT MESSAGE
										String receiver_message =  plugin.getConfig().getString("Phones.chatPrefixForTexts");
										receiver_message = ChatColor.translateAlternateColorCodes('&', receiver_message);
										receiver_message = ChatColor.translateAlternateColorCodes('§', receiver_message);
										String finalmessage = receiver_message;
										// The chat template in "Phones.chatPrefixForTexts"
										// supports the placeholders $sender (the sender's number),
										// $message and $player (the sender's name).
										finalmessage = finalmessage.replace("$sender", player_phoneNumber.toString());
										finalmessage = finalmessage.replace("$message", message);
										finalmessage = finalmessage.replace("$player", player.getName());
										receiver.sendMessage(finalmessage);
									}
									else
									{
										// Offline receivers get no chat message; a
										// textNotification flag is stored instead.
										userdata.set(receiver_uuid.toString() + ".textNotification", true);
									}
									
									player.sendMessage(prefix + ChatColor.GREEN + "Message sent!");
								}
								else
								{
									player.sendMessage(prefix + ChatColor.RED + "Please enter a valid phone number or contact.");
								}
							}
							else
							{
								player.sendMessage(prefix + ChatColor.RED + "You can't text yourself.");
							}
						}
						else
						{
							player.sendMessage(prefix + ChatColor.RED + "Invalid subcommand. Please try /text.");
						}
						break;
					case "view":
						if(args.length == 2)
						{
							// A missing counter reads as 0, so a player who has never received a
							// text sees "no messages".
							if(userdata.getInt(player.getUniqueId().toString() + ".totalTexts") > 0)
							{
								Integer page;
								// A page argument that is not a number becomes 0, which the range
								// check below rejects.
								try {page = Integer.parseInt(args[1].toString());} catch (NumberFormatException e) {page = 0;}
								ArrayList<String> messageList = new ArrayList<>();
								// All messages are gathered in order 1..totalTexts before one page
								// is sliced out.
								for(Integer i = 1; i <= userdata.getInt(player.getUniqueId().toString() + ".totalTexts"); i++)
								{
									messageList.add(text.getString(player.getUniqueId().toString() + "." + i.toString()));
								}
								// Rejects pages below 1 and pages that start past the last
								// message. With 25 messages, page 3 starts at index 20 and is
								// allowed, but page 4 starts at index 30 and is rejected.
								if(page < 1 || messageList.size() <= ((page-1)*10))
								{
									player.sendMessage(prefix + ChatColor.RED + "This page doesn't exist.");
									return true;
								}
								
								List<String> textFromPage = new ArrayList<String>();
								if(((page-1)*10) + 10 <= messageList.size()) //CHECKING IF THERE IS ENOUGH MESSAGES IN THE LIST
								{	
									textFromPage = messageList.subList((page-1)*10, (page*10));
								}
								else
								{
									// For a partial last page the end index is size itself. With
									// 25 messages, page 3 ends at 30 - (10 - 5) = 25, giving
									// indexes 20 to 24.
									textFromPage = messageList.subList((page-1)*10,  (page*10) - (10 - (messageList.size() % 10)));
								}
								
								player.sendMessage(prefix + "Text Messages on page " + ChatColor.YELLOW + page.toString() + ChatColor.GRAY + ":");
								int counter = 0;
								for(String messageText: textFromPage)
								{
									counter++;
									// The number shown is the position on the page (1 to 10), not
									// the message's stored index.
									player.sendMessage(ChatColor.YELLOW + "[" + ChatColor.GREEN + counter + ChatColor.YELLOW + "] " + ChatColor.GRAY + messageText);
								}
							}
							else
							{
								player.sendMessage(prefix + ChatColor.GRAY + "You have no messages.");
							}
							break;
						}
						else
						{
							player.sendMessage(prefix + ChatColor.RED + "Invalid subcommand. Please try /text.");
							break;
						}
					case "clear":
	
						// Removing the player's whole section in text.yml deletes every message.
						// Resetting totalTexts to 0 makes the next received text start again at
						// key 1.
						text.set(player.getUniqueId().toString(), null);
						userdata.set(player.getUniqueId().toString() + ".totalTexts", 0);
						
						player.sendMessage(prefix + ChatColor.GREEN + "Your messages were cleared.");
						break;
					default:
						player.sendMessage(prefix + ChatColor.RED + "Invalid subcommand. Please try /text.");
				}
			}
		}

		//SAVE CONFIGS
		try {phonebook.save(file_phonebook);} catch (IOException e1) {e1.printStackTrace();}
		// Saving runs after every non-returning path, including calls from non-player senders. The
		// early returns above come before any change, so skipping the save there loses nothing.
		try {userdata.save(file_userdata);} catch (IOException e1) {e1.printStackTrace();}
		try {text.save(file_text);} catch (IOException e1) {e1.printStackTrace();}
		
		return true;
	}
}
