// Stand-in for the PlaceholderAPI plug-in: a plug-in named "PlaceholderAPI" whose expansions are dropped when it is disabled.
package me.clip.placeholderapi;

import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPIPlugin extends JavaPlugin {
	@Override
	public void onDisable() {
		PlaceholderAPI.unregisterAll();
	}
}
