/*
 * Handles /music, which plays a note block song to the requesting player or lists the songs the
 * config allows. A song name must appear in Phones.Applications.musicList and have a matching .nbs
 * file in the plugin's music folder. NoteBlockAPI decodes that file, and a RadioSongPlayer plays
 * it to that player alone. The songPlayers map keeps the last player started for each UUID, so a
 * second play request is refused while the first song still plays.
 */
package darwin.dcomms;

import com.xxmicloxx.NoteBlockAPI.NBSDecoder;
import com.xxmicloxx.NoteBlockAPI.RadioSongPlayer;
import com.xxmicloxx.NoteBlockAPI.Song;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * One instance keeps songPlayers across all calls, so the map holds one entry per player who has
 * ever started a song, replaced each time they start another.
 */
public class Command_music implements CommandExecutor {
    dCommsMain plugin;
    //THE SONG EACH PLAYER STARTED
    HashMap<UUID, RadioSongPlayer> songPlayers = new HashMap<>();

    public Command_music(dCommsMain instance) {
        this.plugin = instance;
    }
    
    @Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		String prefix = plugin.getConfig().getString("prefix") + ChatColor.GRAY + " ";
		prefix = ChatColor.translateAlternateColorCodes('&', prefix);
		prefix = ChatColor.translateAlternateColorCodes('§', prefix);		
    	
        if (sender instanceof Player) {
            Player player = (Player)sender;
            
            
            if (args.length == 0) {
            	player.sendMessage(prefix + "Music, full list of subcommands:");
            	player.sendMessage(ChatColor.YELLOW + "/music play (songname) " + ChatColor.GRAY + "Play a song.");
            	player.sendMessage(ChatColor.YELLOW + "/music list " + ChatColor.GRAY + "View a music list.");
            } else {
                //args
                String subcommand = args[0];
                
                switch (subcommand) {
                case "play": 
                    // Play takes every word after play as the song name, so names containing
                    // spaces work.
                    if (args.length >= 2) {
                    	ArrayList<String> musicList = (ArrayList<String>) plugin.getConfig().getStringList("Phones.Applications.musicList");
                    	
                    	if (musicList.size() == 0) {
                        	player.sendMessage(prefix + "No music found.");
                        	return true;
                    	}
                    	
                    	String prefixedSongName = "";
                        
                        // Each argument is appended with a leading space and replaceFirst removes
                        // the first one: play Blue Sky gives args play, Blue, Sky, builds " Blue
                        // Sky" and then "Blue Sky".
                        for (int i = 1; i < args.length; i++) {
                        	prefixedSongName += " " + args[i];
                        }
                        
                        prefixedSongName = prefixedSongName.replaceFirst(" ", "");
                        
                        // The name must match a musicList entry exactly, letter case included,
                        // before the file is looked up.
                        if (musicList.contains(prefixedSongName)) {
                        	// For Blue Sky the path becomes <data folder>/music/Blue Sky.nbs.
                        	File songFile = new File(plugin.getDataFolder() + "/music", prefixedSongName + ".nbs");
                        	if (!songFile.exists()) {
                        		player.sendMessage(prefix + ChatColor.RED + "The specified file doesn't exist. Please contact an administrator to fix this issue.");
                        		return true;
                        	}
                        	
                            Song song = NBSDecoder.parse(songFile);
                            RadioSongPlayer rsp = songPlayers.get(player.getUniqueId());
                    		
                    		// A new player is created only when none is stored or the stored one
                    		// has stopped; put then replaces the finished one in the map.
                    		if (rsp == null || !rsp.isPlaying()) {
                    			rsp = new RadioSongPlayer(song);
                    			rsp.addPlayer(player);
                    			songPlayers.put(player.getUniqueId(), rsp);
                    			// setPlaying(true) starts playback; calling addPlayer before it
                    			// makes this player the only listener.
                    			rsp.setPlaying(true);
                    		} else {
                    			player.sendMessage(prefix + ChatColor.RED + "Please wait for the current song to finish.");
                    			return true;
                    		}

                            player.sendMessage(prefix + "Now playing: " + ChatColor.YELLOW + prefixedSongName + ChatColor.GRAY + ".");
                            return true;
                        }
                        
                        player.sendMessage(prefix + ChatColor.RED + "That's an invalid song.");
                        return true;
                        
                    } else {
                        player.sendMessage(prefix + ChatColor.RED + "Invalid subcommand. Please try /music.");
                        return true;
                    }
                case "list":
                    if (args.length == 1) {
                    	// The list is framed by green [] markers: for songs A and B the line reads
                    	// [] A [] B [], and an empty list shows just [].
                    	String finalList = ChatColor.GREEN + "[]";
                    	ArrayList<String> musicList = (ArrayList<String>) plugin.getConfig().getStringList("Phones.Applications.musicList");
                    	
                    	player.sendMessage(prefix + "List of available songs:");
                    	
                    	for (String i : musicList) {
                    		finalList += " " + ChatColor.YELLOW + i + ChatColor.GREEN + " []";
                    	}
                    	
                    	player.sendMessage(finalList);
                    	return true;
                        
                    } else {
                        player.sendMessage(prefix + ChatColor.RED + "Invalid subcommand. Please try /music.");
                        return true;
                    }
                }
                // Reached only when the subcommand is neither play nor list, because every path
                // inside those two cases returns.
                player.sendMessage(prefix + ChatColor.RED + "Invalid subcommand. Please try /music.");
            }
        }
        return true;
    }
}
