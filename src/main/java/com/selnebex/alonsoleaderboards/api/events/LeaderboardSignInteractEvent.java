/*
 * Carries a cancellable player event for a sign leaderboard interaction, with the player, the sign
 * Block, a leaderboard identifier and a ranking. All are fixed at construction and read through
 * getters. Listeners may set the cancelled flag, which is only stored here for the firing code to
 * check.
 */
package com.selnebex.alonsoleaderboards.api.events;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * The event called when a player interacts 
 * with a sign leaderboard.
 */
@SuppressWarnings({"javadoc"})
public class LeaderboardSignInteractEvent extends PlayerEvent implements Cancellable {
	
    private static final HandlerList HANDLERS_LIST = new HandlerList();
    
    // getBlock returns this stored Block itself, not a copy.
    private Block block;
    private String leaderboardIdentifier;
    private int ranking;
    // Starts false, so the event counts as uncancelled unless a listener calls setCancelled(true).
    private boolean cancelled = false;
    
    public LeaderboardSignInteractEvent(Player who, Block block, String leaderboardIdentifier, int ranking) {
        super(who);
        this.block = block;
        this.leaderboardIdentifier = leaderboardIdentifier;
        this.ranking = ranking;
    }

    public Block getBlock() {
    	return block;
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
	
	// Static and returning the same list as getHandlers, as Bukkit needs to register and dispatch
	// listeners.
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
