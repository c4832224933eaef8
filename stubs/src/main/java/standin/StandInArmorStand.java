// Stand-in for an armor stand entity (broken by a single hit).
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;

public class StandInArmorStand extends StandInLivingEntity implements ArmorStand {
	StandInArmorStand(StandInWorld world, Location location) {
		super(world, EntityType.ARMOR_STAND, UUID.randomUUID(), location, 1);
	}
}
