// Stand-in for Bukkit's Inventory interface (implemented by standin.StandInInventory).
package org.bukkit.inventory;

public interface Inventory {
	ItemStack getItem(int index);

	void setItem(int index, ItemStack item);

	InventoryHolder getHolder();
}
