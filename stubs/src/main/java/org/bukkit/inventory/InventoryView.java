// Stand-in for Bukkit's InventoryView: an open inventory window and its title.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public interface InventoryView {
	Inventory getTopInventory();

	HumanEntity getPlayer();

	String getTitle();
}
