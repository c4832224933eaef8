// Stand-in for Citizens' static API access.
package net.citizensnpcs.api;

import net.citizensnpcs.api.npc.NPCRegistry;

public final class CitizensAPI {
	private static NPCRegistry registry;

	private CitizensAPI() {
	}

	public static NPCRegistry getNPCRegistry() {
		if (registry == null) {
			throw new IllegalStateException("no implementation set");
		}
		return registry;
	}

	public static void setNPCRegistry(NPCRegistry npcRegistry) {
		registry = npcRegistry;
	}
}
