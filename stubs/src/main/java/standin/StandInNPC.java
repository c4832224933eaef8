// Stand-in for a Citizens NPC: name, spawn location, metadata and traits, in memory (no entity is rendered).
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.citizensnpcs.api.event.NPCRemoveEvent;
import net.citizensnpcs.api.npc.MetadataStore;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.trait.Trait;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class StandInNPC implements NPC {
	private final StandInNPCRegistry registry;
	private final UUID uniqueId = UUID.randomUUID();
	private String name;
	private Location storedLocation;
	private boolean spawned;
	private final Map<Class<?>, Trait> traits = new HashMap<>();
	private final Map<String, Object> metadata = new HashMap<>();
	private final MetadataStore data = new MetadataStore() {
		@SuppressWarnings("unchecked")
		@Override
		public <T> T get(String key) {
			return (T) metadata.get(key);
		}

		@Override
		public void setPersistent(String key, Object value) {
			metadata.put(key, value);
		}
	};

	StandInNPC(StandInNPCRegistry registry, String name) {
		this.registry = registry;
		this.name = name;
	}

	@Override
	public UUID getUniqueId() {
		return uniqueId;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean isSpawned() {
		return spawned;
	}

	@Override
	public boolean spawn(Location location) {
		if (spawned) {
			return false;
		}
		storedLocation = location.clone();
		spawned = true;
		return true;
	}

	public boolean despawn() {
		// Fires no despawn event, unlike Citizens.
		boolean was = spawned;
		spawned = false;
		return was;
	}

	/** Fires NPCRemoveEvent, then despawns the NPC and forgets it. */
	@Override
	public void destroy() {
		Bukkit.getPluginManager().callEvent(new NPCRemoveEvent(this));
		despawn();
		registry.deregister(this);
	}

	@Override
	public Location getStoredLocation() {
		return storedLocation == null ? null : storedLocation.clone();
	}

	@Override
	public MetadataStore data() {
		return data;
	}

	@Override
	public <T extends Trait> T getOrAddTrait(Class<T> trait) {
		Trait found = traits.get(trait);
		if (found == null) {
			try {
				// Made by its no-argument constructor and never linked to this NPC, so its
				// getNPC() gives null; Citizens links the trait and calls its attach hooks.
				found = trait.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException("Cannot make trait " + trait.getName(), e);
			}
			traits.put(trait, found);
		}
		return trait.cast(found);
	}
}
