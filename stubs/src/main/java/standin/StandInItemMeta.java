// Stand-in for item meta: display name and lore, and for heads the owner.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class StandInItemMeta implements ItemMeta {
	private String displayName;
	private List<String> lore;

	public static ItemMeta forMaterial(Material type) {
		return type == Material.PLAYER_HEAD ? new Skull() : new StandInItemMeta();
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public void setDisplayName(String name) {
		displayName = name;
	}

	@Override
	public List<String> getLore() {
		return lore == null ? null : new ArrayList<>(lore);
	}

	@Override
	public void setLore(List<String> lore) {
		this.lore = lore == null ? null : new ArrayList<>(lore);
	}

	@Override
	public StandInItemMeta clone() {
		try {
			StandInItemMeta copy = (StandInItemMeta) super.clone();
			copy.setLore(lore);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public String toString() {
		return "meta{name=" + displayName + ", lore=" + lore + "}";
	}

	static class Skull extends StandInItemMeta implements SkullMeta {
		private String owner;

		@Override
		public String getOwner() {
			return owner;
		}

		@Override
		public boolean setOwner(String owner) {
			// Stores any name; Bukkit returns false and keeps the owner for a name longer than 16
			// characters.
			this.owner = owner;
			return true;
		}

		@Override
		public boolean setOwningPlayer(OfflinePlayer player) {
			owner = player == null ? null : player.getName();
			return true;
		}

		@Override
		public String toString() {
			return "skull{owner=" + owner + ", " + super.toString() + "}";
		}
	}
}
