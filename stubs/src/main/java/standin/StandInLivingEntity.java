// Stand-in for a living entity: health, equipment, damage events and death.
package standin;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;

public class StandInLivingEntity extends StandInEntity implements LivingEntity {
	private double health;
	private final EntityEquipment equipment = new EntityEquipment() {
		private ItemStack helmet;

		@Override
		public ItemStack getHelmet() {
			return helmet == null ? null : helmet.clone();
		}

		@Override
		public void setHelmet(ItemStack item) {
			helmet = item == null ? null : item.clone();
		}
	};

	StandInLivingEntity(StandInWorld world, EntityType type, UUID uniqueId, Location location, double health) {
		super(world, type, uniqueId, location);
		this.health = health;
	}

	@Override
	public EntityEquipment getEquipment() {
		return equipment;
	}

	/** Fires the damage event; unless cancelled, takes the health, and at none left fires the death event and removes the entity. */
	@Override
	public void damage(double amount, Entity source) {
		EntityDamageEvent event = source == null ? new EntityDamageEvent(this) : new EntityDamageByEntityEvent(source, this);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled() || isDead()) {
			return;
		}
		setLastDamageCause(event);
		health -= amount;
		if (health <= 0) {
			Bukkit.getPluginManager().callEvent(new EntityDeathEvent(this));
			remove();
		}
	}
}
