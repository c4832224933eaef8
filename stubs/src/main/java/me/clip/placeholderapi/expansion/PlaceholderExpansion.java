// Stand-in for PlaceholderAPI's PlaceholderExpansion: an identifier and the answers to its placeholders.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {
	public abstract String getIdentifier();

	public abstract String getAuthor();

	public abstract String getVersion();

	public boolean persist() {
		return false;
	}

	/**
	 * Registers without the canRegister check that PlaceholderAPI makes first.
	 */
	public boolean register() {
		return PlaceholderAPI.registerExpansion(this);
	}

	public String onRequest(OfflinePlayer player, String params) {
		return onPlaceholderRequest(player instanceof Player ? (Player) player : null, params);
	}

	public String onPlaceholderRequest(Player player, String params) {
		return null;
	}
}
