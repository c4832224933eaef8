// Stand-in for PlaceholderAPI: fills each %identifier_params% from the registered expansion, leaving unknown ones as written.
package me.clip.placeholderapi;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class PlaceholderAPI {
	private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("%([^%_]+)_([^%]+)%");
	private static final Map<String, PlaceholderExpansion> expansions = new LinkedHashMap<>();

	private PlaceholderAPI() {
	}

	public static String setPlaceholders(Player player, String text) {
		if (text == null) {
			return null;
		}
		Matcher matcher = PLACEHOLDER_PATTERN.matcher(text);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			PlaceholderExpansion expansion;
			synchronized (expansions) {
				expansion = expansions.get(matcher.group(1).toLowerCase());
			}
			String value = expansion == null ? null : expansion.onRequest(player, matcher.group(2));
			matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? matcher.group() : value));
		}
		matcher.appendTail(result);
		return result.toString();
	}

	/** Registers the expansion (in place of one with the same identifier) while the PlaceholderAPI plug-in is enabled. */
	public static boolean registerExpansion(PlaceholderExpansion expansion) {
		if (!Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
			return false;
		}
		synchronized (expansions) {
			expansions.put(expansion.getIdentifier().toLowerCase(), expansion);
			return true;
		}
	}

	static void unregisterAll() {
		synchronized (expansions) {
			expansions.clear();
		}
	}
}
