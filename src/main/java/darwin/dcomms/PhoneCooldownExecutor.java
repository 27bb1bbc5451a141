/*
 * Clears a pending call once it has been left unanswered. When run, it acts only if the caller is
 * not marked isInCall in userdata.yml and still has a holdCaller entry. In that case it tells the
 * caller and the receiver that the call was denied, clears holdCaller for both UUIDs and saves the
 * file; otherwise it does nothing.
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
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class PhoneCooldownExecutor extends BukkitRunnable{
   
	UUID player_uuid;
	UUID receiver_uuid;
	Plugin plugin;
	public PhoneCooldownExecutor(UUID p_uuid, UUID r_uuid, Plugin plgn) { 
	   player_uuid = p_uuid;
	   receiver_uuid = r_uuid;
	   plugin = plgn;
    }

	@Override
	public void run() {

		//LOADING USERDATA CONFIG
		File file_userdata = new File(plugin.getDataFolder(), "userdata.yml");
		FileConfiguration userdata = YamlConfiguration.loadConfiguration(file_userdata);
		
		// A caller already in a call, or one whose holdCaller entry has been removed, means the
		// call was answered or ended, so no automatic denial happens.
		if(!userdata.getBoolean(player_uuid.toString() + ".isInCall") && userdata.get(player_uuid.toString() + ".holdCaller") != null) {
			//SETTING THE PREFIX OF SENT MESSAGES
			String prefix = plugin.getConfig().getString("prefix") + ChatColor.GRAY + " ";
			prefix = ChatColor.translateAlternateColorCodes('&', prefix);
			prefix = ChatColor.translateAlternateColorCodes('§', prefix);
			
			Player player = Bukkit.getPlayer(player_uuid);
			Player receiver = Bukkit.getPlayer(receiver_uuid);
							
			player.sendMessage(prefix + ChatColor.RED + "The call was denied."); //REJECTED THE CALL
			receiver.sendMessage(prefix + "You denied the call automatically.");
			
			// Both holdCaller entries are cleared so neither player is left with a pending call.
			userdata.set(player_uuid.toString() + ".holdCaller", null);
			userdata.set(receiver_uuid.toString() + ".holdCaller", null);
			
			try {userdata.save(file_userdata);} catch (IOException e1) {e1.printStackTrace();}
	   }
	}
}
