/*
 * Resets a player's phone and walkie-talkie state when they leave the server, and ends any call
 * they were holding. On each quit it reloads userdata.yml and phonebook.yml from the plugin data
 * folder. If the player has a holdCaller entry, it resolves the other party through the phonebook,
 * tells that party the call ended if they are online, and clears their call flags. It then resets
 * the leaving player's own entries and writes both files back to disk.
 */
package darwin.dcomms;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class onServerSuddenLeave implements Listener
{
	dCommsMain plugin;
	public onServerSuddenLeave(dCommsMain instance)
	{
		this.plugin = instance;
	}
	
	@EventHandler
	public void eventForSuddenLeave(PlayerQuitEvent e)
	{
		File file_userdata = new File(this.plugin.getDataFolder(), "userdata.yml");
		FileConfiguration userdata = YamlConfiguration.loadConfiguration(file_userdata);
		

		File file_phonebook = new File(this.plugin.getDataFolder(), "phonebook.yml");
		FileConfiguration phonebook = YamlConfiguration.loadConfiguration(file_phonebook);
		
		// The configured prefix is translated for both '&' and '§' colour codes, so either
		// notation in config.yml gives coloured output.
		String prefix = this.plugin.getConfig().getString("prefix") + ChatColor.GRAY + " ";
		prefix = ChatColor.translateAlternateColorCodes('&', prefix);
		prefix = ChatColor.translateAlternateColorCodes('§', prefix);
		
		Player player = e.getPlayer();
		
		// holdCaller holds the other party's phone number, and phonebook.yml maps that number as a
		// string key to a UUID string; for example holdCaller 1234 is resolved through phonebook
		// key "1234".
		if(userdata.get(player.getUniqueId().toString() + ".holdCaller") != null)
		{
			Integer receiver_phoneNumber = userdata.getInt(player.getUniqueId().toString() + ".holdCaller");
			UUID receiver_uuid = UUID.fromString(phonebook.getString(receiver_phoneNumber.toString()));
			
			Player receiver = Bukkit.getPlayer(receiver_uuid);

			if(receiver != null)
			{
				receiver.sendMessage(prefix + "Call ended.");
			}

			// The other party's call state is cleared even when Bukkit.getPlayer returned null, so
			// an offline receiver does not rejoin still marked as in a call.
			userdata.set(receiver_uuid.toString() + ".isInCall", false);
			userdata.set(receiver_uuid.toString() + ".holdCaller", null);
		}
		
		// Each menu page counter returns to 1, the call and device flags are cleared, and freq is
		// set to -1.
		userdata.set(player.getUniqueId().toString() + ".pages.contacts", 1);
		userdata.set(player.getUniqueId().toString() + ".pages.texts", 1);
		userdata.set(player.getUniqueId().toString() + ".pages.music", 1);
		userdata.set(player.getUniqueId().toString() + ".isInCall", false);
		userdata.set(player.getUniqueId().toString() + ".holdCaller", null);
		userdata.set(player.getUniqueId().toString() + ".isDeviceOn", false);
		userdata.set(player.getUniqueId().toString() + ".freq", -1);
		
		try 
		{
			phonebook.save(file_phonebook);
		} catch (IOException e1) 
		{
			e1.printStackTrace();
		}
		// userdata must be saved here, because every event reloads it from disk and any unsaved
		// change is dropped.
		try 
		{
			userdata.save(file_userdata);
		} catch (IOException e1) 
		{
			e1.printStackTrace();
		}
	}
}
