// Stand-in for Bukkit's Block interface (implemented in memory by standin.StandInBlock).
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public interface Block {
	World getWorld();

	int getX();

	int getY();

	int getZ();

	Location getLocation();

	Material getType();

	void setType(Material type);

	Block getRelative(BlockFace face);

	BlockState getState();

	BlockData getBlockData();
}
