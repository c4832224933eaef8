// Stand-in for Bukkit's LivingEntity interface.
package org.bukkit.entity;

import org.bukkit.inventory.EntityEquipment;

public interface LivingEntity extends Entity {
	EntityEquipment getEquipment();

	void damage(double amount, Entity source);
}
