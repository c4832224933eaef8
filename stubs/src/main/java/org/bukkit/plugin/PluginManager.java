// Stand-in for Bukkit's PluginManager interface (implemented by standin.StandInPluginManager).
package org.bukkit.plugin;

import java.io.File;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;

public interface PluginManager {
	Plugin getPlugin(String name);

	Plugin[] getPlugins();

	boolean isPluginEnabled(String name);

	Plugin loadPlugin(File file) throws InvalidPluginException, InvalidDescriptionException;

	void enablePlugin(Plugin plugin);

	void disablePlugin(Plugin plugin);

	void registerEvents(Listener listener, Plugin plugin);

	void callEvent(Event event);

	void addPermission(Permission permission);

	Permission getPermission(String name);
}
