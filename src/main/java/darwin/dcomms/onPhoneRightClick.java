/*
 * Runs a phone-style menu system driven by chest inventories: right-clicking in the air with an
 * item whose visible name matches the configured phone name opens either an in-call screen or a
 * home screen of app tiles. Eight click handlers each receive every inventory click and act only
 * when the view title equals the title of the screen they own. Their buttons are recognised by
 * exact display-name strings that the building code and the handling code must spell identically.
 * Per-player state lives in userdata.yml, messages in text.yml and call lookups in phonebook.yml,
 * keyed by player UUID. Every handler reloads these files from disk and writes back what it
 * changes.
 */
package darwin.dcomms;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Holds one event handler for player interaction and eight for inventory clicks. None of them
 * keeps state between events, so the open screen is identified only by its title and the clicked
 * item only by its display name and lore.
 */
public class onPhoneRightClick implements Listener{

	/**
	 * Gives access to the plugin's data folder, where the three YAML files are read and written,
	 * and to its config, which supplies the phone name, screen titles, app names, the prefix and
	 * feature flags.
	 */
	dCommsMain plugin;

	/**
	 * Keeps the plugin instance so each handler can build file paths and read config at event time
	 * instead of caching values, which means config reloads take effect on the next click.
	 */
	public onPhoneRightClick(dCommsMain instance) {
		this.plugin = instance;

	}
	
	/**
	 * Opens a phone screen on an air right-click and resets the stored list pages whenever a
	 * non-air item is held, so the contacts and texts lists start at page 1 the next time they are
	 * opened.
	 */
	@EventHandler
	public void onPhoneRightClickEvent(PlayerInteractEvent e) {
		// The file is read on every event rather than kept in memory, so edits made by other
		// handlers or commands between events are seen here; a missing file yields an empty
		// configuration, whose flags then read as false.
		File file_userdata = new File(plugin.getDataFolder(), "userdata.yml");
		FileConfiguration userdata = YamlConfiguration.loadConfiguration(file_userdata);

		// Only right-clicks into the air open the phone; right-clicking a block, any left-click
		// and pressure-plate actions fall through without touching userdata.
		if(e.getAction() == Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK) {		
			Player player = e.getPlayer();
			// Only the main-hand item is checked, so a phone held in the off hand does not open
			// the menu.
			ItemStack rightHand = player.getInventory().getItemInMainHand();
			
			// Guards against an empty hand before metadata is read, since an AIR stack has no
			// meaningful meta or display name.
			if(rightHand != null && !rightHand.getType().equals(Material.AIR)) {
				ItemMeta rightHandMeta = rightHand.getItemMeta();
				String rightHandName = rightHandMeta.getDisplayName();
				// Colour codes are removed so the match depends on visible text only; a phone
				// renamed with different colours still counts.
				rightHandName = ChatColor.stripColor(rightHandName);
				
				// Example: a configured name of "&bPhone" becomes "§bPhone" after the first
				// translate, stays that way after the second, and becomes "Phone" after stripping,
				// which then matches a held item shown as "phone" because the comparison ignores
				// case.
				String testName = plugin.getConfig().getString("Phones.Name");
				testName = ChatColor.translateAlternateColorCodes('&', testName);
				// Translating with '§' as the alternate character leaves codes already written
				// with § as § codes, so config text written with either symbol ends up in the same
				// form.
				testName = ChatColor.translateAlternateColorCodes('§', testName);
				testName = ChatColor.stripColor(testName);
				
				// When the name matches, this opens one of the two screens; when it does not
				// match, the code still falls through to the page reset below.
				if(rightHandName.equalsIgnoreCase(testName)) {
					// This title must be built exactly as in onGUIItemClicked_Phone, because that
					// handler recognises the home screen only by comparing the view title with
					// this string.
					String phoneGUIHeader = plugin.getConfig().getString("Phones.guiHeader");
					phoneGUIHeader = ChatColor.translateAlternateColorCodes('&', phoneGUIHeader);
					phoneGUIHeader = ChatColor.translateAlternateColorCodes('§', phoneGUIHeader);

					// The isInCall flag decides the screen; it reads false when the player has no
					// entry, so players without call state always get the home screen.
					if(userdata.getBoolean(player.getUniqueId().toString() + ".isInCall")) {
						// The title WHITE + "Call" must stay equal to the header
						// onGUIItemClicked_Call compares against, otherwise clicks in this screen
						// would not be cancelled or handled.
						Inventory callGUI = Bukkit.getServer().createInventory(player,36,ChatColor.WHITE + "Call");
						
						ItemStack endCall = new ItemStack(Material.RED_STAINED_GLASS_PANE);
						ItemMeta endCallMeta = endCall.getItemMeta();
						String endCallName = ChatColor.DARK_RED + "End Call";
						endCallMeta.setDisplayName(endCallName);
						endCall.setItemMeta(endCallMeta);
						// Slot 13 of the 36-slot (4 rows of 9) inventory is the middle of the
						// second row; the End Call button is found by its DARK_RED display name,
						// not by its slot.
						callGUI.setItem(13, endCall);
						
						player.openInventory(callGUI);
					}
					else {
						// Home screen layout: Phone at 2, Texting at 4, Contacts at 6, Music at
						// 13, Settings at 22 and Exit at 35, the last slot of the fourth row.
						Inventory phoneGUI = Bukkit.getServer().createInventory(player,36,phoneGUIHeader);
						// The feature names in this list decide which app tiles appear; an absent
						// list gives no optional tiles, leaving only Settings and Exit.
						ArrayList<String> features = (ArrayList<String>) plugin.getConfig().getStringList("Phones.Features");
						
						// The Phone tile's display name comes from config and is compared exactly,
						// colour codes included, in onGUIItemClicked_Phone, so both places must
						// translate the config text the same way.
						if(features.contains("call")) {
							ItemStack phoneApp = new ItemStack(Material.LIGHT_BLUE_STAINED_GLASS_PANE);
							ItemMeta phoneAppMeta = phoneApp.getItemMeta();
							String phoneAppName = plugin.getConfig().getString("Phones.Applications.displayName.Phone");
							phoneAppName = ChatColor.translateAlternateColorCodes('&', phoneAppName);
							phoneAppName = ChatColor.translateAlternateColorCodes('§', phoneAppName);
							phoneAppMeta.setDisplayName(phoneAppName);
							ArrayList<String> phoneAppLore = new ArrayList<String>();
							phoneAppLore.add(ChatColor.GRAY + "Make calls to a phone number!");
							phoneAppMeta.setLore(phoneAppLore);
							phoneApp.setItemMeta(phoneAppMeta);
							phoneGUI.setItem(2, phoneApp);
						}
						// The Contacts tile is gated on the same "call" feature as the Phone tile,
						// so one entry in the features list shows or hides both tiles together.
						if(features.contains("call")) {
							ItemStack contactsApp = new ItemStack(Material.GREEN_STAINED_GLASS_PANE);
							ItemMeta contactsAppMeta = contactsApp.getItemMeta();
							String contactsAppName = plugin.getConfig().getString("Phones.Applications.displayName.Contacts");
							contactsAppName = ChatColor.translateAlternateColorCodes('&', contactsAppName);
							contactsAppName = ChatColor.translateAlternateColorCodes('§', contactsAppName);
							contactsAppMeta.setDisplayName(contactsAppName);
							ArrayList<String> contactsAppLore = new ArrayList<String>();
							contactsAppLore.add(ChatColor.GRAY + "View and call your contacts!");
							contactsAppMeta.setLore(contactsAppLore);
							contactsApp.setItemMeta(contactsAppMeta);
							phoneGUI.setItem(6, contactsApp);
						}
						// The Texting tile appears only when "text" is listed; its display name
						// later becomes the title of the texting screen that
						// onGUIItemClicked_appText recognises.
						if(features.contains("text")) {
							ItemStack textApp = new ItemStack(Material.YELLOW_STAINED_GLASS_PANE);
							ItemMeta textAppMeta = textApp.getItemMeta();
							String textAppName = plugin.getConfig().getString("Phones.Applications.displayName.Texting");
							textAppName = ChatColor.translateAlternateColorCodes('&', textAppName);
							textAppName = ChatColor.translateAlternateColorCodes('§', textAppName);
							textAppMeta.setDisplayName(textAppName);
							ArrayList<String> textAppLore = new ArrayList<String>();
							textAppLore.add(ChatColor.GRAY + "Text a contact or a phone number!");
							textAppMeta.setLore(textAppLore);
							textApp.setItemMeta(textAppMeta);
							phoneGUI.setItem(4, textApp);
						}
						// The Music tile appears only when "music" is listed; its config name
						// doubles as the music screen title checked in onGUIItemClicked_appMusic.
						if(features.contains("music")) {
							ItemStack musicApp = new ItemStack(Material.ORANGE_STAINED_GLASS_PANE);
							ItemMeta musicAppMeta = musicApp.getItemMeta();
							String musicAppName = plugin.getConfig().getString("Phones.Applications.displayName.Music");
							musicAppName = ChatColor.translateAlternateColorCodes('&', musicAppName);
							musicAppName = ChatColor.translateAlternateColorCodes('§', musicAppName);
							musicAppMeta.setDisplayName(musicAppName);
							ArrayList<String> musicAppLore = new ArrayList<String>();
							musicAppLore.add(ChatColor.GRAY + "Play music!");
							musicAppMeta.setLore(musicAppLore);
							musicApp.setItemMeta(musicAppMeta);
							phoneGUI.setItem(13, musicApp);
						}
						
						// Settings is added with no feature check, so it is present on every home
						// screen.
						ItemStack settingsApp = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
						ItemMeta settingsAppMeta = settingsApp.getItemMeta();
						String settingsAppName = plugin.getConfig().getString("Phones.Applications.displayName.Settings");
						settingsAppName = ChatColor.translateAlternateColorCodes('&', settingsAppName);
						settingsAppName = ChatColor.translateAlternateColorCodes('§', settingsAppName);
						settingsAppMeta.setDisplayName(settingsAppName);
						ArrayList<String> settingsAppLore = new ArrayList<String>();
						settingsAppLore.add(ChatColor.GRAY + "Change the phone's settings!");
						settingsAppMeta.setLore(settingsAppLore);
						settingsApp.setItemMeta(settingsAppMeta);
						phoneGUI.setItem(22, settingsApp);
						
						// Exit has no lore and is matched by the literal DARK_RED "Exit" string,
						// which every handler rebuilds identically.
						ItemStack exitButton = new ItemStack(Material.RED_STAINED_GLASS_PANE);
						ItemMeta exitButtonMeta = exitButton.getItemMeta();
						String exitButtonName = ChatColor.DARK_RED + "Exit";
						exitButtonMeta.setDisplayName(exitButtonName);
						exitButton.setItemMeta(exitButtonMeta);
						phoneGUI.setItem(35, exitButton);
						
						player.openInventory(phoneGUI);
					}
				}
				// This reset sits outside the phone-name check, so it runs for any non-air item
				// held during an air right-click, not only the phone.
				userdata.set(player.getUniqueId().toString() + ".pages.contacts", 1);
				userdata.set(player.getUniqueId().toString() + ".pages.texts", 1);
				userdata.set(player.getUniqueId().toString() + ".pages.music", 1);
				// A failed save is only printed; the screen has already been opened, so the player
				// sees the menu even if the page reset was not written.
				try {
					userdata.save(file_userdata);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Handles the in-call screen: the End Call button clears the call flags of both the clicking
	 * player and the other party.
	 */
	@EventHandler
	public void onGUIItemClicked_Call(InventoryClickEvent e) {
		// Both files are loaded on every inventory click, before the title check, because the
		// method cannot tell which screen is open until it reads the view.
		File file_userdata = new File(plugin.getDataFolder(), "userdata.yml");
		FileConfiguration userdata = YamlConfiguration.loadConfiguration(file_userdata);
		File file_phonebook = new File(plugin.getDataFolder(), "phonebook.yml");
		FileConfiguration phonebook = YamlConfiguration.loadConfiguration(file_phonebook);
		
		// The gray colour is appended after the configured prefix so message text that follows the
		// prefix shows in gray unless it sets its own colour.
		String prefix = plugin.getConfig().getString("prefix") + ChatColor.GRAY + " ";
		prefix = ChatColor.translateAlternateColorCodes('&', prefix);
		prefix = ChatColor.translateAlternateColorCodes('§', prefix);
		
		Player player = (Player) e.getWhoClicked();

		String callGUIHeader = ChatColor.WHITE + "Call";
		InventoryView callGUIInventoryView = e.getView();

		// Clicks in any screen whose title differs from the call header are ignored here and left
		// to the other handlers.
		if(callGUIInventoryView.getTitle().equalsIgnoreCase(callGUIHeader)) {
			// Cancelling comes before the empty-slot check, so even clicks on empty slots or the
			// player's own inventory cannot move items while this screen is open.
			e.setCancelled(true);
			// Empty slots return early so the display-name reads below never run on a null or AIR
			// stack.
			if (e.getCurrentItem() == null || e.getCurrentItem().getType().equals(Material.AIR)) { return; }

			String endCallName = ChatColor.DARK_RED + "End Call";
			if(e.getCurrentItem().getItemMeta().getDisplayName().equals(endCallName)) {
				// Closing first means the player leaves the call screen even if a later lookup
				// fails.
				player.closeInventory();
				
				// Two-step lookup: the player's holdCaller value is used as a key in
				// phonebook.yml, and the string found there is parsed as the other party's UUID.
				UUID receiver_uuid = UUID.fromString(phonebook.getString(userdata.getString(player.getUniqueId().toString() + ".holdCaller")));
				Player receiver = Bukkit.getPlayer(receiver_uuid);
				
				// The other party's flags are cleared by UUID, so this works whether or not that
				// player is online.
				userdata.set(receiver_uuid.toString() + ".isInCall", false);
				userdata.set(receiver_uuid.toString() + ".holdCaller", null);
				// the other party may have gone offline
				if(receiver != null) {
					receiver.sendMessage(prefix + "Call ended.");
				}
				
				// Setting holdCaller to null removes the key, so afterwards both players read
				// isInCall as false and have no stored caller.
				userdata.set(player.getUniqueId().toString() + ".isInCall", false);
				userdata.set(player.getUniqueId().toString() + ".holdCaller", null);
				player.sendMessage(prefix + "Call ended.");
				
				// Each file is saved in its own try block, so a failure writing phonebook.yml does
				// not stop userdata.yml, which holds both cleared call states, from being written.
				try {
					phonebook.save(file_phonebook);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				try {
					userdata.save(file_userdata);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Handles the home screen: each app tile opens its app screen, whose title is the tile's
	 * display name, and Exit closes the menu.
	 */
	@EventHandler
	public void onGUIItemClicked_Phone(InventoryClickEvent e) {
		// userdata.yml supplies the phone number and page counters, and text.yml supplies message
		// bodies; both are read on every click, even when the click belongs to another screen.
		File file_userdata = new File(plugin.getDataFolder(), "userdata.yml");
		FileConfiguration userdata = YamlConfiguration.loadConfiguration(file_userdata);
		File file_text = new File(plugin.getDataFolder(), "text.yml");
		FileConfiguration text = YamlConfiguration.loadConfiguration(file_text);
		
		String prefix = plugin.getConfig().getString("prefix") + ChatColor.GRAY + " ";
		prefix = ChatColor.translateAlternateColorCodes('&', prefix);
		prefix = ChatColor.translateAlternateColorCodes('§', prefix);
		
		Player player = (Player) e.getWhoClicked();
		
		String phoneGUIHeader = plugin.getConfig().getString("Phones.guiHeader");
		phoneGUIHeader = ChatColor.translateAlternateColorCodes('&', phoneGUIHeader);
		phoneGUIHeader = ChatColor.translateAlternateColorCodes('§', phoneGUIHeader);
		InventoryView phoneGUIInventoryView = e.getView();

		// The case-insensitive title test means the configured header must differ from the app
		// names and the fixed titles, or several handlers would react to the same click.
		if(phoneGUIInventoryView.getTitle().equalsIgnoreCase(phoneGUIHeader)) {
			e.setCancelled(true);
			// As in every handler, cancellation precedes this guard so no item in the screen can
			// be taken, even when the click lands on nothing.
			if (e.getCurrentItem() == null || e.getCurrentItem().getType().equals(Material.AIR)) { return; }
			
			// The five app names are rebuilt with the same translate steps used when the tiles
			// were created, so the exact equals checks below see identical strings.
			String phoneAppName = plugin.getConfig().getString("Phones.Applications.displayName.Phone");
			phoneAppName = ChatColor.translateAlternateColorCodes('&', phoneAppName);
			phoneAppName = ChatColor.translateAlternateColorCodes('§', phoneAppName);
			
			String contactsAppName = plugin.getConfig().getString("Phones.Applications.displayName.Contacts");
			contactsAppName = ChatColor.translateAlternateColorCodes('&', contactsAppName);
			contactsAppName = ChatColor.translateAlternateColorCodes('§', contactsAppName);
			
			String textAppName = plugin.getConfig().getString("Phones.Applications.displayName.Texting");
			textAppName = ChatColor.translateAlternateColorCodes('&', textAppName);
			textAppName = ChatColor.translateAlternateColorCodes('§', textAppName);
			
			String musicAppName = plugin.getConfig().getString("Phones.Applications.displayName.Music");
			musicAppName = ChatColor.translateAlternateColorCodes('&', musicAppName);
			musicAppName = ChatColor.translateAlternateColorCodes('§', musicAppName);
			
			String settingsAppName = plugin.getConfig().getString("Phones.Applications.displayName.Settings");
			settingsAppName = ChatColor.translateAlternateColorCodes('&', settingsAppName);
			settingsAppName = ChatColor.translateAlternateColorCodes('§', settingsAppName);

			String exitButtonName = ChatColor.DARK_RED + "Exit";

			// The checks are independent ifs; at most one fires as long as the configured app
			// names differ from each other and from "Exit".
			if(e.getCurrentItem().getItemMeta().getDisplayName().equals(phoneAppName)) {
				// Using the app name as the title is what lets onGUIItemClicked_appPhone recognise
				// this screen.
				Inventory appGUI_phone = Bukkit.getServer().createInventory(player,36,phoneAppName);
				
				ItemStack phoneApp_callApp = new ItemStack(Material.LIGHT_BLUE_STAINED_GLASS_PANE);
				ItemMeta phoneApp_callAppMeta = phoneApp_callApp.getItemMeta();
				String phoneApp_callAppName = ChatColor.BLUE + "Call a Phone Number";
				phoneApp_callAppMeta.setDisplayName(phoneApp_callAppName);
				ArrayList<String> phoneApp_callAppLore = new ArrayList<String>();
				phoneApp_callAppLore.add(ChatColor.GRAY + "Make a call to a number!");
				phoneApp_callAppMeta.setLore(phoneApp_callAppLore);
				phoneApp_callApp.setItemMeta(phoneApp_callAppMeta);
				// Phone screen layout: Call a Phone Number at 12, Your Phone Number at 13, Call a
				// Contact at 14, Exit at 35; all three button names must match the strings in
				// onGUIItemClicked_appPhone.
				appGUI_phone.setItem(12, phoneApp_callApp);
				
				ItemStack phoneApp_ynApp = new ItemStack(Material.WHITE_STAINED_GLASS_PANE);
				ItemMeta phoneApp_ynAppMeta = phoneApp_ynApp.getItemMeta();
				String phoneApp_ynAppName = ChatColor.WHITE + "Your Phone Number";
				phoneApp_ynAppMeta.setDisplayName(phoneApp_ynAppName);
				ArrayList<String> phoneApp_ynAppLore = new ArrayList<String>();
				// getInt returns 0 when the player has no stored number, so the lore then shows
				// "0"; concatenating the UUID object gives the same key text as toString() used
				// elsewhere.
				Integer phoneApp_data_number = userdata.getInt(player.getUniqueId() + ".number");
				phoneApp_ynAppLore.add(ChatColor.GRAY + phoneApp_data_number.toString());
				phoneApp_ynAppMeta.setLore(phoneApp_ynAppLore);
				phoneApp_ynApp.setItemMeta(phoneApp_ynAppMeta);
				appGUI_phone.setItem(13, phoneApp_ynApp);
				
				ItemStack phoneApp_contactsApp = new ItemStack(Material.GREEN_STAINED_GLASS_PANE);
				ItemMeta phoneApp_contactsAppMeta = phoneApp_contactsApp.getItemMeta();
				String phoneApp_contactsAppName = ChatColor.GREEN + "Call a Contact";
				phoneApp_contactsAppMeta.setDisplayName(phoneApp_contactsAppName);
				ArrayList<String> phoneApp_contactsAppLore = new ArrayList<String>();
				phoneApp_contactsAppLore.add(ChatColor.GRAY + "Make a call to a contact!");
				phoneApp_contactsAppMeta.setLore(phoneApp_contactsAppLore);
				phoneApp_contactsApp.setItemMeta(phoneApp_contactsAppMeta);
				appGUI_phone.setItem(14, phoneApp_contactsApp);
				
				ItemStack exitButton = new ItemStack(Material.RED_STAINED_GLASS_PANE);
				ItemMeta exitButtonMeta = exitButton.getItemMeta();
				exitButtonMeta.setDisplayName(exitButtonName);
				exitButton.setItemMeta(exitButtonMeta);
				appGUI_phone.setItem(35, exitButton);

				player.openInventory(appGUI_phone);
			}

			// Opens the contacts list at the page stored in userdata, which the right-click
			// handler resets to 1.
			if(e.getCurrentItem().getItemMeta().getDisplayName().equals(contactsAppName)) {
				Inventory appGUI_contacts = Bukkit.getServer().createInventory(player,36,contactsAppName);
				// Paging arithmetic below assumes page is at least 1; the right-click reset and
				// the Next and Previous buttons keep it in that range.
				Integer page = userdata.getInt(player.getUniqueId() + ".pages.contacts");

				// Each list entry is a key; the contact's name is stored under "<uuid>.<entry>",
				// and onGUIItemClicked_contactGUI parses entries as integers, so they are phone
				// numbers.
				ArrayList<String> contacts = (ArrayList<String>) userdata.getStringList(player.getUniqueId().toString() + ".contacts");
				ArrayList<String> temp_contactPN = new ArrayList<String>();
				// temp_contactPN runs in parallel with contacts: index i holds the stored name for
				// contacts.get(i), so the page loop can fetch names by absolute index.
				for(String s : contacts) {
					temp_contactPN.add(userdata.getString(player.getUniqueId().toString() + "." + s));
				}

				// Previous Page appears at slot 21 only beyond the first page, so the counter
				// cannot be stepped below 1 from this screen.
				if(page > 1) {
					ItemStack contactsApp_prev = new ItemStack(Material.PAPER);
					ItemMeta contactsApp_prevMeta = contactsApp_prev.getItemMeta();
					String contactsApp_prevName = ChatColor.GRAY + "Previous Page";
					contactsApp_prevMeta.setDisplayName(contactsApp_prevName);
					contactsApp_prev.setItemMeta(contactsApp_prevMeta);
					appGUI_contacts.setItem(21, contactsApp_prev);
				}
				
				// Next Page appears when the list is at least a full page past the current start.
				// Example: 25 contacts on page 1 gives 25 >= 18, shown; on page 2, 25 >= 36 fails,
				// hidden. With exactly 18 contacts, page 1 shows it and page 2 renders an empty
				// slice.
				if(contacts.size() >= page * 18) {
					ItemStack contactsApp_next = new ItemStack(Material.PAPER);
					ItemMeta contactsApp_nextMeta = contactsApp_next.getItemMeta();
					String contactsApp_nextName = ChatColor.GRAY + "Next Page";
					contactsApp_nextMeta.setDisplayName(contactsApp_nextName);
					contactsApp_next.setItemMeta(contactsApp_nextMeta);
					appGUI_contacts.setItem(23, contactsApp_next);
				}
				
				List<String> contactsFromPage = new ArrayList<String>();
				// Selects up to 18 entries for this page. Example with 25 contacts on page 2: 18 +
				// 18 = 36 > 25, so the else branch ends at 36 - (18 - 7) = 25, giving subList(18,
				// 25), seven entries.
				if((page - 1) * 18 + 18 <= contacts.size()) {
					contactsFromPage = contacts.subList((page - 1) * 18, page * 18);
				}
				else {
					// The end index simplifies to (page - 1) * 18 + size % 18, which equals the
					// list size whenever the current page is the last partial one.
					contactsFromPage = contacts.subList((page - 1) * 18, (page * 18) - (18 - (contacts.size() % 18)));
				}
				// contactLooper runs from 0 to at most 17 and serves both as the slot (the first
				// two rows) and as the offset added to (page - 1) * 18 to reach the matching name
				// in temp_contactPN.
				int contactLooper = -1;
				for(String s : contactsFromPage) {
					contactLooper++;
					ItemStack contactsApp_contact = new ItemStack(Material.LIME_STAINED_GLASS_PANE);
					ItemMeta contactsApp_contactMeta = contactsApp_contact.getItemMeta();
					String contactsApp_contactName;
					// The display name carries the stored contact name and the lore carries the
					// number; onGUIItemClicked_appContacts reads them back in that arrangement
					// when a contact tile is clicked.
					contactsApp_contactName = ChatColor.YELLOW + temp_contactPN.get((page - 1) * 18 + contactLooper);
					contactsApp_contactMeta.setDisplayName(contactsApp_contactName);
					ArrayList<String> contactsApp_contactLore = new ArrayList<String>();
					contactsApp_contactLore.add(ChatColor.GRAY + s);
					contactsApp_contactMeta.setLore(contactsApp_contactLore);
					contactsApp_contact.setItemMeta(contactsApp_contactMeta);
					appGUI_contacts.setItem(contactLooper, contactsApp_contact);
				}
				
				// Add Contact (slot 30) and Remove Contact (slot 32) have no lore, which keeps
				// them out of the lore-based contact fallback in the contacts click handler.
				ItemStack contactsApp_addContacts = new ItemStack(Material.PINK_STAINED_GLASS_PANE);
				ItemMeta contactsApp_addContactsMeta = contactsApp_addContacts.getItemMeta();
				String contactsApp_addContactsName = ChatColor.YELLOW + "Add Contact";
				contactsApp_addContactsMeta.setDisplayName(contactsApp_addContactsName);
				contactsApp_addContacts.setItemMeta(contactsApp_addContactsMeta);
				appGUI_contacts.setItem(30, contactsApp_addContacts);
				
				ItemStack contactsApp_removeContacts = new ItemStack(Material.PURPLE_STAINED_GLASS_PANE);
				ItemMeta contactsApp_removeContactsMeta = contactsApp_removeContacts.getItemMeta();
				String contactsApp_removeContactsName = ChatColor.YELLOW + "Remove Contact";
				contactsApp_removeContactsMeta.setDisplayName(contactsApp_removeContactsName);
				contactsApp_removeContacts.setItemMeta(contactsApp_removeContactsMeta);
				appGUI_contacts.setItem(32, contactsApp_removeContacts);
				
				ItemStack exitButton = new ItemStack(Material.RED_STAINED_GLASS_PANE);
				ItemMeta exitButtonMeta = exitButton.getItemMeta();
				exitButtonMeta.setDisplayName(exitButtonName);
				exitButton.setItemMeta(exitButtonMeta);
				appGUI_contacts.setItem(35, exitButton);

				player.openInventory(appGUI_contacts);
				
				// Nothing in this branch changes userdata, so the save rewrites the file with the
				// content just loaded.
				try {
					userdata.save(file_userdata);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			
			// Opens the texting screen at the stored texts page, listing messages numbered from 1.
			if(e.getCurrentItem().getItemMeta().getDisplayName().equals(textAppName)) {
				Inventory appGUI_text = Bukkit.getServer().createInventory(player, 36, textAppName);
				Integer page = userdata.getInt(player.getUniqueId() + ".pages.texts");
				ArrayList<String> messageList = new ArrayList<String>();
				// Messages are read from text.yml under "<uuid>.1" up to "<uuid>.<totalTexts>";
				// with a totalTexts of 0 or none stored, the loop does not run and the page is
				// empty.
				for(Integer i = 1; i <= userdata.getInt(player.getUniqueId().toString() + ".totalTexts"); i++) {
					messageList.add(text.getString(player.getUniqueId().toString() + "." + i.toString()));
				}
				
				if(page > 1) {
					ItemStack textApp_prev = new ItemStack(Material.PAPER);
					ItemMeta textApp_prevMeta = textApp_prev.getItemMeta();
					String textApp_prevName = ChatColor.GRAY + "Previous Page";
					textApp_prevMeta.setDisplayName(textApp_prevName);
					textApp_prev.setItemMeta(textApp_prevMeta);
					appGUI_text.setItem(21, textApp_prev);
				}
				
				// Same paging rule as contacts: 18 messages per page, Next Page shown when the
				// count reaches page * 18, Previous Page when past page 1.
				if(messageList.size() >= page * 18) {
					ItemStack textApp_next = new ItemStack(Material.PAPER);
					ItemMeta textApp_nextMeta = textApp_next.getItemMeta();
					String textApp_nextName = ChatColor.GRAY + "Next Page";
					textApp_nextMeta.setDisplayName(textApp_nextName);
					textApp_next.setItemMeta(textApp_nextMeta);
					appGUI_text.setItem(23, textApp_next);
				}
				
				List<String> messagesFromPage = new ArrayList<String>();
				if((page - 1) * 18 + 18 <= messageList.size()) {
					messagesFromPage = messageList.subList((page - 1) * 18, page * 18);
				}
				else {
					messagesFromPage = messageList.subList((page - 1) * 18, (page * 18) - (18 - (messageList.size() % 18)));
				}
				// counter is the slot index, and ecounter is the 1-based message number. Example:
				// on page 2 the first tile has counter 0 and is labelled 19.
				Integer counter = -1;
				for(String s : messagesFromPage) {
					counter = counter + 1;
					ItemStack textApp_message = new ItemStack(Material.YELLOW_STAINED_GLASS_PANE);
					ItemMeta textApp_messageMeta = textApp_message.getItemMeta();
					Integer ecounter = ((page - 1) * 18) + 1 + counter;
					String textApp_messageName = ChatColor.YELLOW + ecounter.toString();
					textApp_messageMeta.setDisplayName(textApp_messageName);
					ArrayList<String> textApp_messageLore = new ArrayList<String>();
					textApp_messageLore.add(ChatColor.GREEN + s);
					textApp_messageMeta.setLore(textApp_messageLore);
					textApp_message.setItemMeta(textApp_messageMeta);
					appGUI_text.setItem(counter, textApp_message);
				}
				
				// Send a Message (30) and View your Messages (32) share the yellow pane used for
				// messages but have no lore, so they are told apart by name and never reach the
				// message fallback.
				ItemStack textApp_send = new ItemStack(Material.YELLOW_STAINED_GLASS_PANE);
				ItemMeta textApp_sendMeta = textApp_send.getItemMeta();
				String textApp_sendName = ChatColor.YELLOW + "Send a Message";
				textApp_sendMeta.setDisplayName(textApp_sendName);
				textApp_send.setItemMeta(textApp_sendMeta);
				appGUI_text.setItem(30, textApp_send);
				
				ItemStack textApp_clear = new ItemStack(Material.MAGENTA_STAINED_GLASS_PANE);
				ItemMeta textApp_clearMeta = textApp_clear.getItemMeta();
				String textApp_clearName = ChatColor.YELLOW + "Clear your Messages";
				textApp_clearMeta.setDisplayName(textApp_clearName);
				textApp_clear.setItemMeta(textApp_clearMeta);
				appGUI_text.setItem(31, textApp_clear);
				
				ItemStack textApp_view = new ItemStack(Material.YELLOW_STAINED_GLASS_PANE);
				ItemMeta textApp_viewMeta = textApp_view.getItemMeta();
				String textApp_viewName = ChatColor.YELLOW + "View your Messages";
				textApp_viewMeta.setDisplayName(textApp_viewName);
				textApp_view.setItemMeta(textApp_viewMeta);
				appGUI_text.setItem(32, textApp_view);
				
				ItemStack exitButton = new ItemStack(Material.RED_STAINED_GLASS_PANE);
				ItemMeta exitButtonMeta = exitButton.getItemMeta();
				exitButtonMeta.setDisplayName(exitButtonName);
				exitButton.setItemMeta(exitButtonMeta);
				appGUI_text.setItem(35, exitButton);
				
				player.openInventory(appGUI_text);
				
				try {
					userdata.save(file_userdata);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			
			// The music screen has two fixed buttons at slots 12 and 14 whose names must equal
			// those in onGUIItemClicked_appMusic.
			if(e.getCurrentItem().getItemMeta().getDisplayName().equals(musicAppName)) {
				Inventory appGUI_music = Bukkit.getServer().createInventory(player,36,musicAppName);
				
				ItemStack musicApp_play = new ItemStack(Material.ORANGE_STAINED_GLASS_PANE);
				ItemMeta musicApp_playMeta = musicApp_play.getItemMeta();
				String musicApp_playName = ChatColor.GOLD + "Play a Song!";
				musicApp_playMeta.setDisplayName(musicApp_playName);
				musicApp_play.setItemMeta(musicApp_playMeta);
				appGUI_music.setItem(12, musicApp_play);
				
				ItemStack musicApp_view = new ItemStack(Material.ORANGE_STAINED_GLASS_PANE);
				ItemMeta musicApp_viewMeta = musicApp_view.getItemMeta();
				String musicApp_viewName = ChatColor.GOLD + "View the song list!";
				musicApp_viewMeta.setDisplayName(musicApp_viewName);
				musicApp_view.setItemMeta(musicApp_viewMeta);
				appGUI_music.setItem(14, musicApp_view);
				
				ItemStack exitButton = new ItemStack(Material.RED_STAINED_GLASS_PANE);
				ItemMeta exitButtonMeta = exitButton.getItemMeta();
				exitButtonMeta.setDisplayName(exitButtonName);
				exitButton.setItemMeta(exitButtonMeta);
				appGUI_music.setItem(35, exitButton);

				player.openInventory(appGUI_music);
			}
			
			// The settings screen shows each toggle with lore reflecting its current stored value.
			if(e.getCurrentItem().getItemMeta().getDisplayName().equals(settingsAppName)) {
				Inventory appGUI_settings = Bukkit.getServer().createInventory(player,36,settingsAppName);

				ItemStack settingsApp_silent = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
				ItemMeta settingsApp_silentMeta = settingsApp_silent.getItemMeta();
				String settingsApp_silentName = ChatColor.YELLOW + "Toggle Silent Mode";
				settingsApp_silentMeta.setDisplayName(settingsApp_silentName);
				// isSilent reads false when unset, so a new player sees DISABLED.
				if(userdata.getBoolean(player.getUniqueId().toString() + ".isSilent")) {
					ArrayList<String> lore = new ArrayList<String>();
					lore.add(ChatColor.GREEN + "ENABLED");
					settingsApp_silentMeta.setLore(lore);
				}
				else {
					ArrayList<String> lore = new ArrayList<String>();
					lore.add(ChatColor.RED + "DISABLED");
					settingsApp_silentMeta.setLore(lore);
				}
				settingsApp_silent.setItemMeta(settingsApp_silentMeta);
				appGUI_settings.setItem(13, settingsApp_silent);

				// The location toggle is drawn only when the config allows it; the settings
				// handler itself does not recheck this flag.
				if(plugin.getConfig().getBoolean("Phones.allowUseOfLocation")) {
					ItemStack settingsApp_location = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
					ItemMeta settingsApp_locationMeta = settingsApp_location.getItemMeta();
					String settingsApp_locationName = ChatColor.YELLOW + "Toggle Location Services";
					settingsApp_locationMeta.setDisplayName(settingsApp_locationName);
					if(userdata.getBoolean(player.getUniqueId().toString() + ".usingLocation")) {
						ArrayList<String> lore = new ArrayList<String>();
						lore.add(ChatColor.GREEN + "ENABLED");
						settingsApp_locationMeta.setLore(lore);
					}
					else {
						ArrayList<String> lore = new ArrayList<String>();
						lore.add(ChatColor.RED + "DISABLED");
						settingsApp_locationMeta.setLore(lore);
					}
					settingsApp_location.setItemMeta(settingsApp_locationMeta);
					appGUI_settings.setItem(22, settingsApp_location);
				}
				
				ItemStack exitButton = new ItemStack(Material.RED_STAINED_GLASS_PANE);
				ItemMeta exitButtonMeta = exitButton.getItemMeta();
				exitButtonMeta.setDisplayName(exitButtonName);
				exitButton.setItemMeta(exitButtonMeta);
				appGUI_settings.setItem(35, exitButton);
				
				player.openInventory(appGUI_settings);
			}
			
			// Exit closes the menu without saving or changing any state.
			if(e.getCurrentItem().getItemMeta().getDisplayName().equals(exitButtonName)) {
				player.closeInventory();
			}
		}
	}

	/**
	 * Handles the Phone app screen: its buttons close the menu and either print a command hint or
	 * report the player's stored number.
	 */
	@EventHandler
	public void onGUIItemClicked_appPhone(InventoryClickEvent e) {
		File file_userdata = new File(plugin.getDataFolder(), "userdata.yml");
		FileConfiguration userdata = YamlConfiguration.loadConfiguration(file_userdata);
		
		String prefix = plugin.getConfig().getString("prefix") + ChatColor.GRAY + " ";
		prefix = ChatColor.translateAlternateColorCodes('&', prefix);
		prefix = ChatColor.translateAlternateColorCodes('§', prefix);
		
		Player player = (Player) e.getWhoClicked();
		
		String phoneAppName = plugin.getConfig().getString("Phones.Applications.displayName.Phone");
		phoneAppName = ChatColor.translateAlternateColorCodes('&', phoneAppName);
		phoneAppName = ChatColor.translateAlternateColorCodes('§', phoneAppName);
		InventoryView phoneGUIInventoryView = e.getView();

		// Matches because the Phone app screen was opened with the configured Phone app name as
		// its title.
		if(phoneGUIInventoryView.getTitle().equalsIgnoreCase(phoneAppName)) {
			e.setCancelled(true);
			if (e.getCurrentItem() == null || e.getCurrentItem().getType().equals(Material.AIR)) { return; }

			String phoneApp_callAppName = ChatColor.BLUE + "Call a Phone Number";
			String phoneApp_ynAppName = ChatColor.WHITE + "Your Phone Number";
			String phoneApp_contactsAppName = ChatColor.GREEN + "Call a Contact";
			String exitButtonName = ChatColor.DARK_RED + "Exit";
			
			if(e.getCurrentItem().getItemMeta().getDisplayName().equals(phoneApp_callAppName)) {
				player.closeInventory();
				// The button only explains the /call syntax; the call itself is made through that
				// command.
				player.sendMessage(prefix + "To call a number: " + ChatColor.YELLOW + "/call (number)");
			}
			
			if(e.getCurrentItem().getItemMeta().getDisplayName().equals(phoneApp_ynAppName)) {
				player.closeInventory();
				// The number is re-read from disk here rather than from the tile's lore, so it
				// reflects any change made since the screen was built.
				Integer phoneApp_data_number = userdata.getInt(player.getUniqueId() + ".number");
				player.sendMessage(prefix + "Your Phone Number is " + ChatColor.YELLOW + phoneApp_data_number.toString() + ChatColor.GRAY + ".");
			}

			if(e.getCurrentItem().getItemMeta().getDisplayName().equals(phoneApp_contactsAppName)) {
				player.closeInventory();
				player.sendMessage(prefix + "To call a contact: " + ChatColor.YELLOW + "/call (contact)");
			}

			if(e.getCurrentItem().getItemMeta().getDisplayName().equals(exitButtonName)) {
				player.closeInventory();
			}
		}
	}
	
	/**
	 * Handles the contacts screen: hint buttons, page stepping that rebuilds the screen, Exit, and
	 * opening a contact's detail page from a contact tile.
	 */
	@EventHandler
	public void onGUIItemClicked_appContacts(InventoryClickEvent e) {
		String prefix = plugin.getConfig().getString("prefix") + ChatColor.GRAY + " ";
		prefix = ChatColor.translateAlternateColorCodes('&', prefix);
		prefix = ChatColor.translateAlternateColorCodes('§', prefix);
		
		Player player = (Player) e.getWhoClicked();
		
		String contactsAppName = plugin.getConfig().getString("Phones.Applications.displayName.Contacts");
		contactsAppName = ChatColor.translateAlternateColorCodes('&', contactsAppName);
		contactsAppName = ChatColor.translateAlternateColorCodes('§', contactsAppName);
		InventoryView phoneGUIInventoryView = e.getView();

		// Uses the configured Contacts app name, which is also the title of the screen built in
		// onGUIItemClicked_Phone.
		if(phoneGUIInventoryView.getTitle().equalsIgnoreCase(contactsAppName)) {
			e.setCancelled(true);
			if (e.getCurrentItem() == null || e.getCurrentItem().getType().equals(Material.AIR)) { return; }
			
			String contactsApp_addContactsNameTEST = ChatColor.YELLOW + "Add Contact";
			String contactsApp_removeContactsNameTEST = ChatColor.YELLOW + "Remove Contact";
			String contactsApp_prevNameTEST = ChatColor.GRAY + "Previous Page";
			String contactsApp_nextNameTEST = ChatColor.GRAY + "Next Page";
			String exitButtonName = ChatColor.DARK_RED + "Exit";
			
			// An else-if chain is used so only one action runs and the lore-based contact fallback
			// is reached only by items that match none of the fixed button names.
			if(e.getCurrentItem().getItemMeta().getDisplayName().equals(contactsApp_addContactsNameTEST)) {
				player.closeInventory();
				player.sendMessage(prefix + "To add a new contact: " + ChatColor.YELLOW + "/contact add (number) (name)");
			}
			else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(contactsApp_removeContactsNameTEST)) {
				player.closeInventory();
				player.sendMessage(prefix + "To remove an existing contact: " + ChatColor.YELLOW + "/contact remove (number)");
			}
			else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(contactsApp_prevNameTEST)) {
				// userdata is loaded only inside the paging branches, since only they read or
				// write the page counter.
				File file_userdata = new File(plugin.getDataFolder(), "userdata.yml");
				FileConfiguration userdata = YamlConfiguration.loadConfiguration(file_userdata);
				
				Integer replacePage = userdata.getInt(player.getUniqueId().toString() + ".pages.contacts");
				userdata.set(player.getUniqueId().toString() + ".pages.contacts", replacePage - 1);
				
				
				// The rebuild repeats the layout built in onGUIItemClicked_Phone step for step; a
				// layout change must be made in all three copies to keep the paging consistent.
				Inventory appGUI_contacts = Bukkit.getServer().createInventory(player,36,contactsAppName);
				Integer page = userdata.getInt(player.getUniqueId() + ".pages.contacts");

				ArrayList<String> contacts = (ArrayList<String>) userdata.getStringList(player.getUniqueId().toString() + ".contacts");
				ArrayList<String> temp_contactPN = new ArrayList<String>();
				for(String s : contacts) {
					temp_contactPN.add(userdata.getString(player.getUniqueId().toString() + "." + s));
				}

				if(page > 1) {
					ItemStack contactsApp_prev = new ItemStack(Material.PAPER);
					ItemMeta contactsApp_prevMeta = contactsApp_prev.getItemMeta();
					String contactsApp_prevName = ChatColor.GRAY + "Previous Page";
					contactsApp_prevMeta.setDisplayName(contactsApp_prevName);
					contactsApp_prev.setItemMeta(contactsApp_prevMeta);
					appGUI_contacts.setItem(21, contactsApp_prev);
				}
				
				if(contacts.size() >= page * 18) {
					ItemStack contactsApp_next = new ItemStack(Material.PAPER);
					ItemMeta contactsApp_nextMeta = contactsApp_next.getItemMeta();
					String contactsApp_nextName = ChatColor.GRAY + "Next Page";
					contactsApp_nextMeta.setDisplayName(contactsApp_nextName);
					contactsApp_next.setItemMeta(contactsApp_nextMeta);
					appGUI_contacts.setItem(23, contactsApp_next);
				}
				
				List<String> contactsFromPage = new ArrayList<String>();
				if((page - 1) * 18 + 18 <= contacts.size()) {
					contactsFromPage = contacts.subList((page - 1) * 18, page * 18);
				}
				else {
					contactsFromPage = contacts.subList((page - 1) * 18, (page * 18) - (18 - (contacts.size() % 18)));
				}
				int contactLooper = -1;
				for(String s : contactsFromPage) {
					contactLooper++;
					ItemStack contactsApp_contact = new ItemStack(Material.LIME_STAINED_GLASS_PANE);
					ItemMeta contactsApp_contactMeta = contactsApp_contact.getItemMeta();
					String contactsApp_contactName;
					contactsApp_contactName = ChatColor.YELLOW + temp_contactPN.get((page - 1) * 18 + contactLooper);
					contactsApp_contactMeta.setDisplayName(contactsApp_contactName);
					ArrayList<String> contactsApp_contactLore = new ArrayList<String>();
					contactsApp_contactLore.add(ChatColor.GRAY + s);
					contactsApp_contactMeta.setLore(contactsApp_contactLore);
					contactsApp_contact.setItemMeta(contactsApp_contactMeta);
					appGUI_contacts.setItem(contactLooper, contactsApp_contact);
				}
				
				ItemStack contactsApp_addContacts = new ItemStack(Material.PINK_STAINED_GLASS_PANE);
				ItemMeta contactsApp_addContactsMeta = contactsApp_addContacts.getItemMeta();
				String contactsApp_addContactsName = ChatColor.YELLOW + "Add Contact";
				contactsApp_addContactsMeta.setDisplayName(contactsApp_addContactsName);
				contactsApp_addContacts.setItemMeta(contactsApp_addContactsMeta);
				appGUI_contacts.setItem(30, contactsApp_addContacts);
				
				ItemStack contactsApp_removeContacts = new ItemStack(Material.PURPLE_STAINED_GLASS_PANE);
				ItemMeta contactsApp_removeContactsMeta = contactsApp_removeContacts.getItemMeta();
				String contactsApp_removeContactsName = ChatColor.YELLOW + "Remove Contact";
				contactsApp_removeContactsMeta.setDisplayName(contactsApp_removeContactsName);
				contactsApp_removeContacts.setItemMeta(contactsApp_removeContactsMeta);
				appGUI_contacts.setItem(32, contactsApp_removeContacts);
				
				ItemStack exitButton = new ItemStack(Material.RED_STAINED_GLASS_PANE);
				ItemMeta exitButtonMeta = exitButton.getItemMeta();
				exitButtonMeta.setDisplayName(exitButtonName);
				exitButton.setItemMeta(exitButtonMeta);
				appGUI_contacts.setItem(35, exitButton);

				// Opening a new inventory from inside the click handler replaces the current
				// screen; the title stays the Contacts name, so later clicks keep coming back to
				// this handler.
				player.openInventory(appGUI_contacts);
				
				try {
					userdata.save(file_userdata);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(contactsApp_nextNameTEST)) {
				File file_userdata = new File(plugin.getDataFolder(), "userdata.yml");
				FileConfiguration userdata = YamlConfiguration.loadConfiguration(file_userdata);
				
				Integer replacePage = userdata.getInt(player.getUniqueId().toString() + ".pages.contacts");
				// Example: with 25 contacts on page 1, this stores 2 and the rebuild below shows
				// entries 18 to 24 in slots 0 to 6.
				userdata.set(player.getUniqueId().toString() + ".pages.contacts", replacePage + 1);
				
				
				Inventory appGUI_contacts = Bukkit.getServer().createInventory(player,36,contactsAppName);
				Integer page = userdata.getInt(player.getUniqueId() + ".pages.contacts");

				ArrayList<String> contacts = (ArrayList<String>) userdata.getStringList(player.getUniqueId().toString() + ".contacts");
				ArrayList<String> temp_contactPN = new ArrayList<String>();
				for(String s : contacts) {
					temp_contactPN.add(userdata.getString(player.getUniqueId().toString() + "." + s));
				}

				if(page > 1) {
					ItemStack contactsApp_prev = new ItemStack(Material.PAPER);
					ItemMeta contactsApp_prevMeta = contactsApp_prev.getItemMeta();
					String contactsApp_prevName = ChatColor.GRAY + "Previous Page";
					contactsApp_prevMeta.setDisplayName(contactsApp_prevName);
					contactsApp_prev.setItemMeta(contactsApp_prevMeta);
					appGUI_contacts.setItem(21, contactsApp_prev);
				}
				
				if(contacts.size() >= page * 18) {
					ItemStack contactsApp_next = new ItemStack(Material.PAPER);
					ItemMeta contactsApp_nextMeta = contactsApp_next.getItemMeta();
					String contactsApp_nextName = ChatColor.GRAY + "Next Page";
					contactsApp_nextMeta.setDisplayName(contactsApp_nextName);
					contactsApp_next.setItemMeta(contactsApp_nextMeta);
					appGUI_contacts.setItem(23, contactsApp_next);
				}
				
				List<String> contactsFromPage = new ArrayList<String>();
				if((page - 1) * 18 + 18 <= contacts.size()) {
					contactsFromPage = contacts.subList((page - 1) * 18, page * 18);
				}
				else {
					contactsFromPage = contacts.subList((page - 1) * 18, (page * 18) - (18 - (contacts.size() % 18)));
				}
				int contactLooper = -1;
				for(String s : contactsFromPage) {
					contactLooper++;
					ItemStack contactsApp_contact = new ItemStack(Material.LIME_STAINED_GLASS_PANE);
					ItemMeta contactsApp_contactMeta = contactsApp_contact.getItemMeta();
					String contactsApp_contactName;
					contactsApp_contactName = ChatColor.YELLOW + temp_contactPN.get((page - 1) * 18 + contactLooper);
					contactsApp_contactMeta.setDisplayName(contactsApp_contactName);
					ArrayList<String> contactsApp_contactLore = new ArrayList<String>();
					contactsApp_contactLore.add(ChatColor.GRAY + s);
					contactsApp_contactMeta.setLore(contactsApp_contactLore);
					contactsApp_contact.setItemMeta(contactsApp_contactMeta);
					appGUI_contacts.setItem(contactLooper, contactsApp_contact);
				}
				
				ItemStack contactsApp_addContacts = new ItemStack(Material.PINK_STAINED_GLASS_PANE);
				ItemMeta contactsApp_addContactsMeta = contactsApp_addContacts.getItemMeta();
				String contactsApp_addContactsName = ChatColor.YELLOW + "Add Contact";
				contactsApp_addContactsMeta.setDisplayName(contactsApp_addContactsName);
				contactsApp_addContacts.setItemMeta(contactsApp_addContactsMeta);
				appGUI_contacts.setItem(30, contactsApp_addContacts);
				
				ItemStack contactsApp_removeContacts = new ItemStack(Material.PURPLE_STAINED_GLASS_PANE);
				ItemMeta contactsApp_removeContactsMeta = contactsApp_removeContacts.getItemMeta();
				String contactsApp_removeContactsName = ChatColor.YELLOW + "Remove Contact";
				contactsApp_removeContactsMeta.setDisplayName(contactsApp_removeContactsName);
				contactsApp_removeContacts.setItemMeta(contactsApp_removeContactsMeta);
				appGUI_contacts.setItem(32, contactsApp_removeContacts);
				
				ItemStack exitButton = new ItemStack(Material.RED_STAINED_GLASS_PANE);
				ItemMeta exitButtonMeta = exitButton.getItemMeta();
				exitButtonMeta.setDisplayName(exitButtonName);
				exitButton.setItemMeta(exitButtonMeta);
				appGUI_contacts.setItem(35, exitButton);

				player.openInventory(appGUI_contacts);
				
				try {
					userdata.save(file_userdata);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(exitButtonName)) {
				player.closeInventory();
			}
			else if(e.getCurrentItem().getItemMeta().getLore() != null) {
				
				String contactName = e.getCurrentItem().getItemMeta().getDisplayName();
				// The name is stripped of its yellow code so the detail tiles can add their own
				// colour and the contact handler can compare plain text.
				contactName = ChatColor.stripColor(contactName);
				
				ArrayList<String> contactLore = new ArrayList<String>();
				for(String lorePart : e.getCurrentItem().getItemMeta().getLore()) {
					lorePart = ChatColor.stripColor(lorePart);
					contactLore.add(lorePart);
				}
				
				// The title WHITE + "Contact Page" must equal the header checked in
				// onGUIItemClicked_contactGUI.
				Inventory contactGUI = Bukkit.getServer().createInventory(player,36,ChatColor.WHITE + "Contact Page");
				
				ItemStack contactInfo = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
				ItemMeta contactInfoMeta = contactInfo.getItemMeta();
				// The info tile swaps the arrangement: the number becomes its display name and the
				// contact name goes into its lore.
				String contactInfoName = ChatColor.GRAY + contactLore.get(0).toString();
				contactInfoMeta.setDisplayName(contactInfoName);
				ArrayList<String> contactInfoLore = new ArrayList<String>();
				contactInfoLore.add(ChatColor.YELLOW + contactName);
				contactInfoMeta.setLore(contactInfoLore);
				contactInfo.setItemMeta(contactInfoMeta);
				contactGUI.setItem(10,contactInfo);
				
				ItemStack contactCall = new ItemStack(Material.LIME_STAINED_GLASS_PANE);
				ItemMeta contactCallMeta = contactCall.getItemMeta();
				String contactCallName = ChatColor.GREEN + "Call this Contact";
				contactCallMeta.setDisplayName(contactCallName);
				ArrayList<String> contactCallLore = new ArrayList<String>();
				contactCallLore.add(ChatColor.YELLOW + contactName);
				contactCallMeta.setLore(contactCallLore);
				contactCall.setItemMeta(contactCallMeta);
				contactGUI.setItem(12,contactCall);
				
				ItemStack contactLocation = new ItemStack(Material.CYAN_STAINED_GLASS_PANE);
				ItemMeta contactLocationMeta = contactLocation.getItemMeta();
				String contactLocationName = ChatColor.AQUA + "Locate this Contact";
				contactLocationMeta.setDisplayName(contactLocationName);
				ArrayList<String> contactLocationLore = new ArrayList<String>();
				contactLocationLore.add(ChatColor.YELLOW + contactName);
				contactLocationMeta.setLore(contactLocationLore);
				contactLocation.setItemMeta(contactLocationMeta);
				contactGUI.setItem(14,contactLocation);
				
				ItemStack contactRemove = new ItemStack(Material.RED_STAINED_GLASS_PANE);
				ItemMeta contactRemoveMeta = contactRemove.getItemMeta();
				String contactRemoveName = ChatColor.RED + "Remove this Contact";
				contactRemoveMeta.setDisplayName(contactRemoveName);
				ArrayList<String> contactRemoveLore = new ArrayList<String>();
				contactRemoveLore.add(ChatColor.YELLOW + contactName);
				contactRemoveMeta.setLore(contactRemoveLore);
				contactRemove.setItemMeta(contactRemoveMeta);
				// Remove this Contact uses the same red pane as Exit; the two are told apart only
				// by display name.
				contactGUI.setItem(16,contactRemove);
				
				
				ItemStack exitButton = new ItemStack(Material.RED_STAINED_GLASS_PANE);
				ItemMeta exitButtonMeta = exitButton.getItemMeta();
				exitButtonMeta.setDisplayName(exitButtonName);
				exitButton.setItemMeta(exitButtonMeta);
				contactGUI.setItem(35, exitButton);

				player.openInventory(contactGUI);
			}
		}
	}
	
	/**
	 * Handles the contact detail page by turning button clicks into player commands that carry the
	 * contact's name or number.
	 */
	@EventHandler
	public void onGUIItemClicked_contactGUI(InventoryClickEvent e) {
		File file_userdata = new File(plugin.getDataFolder(), "userdata.yml");
		FileConfiguration userdata = YamlConfiguration.loadConfiguration(file_userdata);
		
		Player player = (Player) e.getWhoClicked();
		
		String contactGUIHeader = ChatColor.WHITE + "Contact Page";
		InventoryView phoneGUIInventoryView = e.getView();

		if(phoneGUIInventoryView.getTitle().equalsIgnoreCase(contactGUIHeader)) {
			e.setCancelled(true);
			if (e.getCurrentItem() == null || e.getCurrentItem().getType().equals(Material.AIR)) { return; }

			String contactCallName = ChatColor.GREEN + "Call this Contact";
			String contactLocationName = ChatColor.AQUA + "Locate this Contact";
			String contactRemoveName = ChatColor.RED + "Remove this Contact";
			String exitButtonName = ChatColor.DARK_RED + "Exit";
			
			
			// Items with no lore, such as Exit, give an empty name; those clicks reach none of the
			// command branches except Exit.
			String contactName = e.getCurrentItem().getItemMeta().getLore() == null ? "" : e.getCurrentItem().getItemMeta().getLore().get(0);
			contactName = ChatColor.stripColor(contactName);

			if(e.getCurrentItem().getItemMeta().getDisplayName().equals(contactCallName)) {
				player.closeInventory();
				// performCommand runs the command as the player, through the same permission
				// checks as typed input. Example: contact "Bob" runs "call Bob".
				player.performCommand("call " + contactName);
			}
			
			if(e.getCurrentItem().getItemMeta().getDisplayName().equals(contactLocationName)) {
				player.closeInventory();
				// Location lookup is delegated to the "contact location" command with the plain
				// contact name.
				player.performCommand("contact location " + contactName);
			}
			
			if(e.getCurrentItem().getItemMeta().getDisplayName().equals(contactRemoveName)) {
				player.closeInventory();
				
				// 0 is the fallback sent when no stored contact name matches.
				Integer contactNumber = 0;
				
				ArrayList<String> contactsNumbers = (ArrayList<String>) userdata.getStringList(player.getUniqueId().toString() + ".contacts");
				// Reverse lookup from name to number: each list entry is compared by its stored
				// name, and the last matching entry wins if two contacts share a name.
				for(String s : contactsNumbers) {
					if(userdata.getString(player.getUniqueId().toString() + "." + s).equals(contactName)) {
						// The entry is parsed as an integer, so it must be a plain decimal string;
						// a non-numeric entry makes parseInt throw NumberFormatException.
						contactNumber = Integer.parseInt(s);
					}
				}

				// Removal is delegated to the command, which receives the number rather than the
				// name.
				player.performCommand("contact remove " + contactNumber.toString());
			}
			
			if(e.getCurrentItem().getItemMeta().getDisplayName().equals(exitButtonName)) {
				player.closeInventory();
			}
		}
	}
	
	/**
	 * Handles the texting screen: hint, clear and view buttons, page stepping that rebuilds the
	 * screen, Exit, and printing a clicked message.
	 */
	@EventHandler
	public void onGUIItemClicked_appText(InventoryClickEvent e) {
		String prefix = plugin.getConfig().getString("prefix") + ChatColor.GRAY + " ";
		prefix = ChatColor.translateAlternateColorCodes('&', prefix);
		prefix = ChatColor.translateAlternateColorCodes('§', prefix);

		Player player = (Player) e.getWhoClicked();

		String textAppName = plugin.getConfig().getString("Phones.Applications.displayName.Texting");
		textAppName = ChatColor.translateAlternateColorCodes('&', textAppName);
		textAppName = ChatColor.translateAlternateColorCodes('§', textAppName);
		InventoryView phoneGUIInventoryView = e.getView();

		if(phoneGUIInventoryView.getTitle().equalsIgnoreCase(textAppName)) {
			e.setCancelled(true);
			if (e.getCurrentItem() == null || e.getCurrentItem().getType().equals(Material.AIR)) { return; }

			String textApp_sendNameTEST = ChatColor.YELLOW + "Send a Message";
			String textApp_clearNameTEST = ChatColor.YELLOW + "Clear your Messages";
			String textApp_viewNameTEST = ChatColor.YELLOW + "View your Messages";
			String textApp_prevNameTEST = ChatColor.GRAY + "Previous Page";
			String textApp_nextNameTEST = ChatColor.GRAY + "Next Page";
			String exitButtonName = ChatColor.DARK_RED + "Exit";

			// The chain order matters: fixed button names are tested first so the lore fallback at
			// the end sees only message tiles.
			if(e.getCurrentItem().getItemMeta().getDisplayName().equals(textApp_sendNameTEST)) {
				player.closeInventory();
				player.sendMessage(prefix + "To text someone: " + ChatColor.YELLOW + "/text send (number/contact) (message)");
			}
			else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(textApp_clearNameTEST)) {
				player.closeInventory();
				// Clearing is done by the "text clear" command rather than here, so this handler
				// does not touch text.yml.
				player.performCommand("text clear");
			}
			else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(textApp_viewNameTEST)) {
				player.closeInventory();
				// Always starts the command view at page 1, independent of the page shown in this
				// screen.
				player.performCommand("text view 1");
			}
			else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(textApp_prevNameTEST)) {
				// Both files are needed here, userdata for the page counter and message count and
				// text.yml for the bodies.
				File file_userdata = new File(plugin.getDataFolder(), "userdata.yml");
				FileConfiguration userdata = YamlConfiguration.loadConfiguration(file_userdata);
				File file_text = new File(plugin.getDataFolder(), "text.yml");
				FileConfiguration text = YamlConfiguration.loadConfiguration(file_text);
				
				Integer replacePage = userdata.getInt(player.getUniqueId().toString() + ".pages.texts");
				// Decrements the texts page in memory, rebuilds from it, and the save at the end
				// persists it; Previous Page exists only when the page is above 1.
				userdata.set(player.getUniqueId().toString() + ".pages.texts", replacePage - 1);
				
				
				// This rebuild repeats the texting layout from onGUIItemClicked_Phone and must be
				// kept identical to the other two copies.
				Inventory appGUI_text = Bukkit.getServer().createInventory(player, 36, textAppName);
				Integer page = userdata.getInt(player.getUniqueId() + ".pages.texts");
				ArrayList<String> messageList = new ArrayList<String>();
				for(Integer i = 1; i <= userdata.getInt(player.getUniqueId().toString() + ".totalTexts"); i++) {
					messageList.add(text.getString(player.getUniqueId().toString() + "." + i.toString()));
				}
				
				if(page > 1) {
					ItemStack textApp_prev = new ItemStack(Material.PAPER);
					ItemMeta textApp_prevMeta = textApp_prev.getItemMeta();
					String textApp_prevName = ChatColor.GRAY + "Previous Page";
					textApp_prevMeta.setDisplayName(textApp_prevName);
					textApp_prev.setItemMeta(textApp_prevMeta);
					appGUI_text.setItem(21, textApp_prev);
				}
				
				if(messageList.size() >= page * 18) {
					ItemStack textApp_next = new ItemStack(Material.PAPER);
					ItemMeta textApp_nextMeta = textApp_next.getItemMeta();
					String textApp_nextName = ChatColor.GRAY + "Next Page";
					textApp_nextMeta.setDisplayName(textApp_nextName);
					textApp_next.setItemMeta(textApp_nextMeta);
					appGUI_text.setItem(23, textApp_next);
				}
				
				List<String> messagesFromPage = new ArrayList<String>();
				if((page - 1) * 18 + 18 <= messageList.size()) {
					messagesFromPage = messageList.subList((page - 1) * 18, page * 18);
				}
				else {
					messagesFromPage = messageList.subList((page - 1) * 18, (page * 18) - (18 - (messageList.size() % 18)));
				}
				Integer counter = -1;
				for(String s : messagesFromPage) {
					counter = counter + 1;
					ItemStack textApp_message = new ItemStack(Material.YELLOW_STAINED_GLASS_PANE);
					ItemMeta textApp_messageMeta = textApp_message.getItemMeta();
					Integer ecounter = ((page - 1) * 18) + 1 + counter;
					String textApp_messageName = ChatColor.YELLOW + ecounter.toString();
					textApp_messageMeta.setDisplayName(textApp_messageName);
					ArrayList<String> textApp_messageLore = new ArrayList<String>();
					textApp_messageLore.add(ChatColor.GREEN + s);
					textApp_messageMeta.setLore(textApp_messageLore);
					textApp_message.setItemMeta(textApp_messageMeta);
					appGUI_text.setItem(counter, textApp_message);
				}
				
				ItemStack textApp_send = new ItemStack(Material.YELLOW_STAINED_GLASS_PANE);
				ItemMeta textApp_sendMeta = textApp_send.getItemMeta();
				String textApp_sendName = ChatColor.YELLOW + "Send a Message";
				textApp_sendMeta.setDisplayName(textApp_sendName);
				textApp_send.setItemMeta(textApp_sendMeta);
				appGUI_text.setItem(30, textApp_send);
				
				ItemStack textApp_clear = new ItemStack(Material.MAGENTA_STAINED_GLASS_PANE);
				ItemMeta textApp_clearMeta = textApp_clear.getItemMeta();
				String textApp_clearName = ChatColor.YELLOW + "Clear your Messages";
				textApp_clearMeta.setDisplayName(textApp_clearName);
				textApp_clear.setItemMeta(textApp_clearMeta);
				appGUI_text.setItem(31, textApp_clear);
				
				ItemStack textApp_view = new ItemStack(Material.YELLOW_STAINED_GLASS_PANE);
				ItemMeta textApp_viewMeta = textApp_view.getItemMeta();
				String textApp_viewName = ChatColor.YELLOW + "View your Messages";
				textApp_viewMeta.setDisplayName(textApp_viewName);
				textApp_view.setItemMeta(textApp_viewMeta);
				appGUI_text.setItem(32, textApp_view);
				
				ItemStack exitButton = new ItemStack(Material.RED_STAINED_GLASS_PANE);
				ItemMeta exitButtonMeta = exitButton.getItemMeta();
				exitButtonMeta.setDisplayName(exitButtonName);
				exitButton.setItemMeta(exitButtonMeta);
				appGUI_text.setItem(35, exitButton);

				player.openInventory(appGUI_text);
				
				try {
					userdata.save(file_userdata);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(textApp_nextNameTEST)) {
				File file_userdata = new File(plugin.getDataFolder(), "userdata.yml");
				FileConfiguration userdata = YamlConfiguration.loadConfiguration(file_userdata);
				File file_text = new File(plugin.getDataFolder(), "text.yml");
				FileConfiguration text = YamlConfiguration.loadConfiguration(file_text);
				
				Integer replacePage = userdata.getInt(player.getUniqueId().toString() + ".pages.texts");
				// Increments the texts page. Example: 20 messages on page 1 shows Next Page (20 >=
				// 18); page 2 then lists messages 19 and 20 in slots 0 and 1.
				userdata.set(player.getUniqueId().toString() + ".pages.texts", replacePage + 1);
				
				
				Inventory appGUI_text = Bukkit.getServer().createInventory(player, 36, textAppName);
				Integer page = userdata.getInt(player.getUniqueId() + ".pages.texts");
				ArrayList<String> messageList = new ArrayList<String>();
				for(Integer i = 1; i <= userdata.getInt(player.getUniqueId().toString() + ".totalTexts"); i++) {
					messageList.add(text.getString(player.getUniqueId().toString() + "." + i.toString()));
				}
				
				if(page > 1) {
					ItemStack textApp_prev = new ItemStack(Material.PAPER);
					ItemMeta textApp_prevMeta = textApp_prev.getItemMeta();
					String textApp_prevName = ChatColor.GRAY + "Previous Page";
					textApp_prevMeta.setDisplayName(textApp_prevName);
					textApp_prev.setItemMeta(textApp_prevMeta);
					appGUI_text.setItem(21, textApp_prev);
				}
				
				if(messageList.size() >= page * 18) {
					ItemStack textApp_next = new ItemStack(Material.PAPER);
					ItemMeta textApp_nextMeta = textApp_next.getItemMeta();
					String textApp_nextName = ChatColor.GRAY + "Next Page";
					textApp_nextMeta.setDisplayName(textApp_nextName);
					textApp_next.setItemMeta(textApp_nextMeta);
					appGUI_text.setItem(23, textApp_next);
				}
				
				List<String> messagesFromPage = new ArrayList<String>();
				if((page - 1) * 18 + 18 <= messageList.size()) {
					messagesFromPage = messageList.subList((page - 1) * 18, page * 18);
				}
				else {
					messagesFromPage = messageList.subList((page - 1) * 18, (page * 18) - (18 - (messageList.size() % 18)));
				}
				Integer counter = -1;
				for(String s : messagesFromPage) {
					counter = counter + 1;
					ItemStack textApp_message = new ItemStack(Material.YELLOW_STAINED_GLASS_PANE);
					ItemMeta textApp_messageMeta = textApp_message.getItemMeta();
					Integer ecounter = ((page - 1) * 18) + 1 + counter;
					String textApp_messageName = ChatColor.YELLOW + ecounter.toString();
					textApp_messageMeta.setDisplayName(textApp_messageName);
					ArrayList<String> textApp_messageLore = new ArrayList<String>();
					textApp_messageLore.add(ChatColor.GREEN + s);
					textApp_messageMeta.setLore(textApp_messageLore);
					textApp_message.setItemMeta(textApp_messageMeta);
					appGUI_text.setItem(counter, textApp_message);
				}
				
				ItemStack textApp_send = new ItemStack(Material.YELLOW_STAINED_GLASS_PANE);
				ItemMeta textApp_sendMeta = textApp_send.getItemMeta();
				String textApp_sendName = ChatColor.YELLOW + "Send a Message";
				textApp_sendMeta.setDisplayName(textApp_sendName);
				textApp_send.setItemMeta(textApp_sendMeta);
				appGUI_text.setItem(30, textApp_send);
				
				ItemStack textApp_clear = new ItemStack(Material.MAGENTA_STAINED_GLASS_PANE);
				ItemMeta textApp_clearMeta = textApp_clear.getItemMeta();
				String textApp_clearName = ChatColor.YELLOW + "Clear your Messages";
				textApp_clearMeta.setDisplayName(textApp_clearName);
				textApp_clear.setItemMeta(textApp_clearMeta);
				appGUI_text.setItem(31, textApp_clear);
				
				ItemStack textApp_view = new ItemStack(Material.YELLOW_STAINED_GLASS_PANE);
				ItemMeta textApp_viewMeta = textApp_view.getItemMeta();
				String textApp_viewName = ChatColor.YELLOW + "View your Messages";
				textApp_viewMeta.setDisplayName(textApp_viewName);
				textApp_view.setItemMeta(textApp_viewMeta);
				appGUI_text.setItem(32, textApp_view);
				
				ItemStack exitButton = new ItemStack(Material.RED_STAINED_GLASS_PANE);
				ItemMeta exitButtonMeta = exitButton.getItemMeta();
				exitButtonMeta.setDisplayName(exitButtonName);
				exitButton.setItemMeta(exitButtonMeta);
				appGUI_text.setItem(35, exitButton);

				player.openInventory(appGUI_text);
				
				try {
					userdata.save(file_userdata);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(exitButtonName)) {
				player.closeInventory();
			}
			else if(e.getCurrentItem().getItemMeta().getLore() != null) {
				player.closeInventory();
				
				String index = e.getCurrentItem().getItemMeta().getDisplayName();
				// The stripped display name is the 1-based message number shown on the tile, for
				// example "19".
				index = ChatColor.stripColor(index);
				player.sendMessage(prefix + "Message " + ChatColor.YELLOW + "#" + index);
				player.sendMessage(e.getCurrentItem().getItemMeta().getLore().get(0));
			}
		}
	}
	
	/**
	 * Handles the music screen: one button shows the /music play syntax and the other runs "music
	 * list" as the player.
	 */
	@EventHandler
	public void onGUIItemClicked_appMusic(InventoryClickEvent e) {
		String prefix = plugin.getConfig().getString("prefix") + ChatColor.GRAY + " ";
		prefix = ChatColor.translateAlternateColorCodes('&', prefix);
		prefix = ChatColor.translateAlternateColorCodes('§', prefix);

		Player player = (Player) e.getWhoClicked();

		String musicAppName = plugin.getConfig().getString("Phones.Applications.displayName.Music");
		musicAppName = ChatColor.translateAlternateColorCodes('&', musicAppName);
		musicAppName = ChatColor.translateAlternateColorCodes('§', musicAppName);
		InventoryView phoneGUIInventoryView = e.getView();

		// Recognises the screen by the configured Music app name used as its title.
		if(phoneGUIInventoryView.getTitle().equalsIgnoreCase(musicAppName)) {
			e.setCancelled(true);
			if (e.getCurrentItem() == null || e.getCurrentItem().getType().equals(Material.AIR)) { return; }

			String musicApp_playName = ChatColor.GOLD + "Play a Song!";
			String musicApp_viewName = ChatColor.GOLD + "View the song list!";
			String exitButtonName = ChatColor.DARK_RED + "Exit";

			if(e.getCurrentItem().getItemMeta().getDisplayName().equals(musicApp_playName)) {
				player.closeInventory();
				player.sendMessage(prefix + "To play a song: " + ChatColor.YELLOW + "/music play (song)");
			}
			
			if(e.getCurrentItem().getItemMeta().getDisplayName().equals(musicApp_viewName)) {
				player.closeInventory();
				player.performCommand("music list");
			}

			if(e.getCurrentItem().getItemMeta().getDisplayName().equals(exitButtonName)) {
				player.closeInventory();
			}
		}
	}
	
	/**
	 * Handles the settings screen by flipping the isSilent or usingLocation flag and reporting the
	 * new state in chat.
	 */
	@EventHandler
	public void onGUIItemClicked_appSettings(InventoryClickEvent e) {
		File file_userdata = new File(plugin.getDataFolder(), "userdata.yml");
		FileConfiguration userdata = YamlConfiguration.loadConfiguration(file_userdata);
		
		String prefix = plugin.getConfig().getString("prefix") + ChatColor.GRAY + " ";
		prefix = ChatColor.translateAlternateColorCodes('&', prefix);
		prefix = ChatColor.translateAlternateColorCodes('§', prefix);

		Player player = (Player) e.getWhoClicked();

		String settingsAppName = plugin.getConfig().getString("Phones.Applications.displayName.Settings");
		settingsAppName = ChatColor.translateAlternateColorCodes('&', settingsAppName);
		settingsAppName = ChatColor.translateAlternateColorCodes('§', settingsAppName);
		InventoryView phoneGUIInventoryView = e.getView();

		if(phoneGUIInventoryView.getTitle().equalsIgnoreCase(settingsAppName)) {
			e.setCancelled(true);
			if (e.getCurrentItem() == null || e.getCurrentItem().getType().equals(Material.AIR)) { return; }

			String settingsApp_silentName = ChatColor.YELLOW + "Toggle Silent Mode";
			String settingsApp_locationName = ChatColor.YELLOW + "Toggle Location Services";
			String exitButtonName = ChatColor.DARK_RED + "Exit";
			
			if(e.getCurrentItem().getItemMeta().getDisplayName().equals(settingsApp_silentName)) {
				player.closeInventory();
				// getBoolean reads false when unset, so the first click on a new player enables
				// Silent Mode.
				Boolean toggle = userdata.getBoolean(player.getUniqueId().toString() + ".isSilent");
				if(toggle) {
					player.sendMessage(prefix + "Silent Mode " + ChatColor.RED + "disabled" + ChatColor.GRAY + ".");
					userdata.set(player.getUniqueId().toString() + ".isSilent", false);
				}
				else {
					player.sendMessage(prefix + "Silent Mode " + ChatColor.GREEN + "enabled" + ChatColor.GRAY + ".");
					userdata.set(player.getUniqueId().toString() + ".isSilent", true);
				}
			}
			
			if(e.getCurrentItem().getItemMeta().getDisplayName().equals(settingsApp_locationName)) {
				player.closeInventory();
				// Toggling works whether or not the button was drawn, since this branch does not
				// consult allowUseOfLocation.
				Boolean toggle = userdata.getBoolean(player.getUniqueId().toString() + ".usingLocation");
				if(toggle) {
					player.sendMessage(prefix + "Location Services " + ChatColor.RED + "disabled" + ChatColor.GRAY + ".");
					userdata.set(player.getUniqueId().toString() + ".usingLocation", false);
				}
				else {
					player.sendMessage(prefix + "Location Services " + ChatColor.GREEN + "enabled" + ChatColor.GRAY + ".");
					userdata.set(player.getUniqueId().toString() + ".usingLocation", true);
				}
			}

			if(e.getCurrentItem().getItemMeta().getDisplayName().equals(exitButtonName)) {
				player.closeInventory();
			}
		}
		
		// The save sits outside the title check, so userdata.yml is written back on every
		// inventory click this handler receives, whichever screen is open.
		try {
			userdata.save(file_userdata);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
}
