/*
 * Carries a cancellable player event for an NPC leaderboard, built on the Citizens NPC type. It
 * stores the player, the NPC, a leaderboard identifier and a ranking, all fixed at construction
 * and read through getters. The cancelled flag is only stored here for the firing code to check.
 */
package com.selnebex.alonsoleaderboards.api.events;

import net.citizensnpcs.api.npc.NPC;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * The event called when a player interacts 
 * with a NPC leaderboard.
 */
@SuppressWarnings({"javadoc"})
public class LeaderboardNPCRightClickEvent extends PlayerEvent implements Cancellable {
	
    private static final HandlerList HANDLERS_LIST = new HandlerList();
    
    // getNpc returns this same NPC object as passed in, not a copy.
    private NPC npc;
    private String leaderboardIdentifier;
    private int ranking;
    // Starts false, so an untouched event stays uncancelled.
    private boolean cancelled = false;
    
    public LeaderboardNPCRightClickEvent(Player who, NPC npc, String leaderboardIdentifier, int ranking) {
        super(who);
        this.npc = npc;
        this.leaderboardIdentifier = leaderboardIdentifier;
        this.ranking = ranking;
    }

    public NPC getNpc() {
    	return npc;
    }
    
    public String getLeaderboardIdentifier() {
    	return leaderboardIdentifier;
    }
    
    public int getRanking() {
    	return ranking;
    }
    
	@Override
	public HandlerList getHandlers() {
		return HANDLERS_LIST;
	}
	
	// Static so Bukkit can find this class's handler list when a listener registers for it.
	public static HandlerList getHandlerList() {
		return HANDLERS_LIST;
	}
	
	public boolean isCancelled() {
		return cancelled;
	}
	
	public void setCancelled(boolean bln) {
		cancelled = bln;
	}
	
}
