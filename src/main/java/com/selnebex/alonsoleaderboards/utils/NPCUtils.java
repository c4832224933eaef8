package com.selnebex.alonsoleaderboards.utils;

import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.trait.SkinTrait;

/**
 * Citizens helpers. Only called when Citizens is enabled, so its classes are loaded only then.
 */
public class NPCUtils {
	
	public static void setSkin(NPC npc, String playerName) {
		npc.getOrAddTrait(SkinTrait.class).setSkinName(playerName);
	}
	
	public static void setVisibleName(NPC npc, boolean visible) {
		npc.data().setPersistent(NPC.NAMEPLATE_VISIBLE_METADATA, visible);
	}
}
