/*
 * Carries a cancellable player event for the creation of a sign leaderboard, with the sign's
 * location and an optional head location. Both getters hand out clones, so listeners cannot move
 * the stored locations. The cancelled flag is only stored here for the code that fires the event.
 */
package com.selnebex.alonsoleaderboards.api.events;

import javax.annotation.Nullable;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * The event called when a player creates a sign leaderboard.
 */
@SuppressWarnings({"javadoc"})
public class LeaderboardSignCreatedEvent extends PlayerEvent implements Cancellable {
	
    private static final HandlerList HANDLERS_LIST = new HandlerList();
    
    private Location signLocation, headLocation;
    private boolean cancelled = false;
    
    public LeaderboardSignCreatedEvent(Player who, Location signLocation, Location headLocation) {
        super(who);
        this.signLocation = signLocation;
        this.headLocation = headLocation;
    }

    public Location getSignLocation() {
    	// The clone means a listener that shifts the returned Location leaves the stored sign
    	// location unchanged for later listeners.
    	return signLocation.clone();
    }
    
    @Nullable
    public Location getHeadLocation() {
    	// headLocation may be null, as the annotation marks; the check skips clone in that case
    	// and returns null.
    	return (headLocation == null ? null : headLocation.clone());
    }
	
	public boolean isCancelled() {
		return cancelled;
	}
	
	public void setCancelled(boolean bln) {
		cancelled = bln;
	}
	
    public HandlerList getHandlers() {
        return HANDLERS_LIST;
    }
    
    public static HandlerList getHandlerList() {
    	return HANDLERS_LIST;
    }
}
