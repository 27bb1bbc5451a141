// Stand-in of Bukkit's Inventory: numbered slots of item stacks, with a title when shown as a screen.
package org.bukkit.inventory;

public class Inventory {
	private final ItemStack[] contents;
	private final String title;

	public Inventory(int size, String title) {
		this.contents = new ItemStack[size];
		this.title = title;
	}

	String getTitle() {
		return title;
	}

	public int getSize() {
		return contents.length;
	}

	public ItemStack getItem(int slot) {
		return slot >= 0 && slot < contents.length ? contents[slot] : null;
	}

	public void setItem(int slot, ItemStack item) {
		contents[slot] = item;
	}

	// each item goes into the first free slot
	public void addItem(ItemStack... items) {
		for (ItemStack item : items) {
			for (int slot = 0; slot < contents.length; slot++) {
				if (contents[slot] == null) {
					contents[slot] = item;
					break;
				}
			}
		}
	}

	// a stack equal in type, amount and meta
	public boolean contains(ItemStack item) {
		for (ItemStack stack : contents) {
			if (item != null && item.equals(stack)) {
				return true;
			}
		}
		return false;
	}

	// stacks like it (type and meta) holding at least amount items in all
	public boolean containsAtLeast(ItemStack item, int amount) {
		int found = 0;
		for (ItemStack stack : contents) {
			if (stack != null && stack.isSimilar(item)) {
				found += stack.getAmount();
			}
		}
		return found >= amount;
	}
}
