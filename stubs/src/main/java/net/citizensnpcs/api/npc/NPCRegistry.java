// Stand-in for Citizens' NPCRegistry interface.
package net.citizensnpcs.api.npc;

import java.util.UUID;

import org.bukkit.entity.EntityType;

public interface NPCRegistry {
	NPC createNPC(EntityType type, String name);

	NPC getByUniqueId(UUID uuid);

	NPC getByUniqueIdGlobal(UUID uuid);
}
