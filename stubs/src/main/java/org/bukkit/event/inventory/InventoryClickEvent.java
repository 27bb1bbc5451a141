// Stand-in of Bukkit's InventoryClickEvent: its view stays the screen that was clicked.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
	private final Player whoClicked;
	private final InventoryView view;
	private final int slot;

	public InventoryClickEvent(Player whoClicked, InventoryView view, int slot) {
		this.whoClicked = whoClicked;
		this.view = view;
		this.slot = slot;
	}

	public Player getWhoClicked() {
		return whoClicked;
	}

	public InventoryView getView() {
		return view;
	}

	// a slot past the screen's last is one of the player's own inventory, from its first
	public ItemStack getCurrentItem() {
		int size = view.getTopInventory().getSize();
		return slot < size ? view.getTopInventory().getItem(slot) : whoClicked.getInventory().getItem(slot - size);
	}
}
