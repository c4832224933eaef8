/*
 * Keeps leaderboard menus read-only and handles their page buttons. Every click in an inventory
 * whose holder is an AlonsoLeaderboardsHolder is cancelled. For holders of type 0, clicks on the
 * configured previous and next slots reopen the same leaderboard one page back or forward, staying
 * between 1 and the holder's max page count. A click sound plays first, then the reopen runs on an
 * async task.
 */
package com.selnebex.alonsoleaderboards.listeners;

import com.selnebex.alonsoleaderboards.AlonsoLeaderboards;
import com.selnebex.alonsoleaderboards.others.AlonsoLeaderboardsHolder;
import com.selnebex.alonsoleaderboards.others.Sounds;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class ClickListener implements Listener{
	private AlonsoLeaderboards plugin;

    public ClickListener(AlonsoLeaderboards plugin) {
    	this.plugin = plugin;
    	plugin.getServer().getPluginManager().registerEvents(this, plugin);
    	reloadMessages();
    }
    
    public void reloadMessages() {
    	
    }
    
    @EventHandler
    public void onClick(InventoryClickEvent e) {
    	if(e.getInventory().getHolder() instanceof AlonsoLeaderboardsHolder) {
    		e.setCancelled(true);
    		AlonsoLeaderboardsHolder leaderboardsHolder = (AlonsoLeaderboardsHolder) e.getInventory().getHolder();
    		if(leaderboardsHolder.getType() == 0) {
    			// Raw slots number the top inventory first, so a button slot within the menu's
    			// size refers to the menu and not to the player's own inventory.
    			if(e.getRawSlot() == plugin.previousSlot) {
    				// For example, previous on page 3 opens page 2, while on page 1 the click does
    				// nothing.
    				if(leaderboardsHolder.getPage() > 1) {
    					Player player = (Player) e.getWhoClicked();
    					player.playSound(player.getLocation(), Sounds.CLICK_OFF.getSound(), 1, 1);
    					Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
    						plugin.openLeaderboard(player, leaderboardsHolder.getLeaderboardIdentifier(), leaderboardsHolder.getPage()-1);
    					});
    				}
    			}else if(e.getRawSlot() == plugin.nextSlot) {
    				if(leaderboardsHolder.getPage() < leaderboardsHolder.getMaxPages()) {
    					Player player = (Player) e.getWhoClicked();
    					player.playSound(player.getLocation(), Sounds.CLICK_ON.getSound(), 1, 1);
    					Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
    						plugin.openLeaderboard(player, leaderboardsHolder.getLeaderboardIdentifier(), leaderboardsHolder.getPage()+1);
    					});
    				}
    			}
    		}
    	}
    }
}
