// Stand-in of Bukkit's PlayerInventory: 36 slots, the main hand being the held hotbar slot (0 to 8).
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {
	private int heldItemSlot;

	public PlayerInventory() {
		super(36, "Inventory");
	}

	public int getHeldItemSlot() {
		return heldItemSlot;
	}

	public void setHeldItemSlot(int slot) {
		heldItemSlot = slot;
	}

	public ItemStack getItemInMainHand() {
		ItemStack held = getItem(heldItemSlot);
		return held == null ? new ItemStack(Material.AIR) : held;
	}
}
