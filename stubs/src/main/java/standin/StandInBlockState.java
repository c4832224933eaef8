// Stand-in for Bukkit's block states: a snapshot of a block that update() writes back while the type is unchanged.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.block.Skull;
import org.bukkit.material.MaterialData;

/**
 * Writes nothing here, so a plain state's update() changes no block; Bukkit writes the state back.
 */
public class StandInBlockState implements BlockState {
	protected final StandInBlock block;
	protected final Material type;

	StandInBlockState(StandInBlock block) {
		this.block = block;
		this.type = block.getType();
	}

	@Override
	public Location getLocation() {
		return block.getLocation();
	}

	@Override
	public MaterialData getData() {
		return block.isSign() ? new org.bukkit.material.Sign(type, block.getFacing()) : new MaterialData(type);
	}

	@Override
	public boolean update() {
		synchronized (block) {
			if (block.getType() != type) {
				return false;
			}
			write();
			return true;
		}
	}

	protected void write() {
	}

	static class SignState extends StandInBlockState implements Sign {
		private final String[] lines;

		SignState(StandInBlock block) {
			super(block);
			lines = block.lines.clone();
		}

		@Override
		public String[] getLines() {
			return lines.clone();
		}

		@Override
		public String getLine(int index) {
			return lines[index];
		}

		@Override
		public void setLine(int index, String line) {
			lines[index] = line;
		}

		@Override
		protected void write() {
			block.lines = lines.clone();
		}
	}

	static class SkullState extends StandInBlockState implements Skull {
		private String owner;

		SkullState(StandInBlock block) {
			super(block);
			owner = block.owner;
		}

		@Override
		public String getOwner() {
			return owner;
		}

		@Override
		public boolean setOwner(String name) {
			// Takes any name and returns true; Bukkit returns false for a name it rejects.
			owner = name;
			return true;
		}

		@Override
		public void setOwningPlayer(OfflinePlayer player) {
			owner = player.getName();
		}

		@Override
		protected void write() {
			block.owner = owner;
		}
	}
}
