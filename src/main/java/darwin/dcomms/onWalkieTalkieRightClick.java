/*
 * Toggles a player's walkie-talkie on or off when they sneak and right-click the air while holding
 * the configured device. The item counts as the device when its colour-stripped display name
 * equals walkieTalkies.Name from the config, ignoring case. The isDeviceOn flag lives in
 * userdata.yml, which is reloaded on each interaction and saved afterwards, and the player is told
 * the new state.
 */
package darwin.dcomms;

import java.io.File;
import java.io.IOException;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class onWalkieTalkieRightClick implements Listener
{
	dCommsMain plugin;
	
	public onWalkieTalkieRightClick(dCommsMain instance)
	{
		this.plugin = instance;
	}
	
	@EventHandler
	public void onWTRightClick(PlayerInteractEvent e)
	{
		File file_userdata = new File(this.plugin.getDataFolder(), "userdata.yml");
		FileConfiguration userdata = YamlConfiguration.loadConfiguration(file_userdata);

		String prefix = this.plugin.getConfig().getString("prefix") + ChatColor.GRAY + " ";
		prefix = ChatColor.translateAlternateColorCodes('&', prefix);
		prefix = ChatColor.translateAlternateColorCodes('§', prefix);

		// Only RIGHT_CLICK_AIR passes this test, so clicks on blocks, left clicks and physical
		// interactions never toggle the device.
		if(e.getAction() == Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK)
		{
			final Player player = e.getPlayer();
			if(!player.isSneaking())
			{
				return;
			}
			ItemStack rightHand = player.getInventory().getItemInMainHand();
			// Both checks must hold before the item meta is read, so an empty main hand is
			// skipped.
			if(rightHand != null && !rightHand.getType().equals(Material.AIR))
			{
				ItemMeta rightHandMeta = rightHand.getItemMeta();
				String rightHandName = rightHandMeta.getDisplayName();
				rightHandName = ChatColor.stripColor(rightHandName);

				// Both names have their colour codes stripped before the comparison, so a config
				// value of "&aWalkie" matches an item shown as green "walkie".
				String testName = this.plugin.getConfig().getString("walkieTalkies.Name");
				testName = ChatColor.translateAlternateColorCodes('&', testName);
				testName = ChatColor.translateAlternateColorCodes('§', testName);
				testName = ChatColor.stripColor(testName);
				
				if(rightHandName.equalsIgnoreCase(testName))
				{
					// getBoolean gives false for a missing key, so a player with no entry gets the
					// device turned on by their first click.
					Boolean toggle = userdata.getBoolean(player.getUniqueId().toString() + ".isDeviceOn");
					if(!toggle)
					{
						userdata.set(player.getUniqueId().toString() + ".isDeviceOn", true);
						player.sendMessage(prefix + ChatColor.GREEN + "Walkie Talkie Enabled." );
					}else
					{
						userdata.set(player.getUniqueId().toString() + ".isDeviceOn", false);
						player.sendMessage(prefix + ChatColor.RED + "Walkie Talkie Disabled." );
					}
				}
				// The save runs for any non-air held item, whether or not its name matched.
				try 
				{
					userdata.save(file_userdata);
				} catch (IOException e1) 
				{
					e1.printStackTrace();
				}
			}
		}
	}
}
