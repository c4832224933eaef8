// Stand-in for Citizens' NPCRightClickEvent, fired when a player right clicks an NPC.
package net.citizensnpcs.api.event;

import net.citizensnpcs.api.npc.NPC;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/**
 * Citizens puts NPCClickEvent between this and NPCEvent; here it extends NPCEvent directly.
 */
public class NPCRightClickEvent extends NPCEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final Player clicker;
	private boolean cancelled;

	public NPCRightClickEvent(NPC npc, Player clicker) {
		super(npc);
		this.clicker = clicker;
	}

	public Player getClicker() {
		return clicker;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
