// Stand-in of Bukkit's Player: what it receives is printed by the stand-in Server.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender, OfflinePlayer {
	private final Server server;
	private final String name;
	private final UUID uuid;
	private final PlayerInventory inventory = new PlayerInventory();
	private Location location;
	private boolean op, sneaking;
	private InventoryView openView;

	public Player(Server server, String name, Location spawn) {
		this.server = server;
		this.name = name;
		this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		this.location = spawn;
	}

	@Override
	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	@Override
	public boolean isOnline() {
		return server.getOnlinePlayers().contains(this);
	}

	// operators have every permission, other players none
	public boolean hasPermission(String permission) {
		// In Bukkit, permissions that default to true are held by every player, and explicit
		// settings can override operator status.
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public boolean isSneaking() {
		return sneaking;
	}

	public void setSneaking(boolean sneaking) {
		this.sneaking = sneaking;
	}

	public Location getLocation() {
		return location;
	}

	public void teleport(Location location) {
		this.location = location;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	@Override
	public void sendMessage(String message) {
		server.print("[" + name + "] " + Server.render(message));
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		// Location and volume are ignored here; Bukkit plays the sound at the given location and
		// volume.
		server.print("[" + name + "] sound " + sound + (pitch == 1 ? "" : String.format(" pitch %.2f", pitch)));
	}

	public boolean performCommand(String command) {
		return server.dispatchCommand(this, command);
	}

	public InventoryView getOpenInventory() {
		// Null when no screen is open, where Bukkit gives a view of the player's own inventory.
		return openView;
	}

	// prints the screen's title and each named slot, with its lore
	public void openInventory(Inventory inventory) {
		openView = new InventoryView(inventory);
		server.print("[" + name + "] screen " + Server.render(openView.getTitle()));
		for (int slot = 0; slot < inventory.getSize(); slot++) {
			ItemStack item = inventory.getItem(slot);
			if (item != null) {
				List<String> lore = item.getItemMeta().getLore();
				String loreText = lore == null ? "" : " (" + String.join("; ", lore) + ")";
				server.print("[" + name + "]   " + slot + ": " + Server.render(item.getItemMeta().getDisplayName() + loreText));
			}
		}
	}

	public void closeInventory() {
		if (openView != null) {
			openView = null;
			server.print("[" + name + "] screen closed");
		}
	}
}
