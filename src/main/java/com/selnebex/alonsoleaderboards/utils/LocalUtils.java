package com.selnebex.alonsoleaderboards.utils;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

/**
 * Colour, logging, parsing and lookup helpers. Every log line goes to the console sender with &
 * colour codes translated.
 */
public class LocalUtils {
	private static final String prefix = "&8[&bAlonsoLeaderboards&8] &7";
	
	/**
	 * Player head template. Legacy servers build it from SKULL_ITEM with durability 3.
	 */
	public static ItemStack headItem = createHeadItem();
	
	private static ItemStack createHeadItem() {
		Material material = findMaterial("PLAYER_HEAD","SKULL_ITEM");
		if(material.name().equals("PLAYER_HEAD")) {
			return new ItemStack(material);
		}
		return new ItemStack(material, 1, (short) 3);
	}
	
	public static String colorize(String s) {
		return ChatColor.translateAlternateColorCodes('&', s);
	}
	
	// Returns a new list, the given one is left as it is
	public static List<String> colorize(List<String> list) {
		return list.stream().map(LocalUtils::colorize).collect(Collectors.toList());
	}
	
	public static String colorizeNull(String s) {
		return s == null ? null : colorize(s);
	}
	
	public static void log(String s) {
		Bukkit.getConsoleSender().sendMessage(colorize(s));
	}
	
	// Log line with the plugin prefix
	public static void logp(String s) {
		log(prefix+s);
	}
	
	// Error line with the plugin prefix, in red
	public static void loge(String s) {
		log(prefix+"&c"+s);
	}
	
	public static boolean isInteger(String s) {
		try {
			Integer.parseInt(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	public static boolean isDouble(String s) {
		try {
			Double.parseDouble(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	/**
	 * The fallback is used when the name is null or no material matches it.
	 */
	public static Material getMaterial(String name, Material fallback) {
		if(name == null) {
			return fallback;
		}
		Material material = Material.matchMaterial(name);
		return material == null ? fallback : material;
	}
	
	/**
	 * First of the names that exists on this server, or null when none does.
	 */
	public static Material findMaterial(String... names) {
		for(String name : names) {
			Material material = Material.getMaterial(name);
			if(material != null) {
				return material;
			}
		}
		return null;
	}
	
	/**
	 * Searches every loaded world. Null when no entity has that unique id.
	 */
	public static Entity getEntity(UUID uuid) {
		for(World world : Bukkit.getWorlds()) {
			for(Entity entity : world.getEntities()) {
				if(entity.getUniqueId().equals(uuid)) {
					return entity;
				}
			}
		}
		return null;
	}
	
	// "SPIGOT" becomes "Spigot"
	public static String firstCase(String s) {
		return s.substring(0,1).toUpperCase()+s.substring(1).toLowerCase();
	}
}
