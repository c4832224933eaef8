/*
 * Carries a cancellable player event for an armor stand leaderboard, with the clicking player, the
 * stand, a leaderboard identifier and a ranking. All four are fixed at construction and read
 * through getters. The cancelled flag is only stored here, for the code that fires the event to
 * check.
 */
package com.selnebex.alonsoleaderboards.api.events;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * The event called when a player interacts 
 * with an armor stand leaderboard.
 */
@SuppressWarnings({"javadoc"})
public class LeaderboardArmorstandRightClickEvent extends PlayerEvent implements Cancellable {
	
    // One list shared by all instances; getHandlers and the static getHandlerList return this same
    // object, as Bukkit needs for listener registration and dispatch.
    private static final HandlerList HANDLERS_LIST = new HandlerList();
    
    private ArmorStand armorStand;
    private String leaderboardIdentifier;
    private int ranking;
    // Starts false, so an event no listener touches stays uncancelled.
    private boolean cancelled = false;
    
    public LeaderboardArmorstandRightClickEvent(Player who, ArmorStand armorStand, String leaderboardIdentifier, int ranking) {
        super(who);
        this.armorStand = armorStand;
        this.leaderboardIdentifier = leaderboardIdentifier;
        this.ranking = ranking;
    }

    public ArmorStand getArmorStand() {
    	return armorStand;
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
