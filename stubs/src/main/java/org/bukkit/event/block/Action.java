// Stand-in of Bukkit's Action: what a player does with the held item.
package org.bukkit.event.block;

public enum Action {
	RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK
}
