package com.selnebex.alonsoleaderboards.others;

import org.bukkit.Sound;

/**
 * Sounds by their modern name, with the pre-1.9 name for servers that lack it.
 */
public enum Sounds {
	PICKUP("ENTITY_ITEM_PICKUP","ITEM_PICKUP"),
	ANVIL_LAND("BLOCK_ANVIL_LAND","ANVIL_LAND"),
	EXP_ORB("ENTITY_EXPERIENCE_ORB_PICKUP","ORB_PICKUP"),
	ITEM_BREAK("ENTITY_ITEM_BREAK","ITEM_BREAK"),
	CLICK_OFF("BLOCK_WOODEN_BUTTON_CLICK_OFF","CLICK"),
	CLICK_ON("BLOCK_WOODEN_BUTTON_CLICK_ON","CLICK");
	
	private String modernName;
	private String legacyName;
	
	Sounds(String modernName, String legacyName) {
		this.modernName = modernName;
		this.legacyName = legacyName;
	}
	
	public Sound getSound() {
		try {
			return Sound.valueOf(modernName);
		} catch (IllegalArgumentException e) {
			// Modern name is absent on this server
			return Sound.valueOf(legacyName);
		}
	}
}
