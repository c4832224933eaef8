// Stand-in for Bukkit's BlockState interface: a snapshot of a block, written back by update().
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.material.MaterialData;

public interface BlockState {
	Block getBlock();

	Material getType();

	Location getLocation();

	World getWorld();

	MaterialData getData();

	boolean update();
}
