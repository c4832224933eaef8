// Stand-in for a block of the in-memory world: its type, the facing of a wall sign, sign lines and head owner.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;

public class StandInBlock implements Block {
	private final StandInWorld world;
	private final int x, y, z;
	private Material type = Material.AIR;
	private BlockFace facing = BlockFace.NORTH;
	String[] lines = { "", "", "", "" };
	String owner;

	StandInBlock(StandInWorld world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public StandInWorld getWorld() {
		return world;
	}

	@Override
	public int getX() {
		return x;
	}

	@Override
	public int getY() {
		return y;
	}

	@Override
	public int getZ() {
		return z;
	}

	@Override
	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	@Override
	public synchronized Material getType() {
		return type;
	}

	@Override
	public synchronized void setType(Material type) {
		if (this.type != type) {
			lines = new String[] { "", "", "", "" };
			owner = null;
		}
		this.type = type;
	}

	synchronized BlockFace getFacing() {
		return facing;
	}

	public synchronized void setFacing(BlockFace facing) {
		this.facing = facing;
	}

	boolean isSign() {
		return getType().name().contains("SIGN");
	}

	boolean isHead() {
		return getType() == Material.PLAYER_HEAD || getType() == Material.PLAYER_WALL_HEAD;
	}

	@Override
	public Block getRelative(BlockFace face) {
		return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ());
	}

	@Override
	public BlockState getState() {
		if (isSign()) {
			return new StandInBlockState.SignState(this);
		}
		if (isHead()) {
			return new StandInBlockState.SkullState(this);
		}
		return new StandInBlockState(this);
	}

	/**
	 * Only materials whose names contain WALL give a Directional here, though Bukkit has many more
	 * directional blocks; and setFacing on it changes this block at once, whereas Bukkit's
	 * BlockData is a copy applied only through setBlockData.
	 */
	@Override
	public BlockData getBlockData() {
		Material material = getType();
		if (material.name().contains("WALL")) {
			return new Directional() {
				@Override
				public Material getMaterial() {
					return material;
				}

				@Override
				public BlockFace getFacing() {
					return StandInBlock.this.getFacing();
				}

				@Override
				public void setFacing(BlockFace face) {
					StandInBlock.this.setFacing(face);
				}
			};
		}
		return () -> material;
	}

	@Override
	public String toString() {
		return "Block{" + type + " at " + x + "," + y + "," + z + "}";
	}
}
