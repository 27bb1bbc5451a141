// Stand-in of Bukkit's Location: a point in a world.
package org.bukkit;

public class Location {
	private final World world;
	private final double x, y, z;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public int getBlockX() {
		return (int) Math.floor(x);
	}

	public int getBlockY() {
		return (int) Math.floor(y);
	}

	public int getBlockZ() {
		return (int) Math.floor(z);
	}

	public double distance(Location other) {
		if (world == null || other.world == null) {
			throw new IllegalArgumentException("Cannot measure distance to a null world");
		}
		if (world != other.world) {
			throw new IllegalArgumentException("Cannot measure distance between " + world.getName() + " and " + other.world.getName());
		}
		return Math.sqrt((x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z));
	}
}
