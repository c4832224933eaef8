/*
 * Describes a leaderboard expansion registration, with the plugin name, the leaderboard
 * identifier, a replacement flag and a fromPlaceholder flag. Each value is set once in a
 * constructor and read through getters. The event is not cancellable, so listeners can only
 * observe it.
 */
package com.selnebex.alonsoleaderboards.api.events;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called when a leaderboard expansion is registered.
 */
@SuppressWarnings({"javadoc"})
public class LeaderboardExpansionRegisterEvent extends Event {
	
    // Shared by every instance, so getHandlers and getHandlerList hand Bukkit the same list.
    private static final HandlerList HANDLERS_LIST = new HandlerList();
    private String pluginName, leaderboardIdentifier;
    private boolean replacement, fromPlaceholder;
    
    // For callers without the placeholder flag; it leaves fromPlaceholder false, so
    // isFromPlaceholder reports false for these events.
    public LeaderboardExpansionRegisterEvent(String pluginName, String leaderboardIdentifier, boolean replacement) {
    	this.pluginName = pluginName;
    	this.leaderboardIdentifier = leaderboardIdentifier;
    	this.replacement = replacement;
    	this.fromPlaceholder = false;
    }
    
    public LeaderboardExpansionRegisterEvent(String pluginName, String leaderboardIdentifier, boolean replacement, boolean fromPlaceholder) {
    	this.pluginName = pluginName;
    	this.leaderboardIdentifier = leaderboardIdentifier;
    	this.replacement = replacement;
    	this.fromPlaceholder = fromPlaceholder;
    }
    
	@Override
	public HandlerList getHandlers() {
		return HANDLERS_LIST;
	}
	
	public static HandlerList getHandlerList() {
		return HANDLERS_LIST;
	}
	
	public String getPluginName() {
		return pluginName;
	}
	
	public String getLeaderboardIdentifier() {
		return leaderboardIdentifier;
	}
	
	public boolean isReplacement() {
		return replacement;
	}
	
	public boolean isFromPlaceholder() {
		return fromPlaceholder;
	}
}
