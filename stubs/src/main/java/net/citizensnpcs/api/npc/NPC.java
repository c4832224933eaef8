// Stand-in for Citizens' NPC interface.
package net.citizensnpcs.api.npc;

import java.util.UUID;

import net.citizensnpcs.api.trait.Trait;

import org.bukkit.Location;

public interface NPC {
	String NAMEPLATE_VISIBLE_METADATA = "nameplate-visible";

	UUID getUniqueId();

	String getName();

	void setName(String name);

	boolean isSpawned();

	boolean spawn(Location location);

	void destroy();

	Location getStoredLocation();

	MetadataStore data();

	<T extends Trait> T getOrAddTrait(Class<T> trait);
}
