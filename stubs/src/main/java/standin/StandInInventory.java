// Stand-in for a chest-like inventory made by Bukkit.createInventory.
package standin;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class StandInInventory implements Inventory {
	private final InventoryHolder holder;
	private final String title;
	private final ItemStack[] items;

	StandInInventory(InventoryHolder holder, int size, String title) {
		this.holder = holder;
		this.title = title;
		// Takes any size; Bukkit rejects a size that is not a multiple of 9.
		this.items = new ItemStack[size];
	}

	public String getTitle() {
		return title;
	}

	@Override
	public ItemStack getItem(int index) {
		return items[index];
	}

	@Override
	public void setItem(int index, ItemStack item) {
		items[index] = item == null ? null : item.clone();
	}

	@Override
	public InventoryHolder getHolder() {
		return holder;
	}
}
