// Stand-in for Bukkit's World interface (implemented in memory by standin.StandInWorld).
package org.bukkit;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public interface World {
	String getName();

	Block getBlockAt(Location location);

	List<Entity> getEntities();

	Entity spawnEntity(Location location, EntityType type);

	Item dropItemNaturally(Location location, ItemStack item);

	void playEffect(Location location, Effect effect, int data);
}
