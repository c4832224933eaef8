/*
 * Saves the data of each joining and leaving player into every leaderboard expansion that is a
 * PlaceholderExpansion, calling savePlayer and then saveData; other expansion types are skipped.
 * With the delay option off, the save runs at once on join and on quit. With it on, the join save
 * is postponed by a scheduled task. The timestamps map records players whose delayed save is still
 * pending, so that onQuit and the task can decide which of them saves.
 */
package com.selnebex.alonsoleaderboards.listeners;

import com.selnebex.alonsoleaderboards.AlonsoLeaderboards;
import com.selnebex.alonsoleaderboards.others.PlaceholderExpansion;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class ConnectionListener implements Listener{
	private AlonsoLeaderboards plugin;
	/**
	 * Keys are players whose delayed join save is still pending, and each value is the join time
	 * in milliseconds.
	 */
	private HashMap<UUID, Long> timestamps = new HashMap<>();

    public ConnectionListener(AlonsoLeaderboards plugin) {
    	this.plugin = plugin;
    	plugin.getServer().getPluginManager().registerEvents(this, plugin);
    	reloadMessages();
    }
    
    public void reloadMessages() {
    	
    }

    /**
     * MONITOR priority makes this handler run after other plugins' join handlers.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onJoin(PlayerJoinEvent e) {
    	if(plugin.delayEnabled) {
    		timestamps.put(e.getPlayer().getUniqueId(), System.currentTimeMillis());
    		// Runs after the configured delay in ticks. If the player quit first, onQuit has removed
    		// the entry and saving is skipped.
    		Bukkit.getScheduler().runTaskLater(plugin, () -> {
    			if(e.getPlayer().isOnline() && timestamps.containsKey(e.getPlayer().getUniqueId())) {
    				plugin.leaderboards.getLeaderboardExpansionsMap().values().stream().filter(leaderboardExpansion -> leaderboardExpansion instanceof PlaceholderExpansion).forEach(leaderboardExpansion -> {
    					PlaceholderExpansion placeholderExpansion = (PlaceholderExpansion) leaderboardExpansion;
    					placeholderExpansion.savePlayer(e.getPlayer());
    					placeholderExpansion.saveData();
    				});
    			}
    			// The entry is removed whether or not the save ran, so a later quit by this player
    			// saves directly.
    			timestamps.remove(e.getPlayer().getUniqueId());
    		},plugin.delay);
    	}else {
    		if(e.getPlayer().isOnline()) {
    			plugin.leaderboards.getLeaderboardExpansionsMap().values().stream().filter(leaderboardExpansion -> leaderboardExpansion instanceof PlaceholderExpansion).forEach(leaderboardExpansion -> {
    				PlaceholderExpansion placeholderExpansion = (PlaceholderExpansion) leaderboardExpansion;
    				placeholderExpansion.savePlayer(e.getPlayer());
    				placeholderExpansion.saveData();
    			});
    		}
    	}
    }
    
    /**
     * LOWEST priority makes this handler run before other plugins' quit handlers.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onQuit(PlayerQuitEvent e) {
    	if(plugin.delayEnabled) {
    		// If there is no pending entry, the delayed join save has already run, so the quit
    		// saves now. If there is one, it is only removed, and this session saves nothing,
    		// neither on join nor on quit.
    		if(!timestamps.containsKey(e.getPlayer().getUniqueId())) {
    			plugin.leaderboards.getLeaderboardExpansionsMap().values().stream().filter(leaderboardExpansion -> leaderboardExpansion instanceof PlaceholderExpansion).forEach(leaderboardExpansion -> {
    				PlaceholderExpansion placeholderExpansion = (PlaceholderExpansion) leaderboardExpansion;
    				placeholderExpansion.savePlayer(e.getPlayer());
    				placeholderExpansion.saveData();
    			});
    		}else {
    			timestamps.remove(e.getPlayer().getUniqueId());
    		}
    	}else {
    		plugin.leaderboards.getLeaderboardExpansionsMap().values().stream().filter(leaderboardExpansion -> leaderboardExpansion instanceof PlaceholderExpansion).forEach(leaderboardExpansion -> {
				PlaceholderExpansion placeholderExpansion = (PlaceholderExpansion) leaderboardExpansion;
				placeholderExpansion.savePlayer(e.getPlayer());
				placeholderExpansion.saveData();
			});
    	}
    }
    
}
