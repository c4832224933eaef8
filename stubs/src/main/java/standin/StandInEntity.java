// Stand-in for an entity of the in-memory world.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityDamageEvent;

public class StandInEntity implements Entity {
	protected final StandInWorld world;
	private final EntityType type;
	private final UUID uniqueId;
	private Location location;
	private boolean dead;
	private EntityDamageEvent lastDamageCause;

	StandInEntity(StandInWorld world, EntityType type, UUID uniqueId, Location location) {
		this.world = world;
		this.type = type;
		this.uniqueId = uniqueId;
		this.location = location.clone();
	}

	@Override
	public UUID getUniqueId() {
		return uniqueId;
	}

	@Override
	public EntityType getType() {
		return type;
	}

	@Override
	public Location getLocation() {
		return location.clone();
	}

	public boolean teleport(Location location) {
		// Always moves and returns true, even when dead; Bukkit returns false for a removed
		// entity.
		this.location = location.clone();
		return true;
	}

	@Override
	public StandInWorld getWorld() {
		return world;
	}

	@Override
	public boolean isDead() {
		return dead;
	}

	@Override
	public void remove() {
		dead = true;
		world.removeEntity(this);
	}

	@Override
	public EntityDamageEvent getLastDamageCause() {
		return lastDamageCause;
	}

	void setLastDamageCause(EntityDamageEvent event) {
		lastDamageCause = event;
	}
}
