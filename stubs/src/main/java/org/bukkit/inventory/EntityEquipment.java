// Stand-in for Bukkit's EntityEquipment interface.
package org.bukkit.inventory;

public interface EntityEquipment {
	ItemStack getHelmet();

	void setHelmet(ItemStack helmet);
}
