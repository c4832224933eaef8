/*
 * Opens leaderboard menus when players right-click a registered sign or head block. A click on a
 * block found in the sign or head location map is cancelled, whatever the player's permissions. If
 * opening is enabled for that kind of block, a cancellable custom event fires; unless another
 * plugin cancels it, the leaderboard opens at page 1 on an async task. Debug mode also tells the
 * player which leaderboard and rank were clicked.
 */
package com.selnebex.alonsoleaderboards.listeners;

import com.selnebex.alonsoleaderboards.AlonsoLeaderboards;
import com.selnebex.alonsoleaderboards.api.events.LeaderboardHeadRightClickEvent;
import com.selnebex.alonsoleaderboards.api.events.LeaderboardSignInteractEvent;
import com.selnebex.alonsoleaderboards.others.LeaderboardData;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class InteractListener implements Listener{
	private AlonsoLeaderboards plugin;
	
    public InteractListener(AlonsoLeaderboards plugin) {
    	this.plugin = plugin;
    	plugin.getServer().getPluginManager().registerEvents(this, plugin);
    	reloadMessages();
    }
    
    public void reloadMessages() {
    	
    }
    
    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
    	// Only right-clicks on a block are handled, so getClickedBlock returns a block in the code
    	// below.
    	if(e.getAction() == Action.RIGHT_CLICK_BLOCK) {
    		if(e.getClickedBlock().getType().name().contains("SIGN")) {
    			if(plugin.leaderboards.getLeaderboardsSignLocationMap().containsKey(e.getClickedBlock().getLocation())) {
					// The click is cancelled before the openOnSign check, so the sign's vanilla
					// interaction stays blocked even when opening is off or the custom event is
					// cancelled.
					e.setCancelled(true);
					if(plugin.openOnSign) {
						LeaderboardData leaderboardData = plugin.leaderboards.getLeaderboardsSignLocationMap().get(e.getClickedBlock().getLocation());
    					LeaderboardSignInteractEvent signInteractEvent = new LeaderboardSignInteractEvent(e.getPlayer(),e.getClickedBlock(),leaderboardData.getLeaderboardIdentifier(),leaderboardData.getRank());
    					Bukkit.getPluginManager().callEvent(signInteractEvent);
    					if(!signInteractEvent.isCancelled()) {
    						if(plugin.debugModeEnabled) {
    							e.getPlayer().sendMessage("§eYou clicked '"+leaderboardData.getLeaderboardIdentifier()+"' sign leaderboard with rank "+leaderboardData.getRank());
    						}
    						Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
    							plugin.openLeaderboard(e.getPlayer(), leaderboardData.getLeaderboardIdentifier(), 1);
    						});
    					}
					}
    			}
    		}else if(e.getClickedBlock().getType().name().contains("HEAD") || e.getClickedBlock().getType().name().contains("SKULL")) {
    			if(plugin.leaderboards.getLeaderboardsHeadsLocationMap().containsKey(e.getClickedBlock().getLocation())) {
    				e.setCancelled(true);
					if(plugin.openOnHead) {
						LeaderboardData leaderboardData = plugin.leaderboards.getLeaderboardsHeadsLocationMap().get(e.getClickedBlock().getLocation());
						// This event receives both the block's location and the block itself,
						// while the sign event receives only the block.
						LeaderboardHeadRightClickEvent headRightClickEvent = new LeaderboardHeadRightClickEvent(e.getPlayer(),e.getClickedBlock().getLocation(),e.getClickedBlock(),leaderboardData.getLeaderboardIdentifier(),leaderboardData.getRank());
						Bukkit.getPluginManager().callEvent(headRightClickEvent);
						if(!headRightClickEvent.isCancelled()) {
							if(plugin.debugModeEnabled) {
								e.getPlayer().sendMessage("§eYou clicked '"+leaderboardData.getLeaderboardIdentifier()+"' head leaderboard with rank "+leaderboardData.getRank());
							}
							Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
								plugin.openLeaderboard(e.getPlayer(), leaderboardData.getLeaderboardIdentifier(), 1);
							});
						}
					}
    			}
    		}
    	}
    }
}
