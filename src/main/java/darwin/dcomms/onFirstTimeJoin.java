/*
 * On each join, it ensures userdata.yml exists and gives a player who has no number a unique
 * nine-digit phone number with default phone settings. The number is also registered in numberList
 * and mapped to the player's UUID in phonebook.yml. It then shows a pending text notification
 * once, plays the text sound unless the player is silent, and saves userdata on every join.
 */
package darwin.dcomms;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ThreadLocalRandom;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class onFirstTimeJoin implements Listener {

	dCommsMain plugin;

	public onFirstTimeJoin(dCommsMain instance) {
		plugin = instance;
	}

	@EventHandler
	public void onFirstTimeJoinFromPlayer(PlayerJoinEvent e) {
		Player player = e.getPlayer();
		
        File file_userdata = new File(plugin.getDataFolder(), "userdata.yml");
        // If creation fails the trace is printed and loading continues; loadConfiguration on a
        // missing file gives an empty configuration.
        if (!file_userdata.exists()) {
			try {
				file_userdata.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
        }
        
        FileConfiguration userdata = YamlConfiguration.loadConfiguration(file_userdata);
        
        String prefix = plugin.getConfig().getString("prefix") + ChatColor.GRAY + " ";
        prefix = ChatColor.translateAlternateColorCodes('&', prefix);
        prefix = ChatColor.translateAlternateColorCodes('§', prefix);
        
        // The presence of a stored number, not the server's first-join state, decides whether
        // setup runs; deleting a player's number gives them a new one.
        if (userdata.get(player.getUniqueId().toString()+".number") == null) {
        	// The upper bound is exclusive, so numbers run from 100000000 to 999999998 and always
        	// have nine digits.
        	Integer numberGenerator = ThreadLocalRandom.current().nextInt(100000000, 999999999);
        	
        	ArrayList<String> numberList = new ArrayList<>();
        	numberList = (ArrayList<String>) userdata.getStringList("numberList");
        	
        	// numberList holds strings, so the candidate is compared in string form and redrawn
        	// until unused.
        	while (numberList.contains(numberGenerator.toString())) {
        		numberGenerator = ThreadLocalRandom.current().nextInt(100000000, 999999999);
        	}
        	
        	numberList.add(numberGenerator.toString());
        	
        	userdata.set("numberList", numberList);
        	// The number is stored as an integer here, while numberList and the phonebook key use
        	// its string form.
        	userdata.set(player.getUniqueId().toString()+".number", numberGenerator);
        	
        	userdata.set(player.getUniqueId().toString()+".pages.contacts", 1);
        	userdata.set(player.getUniqueId().toString()+".pages.texts", 1);
        	userdata.set(player.getUniqueId().toString()+".pages.music", 1);
        	userdata.set(player.getUniqueId().toString()+".isInCall", false);
        	userdata.set(player.getUniqueId().toString()+".usingLocation", true);
        	userdata.set(player.getUniqueId().toString()+".isSilent", false);
        	userdata.set(player.getUniqueId().toString()+".textNotification", false);
        	userdata.set(player.getUniqueId().toString()+".totalTexts", 0);
        	userdata.set(player.getUniqueId().toString()+".isDeviceOn", false);
        	
        	File file_phonebook = new File(plugin.getDataFolder(), "phonebook.yml");
            if (!file_phonebook.exists()) {
    			try {
    				file_phonebook.createNewFile();
    			} catch (IOException e1) {
    				e1.printStackTrace();
    			}
            }
            FileConfiguration phonebook = YamlConfiguration.loadConfiguration(file_phonebook);
            
            // Number-to-UUID entry that the call chat listener reads to find a call partner.
            phonebook.set(numberGenerator.toString(), player.getUniqueId().toString());
            
            try {
				phonebook.save(file_phonebook);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
            
        }
        
        // The flag is cleared below, so the notice appears on one join only.
        if (userdata.getBoolean(player.getUniqueId().toString()+".textNotification")) {
        	String message = prefix + ChatColor.YELLOW + "You have a new text message!";
        	
			player.sendMessage(message);
			
			// Silent mode suppresses the sound but not the chat notice.
			if (userdata.getBoolean(player.getUniqueId().toString()+".isSilent")) {
			} else {
				Sound textSound = Sound.valueOf(plugin.getConfig().getString("Phones.soundOnMessageReceived"));
				
				player.playSound(player.getLocation(), textSound, 1, 1);
			}
			
			userdata.set(player.getUniqueId().toString()+".textNotification", false);
			
        }
        
        // Saved on every join so the cleared notification flag and any new setup persist.
        try {
			userdata.save(file_userdata);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
	}
}
