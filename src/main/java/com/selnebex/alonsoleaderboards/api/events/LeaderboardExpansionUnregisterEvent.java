/*
 * Reports that a leaderboard expansion was unregistered, with the plugin name, the leaderboard
 * identifier and a Reason constant, all fixed at construction and read through getters; the event
 * is not cancellable.
 */
package com.selnebex.alonsoleaderboards.api.events;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called when a leaderboard expansion is unregistered.
 */
@SuppressWarnings({"javadoc"})
public class LeaderboardExpansionUnregisterEvent extends Event {
	
    private static final HandlerList HANDLERS_LIST = new HandlerList();
    private String pluginName, leaderboardIdentifier;
    private Reason reason;
    
    public LeaderboardExpansionUnregisterEvent(String pluginName, String leaderboardIdentifier, Reason reason) {
    	this.pluginName = pluginName;
    	this.leaderboardIdentifier = leaderboardIdentifier;
    	this.reason = reason;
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
	
	public Reason getReason() {
		return reason;
	}
	
	// Two constants; each event holds whichever one its constructor was given, and getReason
	// returns null if null was passed.
	public enum Reason {
		EXPANSION, PLUGIN_DISABLE;
	}
	
}
