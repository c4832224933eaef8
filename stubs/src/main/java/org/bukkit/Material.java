// Stand-in for Bukkit's Material enum: only the materials the plug-in and its tests use.
package org.bukkit;

public enum Material {
	AIR, STONE, OAK_SIGN, OAK_WALL_SIGN, PLAYER_HEAD, PLAYER_WALL_HEAD, ARROW;

	public static Material getMaterial(String name) {
		try {
			return valueOf(name);
		} catch (IllegalArgumentException | NullPointerException e) {
			return null;
		}
	}

	public static Material matchMaterial(String name) {
		if (name == null) {
			return null;
		}
		String filtered = name.toUpperCase(java.util.Locale.ENGLISH);
		if (filtered.startsWith("MINECRAFT:")) {
			filtered = filtered.substring(10);
		}
		return getMaterial(filtered.replaceAll("\\s+", "_"));
	}
}
