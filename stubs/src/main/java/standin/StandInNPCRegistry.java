// Stand-in for Citizens' NPC registry, in memory.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.npc.NPCRegistry;

import org.bukkit.entity.EntityType;

public class StandInNPCRegistry implements NPCRegistry {
	private final Map<UUID, StandInNPC> npcs = new LinkedHashMap<>();

	@Override
	public synchronized NPC createNPC(EntityType type, String name) {
		// The entity type is ignored; Citizens keeps it for the entity it spawns.
		StandInNPC npc = new StandInNPC(this, name);
		npcs.put(npc.getUniqueId(), npc);
		return npc;
	}

	@Override
	public synchronized NPC getByUniqueId(UUID uuid) {
		return npcs.get(uuid);
	}

	@Override
	public NPC getByUniqueIdGlobal(UUID uuid) {
		return getByUniqueId(uuid);
	}

	synchronized void deregister(StandInNPC npc) {
		npcs.remove(npc.getUniqueId());
	}

	public synchronized void despawnAll() {
		for (StandInNPC npc : npcs.values()) {
			npc.despawn();
		}
	}
}
