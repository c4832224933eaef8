// Stand-in for Bukkit's PlayerInteractAtEntityEvent (a right click at a point of an entity).
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerInteractAtEntityEvent extends PlayerInteractEntityEvent {
	private static final HandlerList handlers = new HandlerList();

	public PlayerInteractAtEntityEvent(Player who, Entity clickedEntity) {
		super(who, clickedEntity);
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
