// Stand-in for Bukkit's Sound enum: only the modern sound names the plug-in plays.
package org.bukkit;

public enum Sound {
	ENTITY_ITEM_PICKUP, BLOCK_ANVIL_LAND, ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_ITEM_BREAK, BLOCK_WOODEN_BUTTON_CLICK_OFF, BLOCK_WOODEN_BUTTON_CLICK_ON
}
