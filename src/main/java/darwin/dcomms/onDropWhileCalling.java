/*
 * Stops a player in a call from dropping their phone. An item counts as the phone when its display
 * name, with colours removed, equals the configured phone name with colours removed, ignoring
 * case. The material is not checked, so any item with that name is kept.
 */
package darwin.dcomms;

import java.io.File;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class onDropWhileCalling implements Listener {

	dCommsMain plugin;

	public onDropWhileCalling(dCommsMain instance) {
		plugin = instance;
	}

	@EventHandler
	public void onDropWhileCallingEvent(PlayerDropItemEvent e) {
		File file_userdata = new File(plugin.getDataFolder(), "userdata.yml");
		FileConfiguration userdata = YamlConfiguration.loadConfiguration(file_userdata);

        // The gray code is added before translation, so both '&' and '§' codes in the prefix
        // become colours.
        String prefix = plugin.getConfig().getString("prefix") + ChatColor.GRAY + " ";
        prefix = ChatColor.translateAlternateColorCodes('&', prefix);
        prefix = ChatColor.translateAlternateColorCodes('§', prefix);

		Player player = e.getPlayer();
		
		if (userdata.getBoolean(player.getUniqueId().toString()+".isInCall")) {
			
			ItemStack droppedItem = e.getItemDrop().getItemStack();
			
			// Drops of empty or air stacks are ignored before their meta is read.
			if (droppedItem == null || droppedItem.getType().equals(Material.AIR)) {
				return;
			}
			
			ItemMeta droppedItemMeta = droppedItem.getItemMeta();
			
			String droppedItemName = droppedItemMeta.getDisplayName();
			droppedItemName = ChatColor.stripColor(droppedItemName);
			
			
			String testName = plugin.getConfig().getString("Phones.Name");
			testName = ChatColor.translateAlternateColorCodes('&', testName);
			testName = ChatColor.translateAlternateColorCodes('§', testName);
			// Both names lose their colour codes, so "&6dPhone" in the config matches an item
			// called "dPhone" in any colour.
			testName = ChatColor.stripColor(testName);
			
			if (testName.equalsIgnoreCase(droppedItemName)) {
				e.setCancelled(true);
				
				player.sendMessage(prefix + ChatColor.RED + "You can't drop your phone while in a call.");

			}
		}
	}
}
