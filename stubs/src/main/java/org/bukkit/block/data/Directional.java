// Stand-in for Bukkit's Directional block data (the facing of a wall sign).
package org.bukkit.block.data;

import org.bukkit.block.BlockFace;

public interface Directional extends BlockData {
	BlockFace getFacing();

	void setFacing(BlockFace facing);
}
