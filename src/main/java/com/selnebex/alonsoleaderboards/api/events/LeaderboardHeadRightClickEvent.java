/*
 * Carries a cancellable player event for a head leaderboard, with the player, the head's Location,
 * a Block, a leaderboard identifier and a ranking. All are set in the constructor and exposed
 * unchanged through getters. Listeners may set the cancelled flag, which is only stored here for
 * the firing code to read.
 */
package com.selnebex.alonsoleaderboards.api.events;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * The event called when a player interacts 
 * with a head leaderboard.
 */
@SuppressWarnings({"javadoc"})
public class LeaderboardHeadRightClickEvent extends PlayerEvent implements Cancellable {
	
    private static final HandlerList HANDLERS_LIST = new HandlerList();
    
    // headLocation and block are stored separately, so nothing here keeps them in step.
    // getHeadLocation returns the stored Location itself, and Location is mutable, so a listener
    // that moves it changes what later listeners see.
    private Location headLocation;
    private Block block;
    private String leaderboardIdentifier;
    private int ranking;
    // Starts false, so the event counts as uncancelled unless a listener sets it.
    private boolean cancelled = false;
    
    public LeaderboardHeadRightClickEvent(Player who, Location headLocation, Block block, String leaderboardIdentifier, int ranking) {
        super(who);
        this.headLocation = headLocation;
        this.block = block;
        this.leaderboardIdentifier = leaderboardIdentifier;
        this.ranking = ranking;
    }

    public Block getHeadBlock() {
    	return block;
    }
    
    public Location getHeadLocation() {
    	return headLocation;
    }
    
    public String getLeaderboardIdentifier() {
    	return leaderboardIdentifier;
    }
    
    public int getRanking() {
    	return ranking;
    }
	
	public boolean isCancelled() {
		return cancelled;
	}
	
	public void setCancelled(boolean bln) {
		cancelled = bln;
	}
	
    // Overrides Event.getHandlers even without the annotation, and must return the same static
    // list as getHandlerList.
    public HandlerList getHandlers() {
        return HANDLERS_LIST;
    }
    
    public static HandlerList getHandlerList() {
    	return HANDLERS_LIST;
    }
}
