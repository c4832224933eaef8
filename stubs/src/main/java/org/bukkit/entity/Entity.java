// Stand-in for Bukkit's Entity interface (implemented in memory by standin.StandInEntity).
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.entity.EntityDamageEvent;

public interface Entity {
	UUID getUniqueId();

	EntityType getType();

	Location getLocation();

	World getWorld();

	boolean isDead();

	void remove();

	EntityDamageEvent getLastDamageCause();
}
