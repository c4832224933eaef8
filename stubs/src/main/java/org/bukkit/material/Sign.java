// Stand-in for Bukkit's legacy sign material data: the face a sign hangs on.
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class Sign extends MaterialData {
	private final BlockFace facing;

	public Sign(Material type, BlockFace facing) {
		super(type);
		this.facing = facing;
	}

	public boolean isWallSign() {
		return getItemType().name().contains("WALL");
	}

	public BlockFace getAttachedFace() {
		return isWallSign() ? facing.getOppositeFace() : BlockFace.DOWN;
	}
}
