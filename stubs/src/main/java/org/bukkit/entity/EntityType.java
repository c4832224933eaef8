// Stand-in for Bukkit's EntityType enum.
package org.bukkit.entity;

public enum EntityType {
	ARMOR_STAND, PLAYER, DROPPED_ITEM
}
