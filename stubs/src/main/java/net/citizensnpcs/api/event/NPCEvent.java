// Stand-in for Citizens' NPCEvent base class.
package net.citizensnpcs.api.event;

import net.citizensnpcs.api.npc.NPC;

import org.bukkit.event.Event;

public abstract class NPCEvent extends Event {
	protected final NPC npc;

	protected NPCEvent(NPC npc) {
		this.npc = npc;
	}

	public NPC getNPC() {
		return npc;
	}
}
