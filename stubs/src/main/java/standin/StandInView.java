// Stand-in for an open inventory window.
package standin;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/**
 * Holds only the viewer and the top inventory, unlike Bukkit's view, which also has a bottom
 * inventory; the title is empty unless the top is a StandInInventory.
 */
public class StandInView implements InventoryView {
	private final HumanEntity player;
	private final Inventory top;

	StandInView(HumanEntity player, Inventory top) {
		this.player = player;
		this.top = top;
	}

	@Override
	public Inventory getTopInventory() {
		return top;
	}

	@Override
	public HumanEntity getPlayer() {
		return player;
	}

	@Override
	public String getTitle() {
		return top instanceof StandInInventory ? ((StandInInventory) top).getTitle() : "";
	}
}
