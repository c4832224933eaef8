// Stand-in for Citizens' CitizensEnableEvent, fired once Citizens has loaded its NPCs.
package net.citizensnpcs.api.event;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class CitizensEnableEvent extends Event {
	private static final HandlerList handlers = new HandlerList();

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
