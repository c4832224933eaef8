// Stand-in for Bukkit's Item entity (an item lying in the world).
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Item extends Entity {
	ItemStack getItemStack();
}
