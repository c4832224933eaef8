// Stand-in for Bukkit's Server interface (implemented in memory by standin.StandInServer).
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	String getBukkitVersion();

	PluginManager getPluginManager();

	BukkitScheduler getScheduler();

	ConsoleCommandSender getConsoleSender();

	Collection<? extends Player> getOnlinePlayers();

	Player getPlayerExact(String name);

	OfflinePlayer getOfflinePlayer(String name);

	List<World> getWorlds();

	World getWorld(String name);

	Inventory createInventory(InventoryHolder owner, int size, String title);
}
