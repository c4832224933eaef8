/*
 * Handles block breaks on leaderboard signs and heads, and lets only players with the admin or
 * break permission remove them. Breaking a registered sign deletes the whole leaderboard: the
 * linked head, armor stand and NPC entries leave their maps, the NPC is destroyed, and the
 * leaderboard's whole saved section is cleared. Breaking a registered head removes only the head
 * part and its Head section, while the sign stays. Unauthorized breaks are cancelled. Blocks
 * missing from the location maps get vanilla handling.
 */
package com.selnebex.alonsoleaderboards.listeners;

import com.selnebex.alonsoleaderboards.AlonsoLeaderboards;
import com.selnebex.alonsoleaderboards.others.LeaderboardData;
import com.selnebex.alonsoleaderboards.others.Sounds;

import java.util.Arrays;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

public class BreakListener implements Listener{
	private AlonsoLeaderboards plugin;
	/**
	 * These exact Material names count as player heads, checked against getType().name() in
	 * onBreak.
	 */
	private List<String> playerHeadTypes = Arrays.asList("PLAYER_HEAD","PLAYER_WALL_HEAD","SKULL");
	
    public BreakListener(AlonsoLeaderboards plugin) {
    	this.plugin = plugin;
    	plugin.getServer().getPluginManager().registerEvents(this, plugin);
    	reloadMessages();
    }
    
    public void reloadMessages() {
    	
    }
    
    /**
     * With ignoreCancelled, breaks already cancelled by another plugin are skipped, so no
     * leaderboard is deleted for a block that stays in place.
     */
    @EventHandler(ignoreCancelled = true)
    public void onBreak(BlockBreakEvent e) {
    	// A substring test, so both standing and wall sign materials whose names contain SIGN
    	// match.
    	if(e.getBlock().getType().name().contains("SIGN")) {
    		if(plugin.leaderboards.getLeaderboardsSignLocationMap().containsKey(e.getBlock().getLocation())) {
    			if(e.getPlayer().hasPermission(plugin.permissions.adminPermission) || e.getPlayer().hasPermission(plugin.permissions.breakPermission)) {
    				LeaderboardData leaderboardData = plugin.leaderboards.getLeaderboardsSignLocationMap().get(e.getBlock().getLocation());
    				if(leaderboardData.getHeadLocation() != null) {
    					plugin.leaderboards.getLeaderboardsHeadsLocationMap().remove(leaderboardData.getHeadLocation());
    				}
    				if(leaderboardData.getArmorStandUUID() != null) {
    					plugin.leaderboards.getLeaderboardsArmorStandMap().remove(leaderboardData.getArmorStandUUID());
    				}
    				if(leaderboardData.getNPCUUID() != null) {
    					plugin.leaderboards.getLeaderboardsNPCMap().remove(leaderboardData.getNPCUUID());
    					// Here only the NPC is destroyed. The head and armor stand entries are
    					// just dropped from their maps, with no clearHead or clearArmorStand call.
    					leaderboardData.getNPC().destroy();
    				}
    				plugin.leaderboards.getLeaderboardsSignLocationMap().remove(e.getBlock().getLocation());
    				// Setting the leaderboard's root path to null removes all of its saved
    				// sub-sections in one step.
    				plugin.getFiles().getLeaderboards().get().set("Leaderboards."+leaderboardData.getLeaderboardUUID().toString(), null);
    				plugin.getFiles().getLeaderboards().save();
    				e.getPlayer().sendMessage(plugin.messages.removedLeaderboard.replace("{IDENTIFIER}", leaderboardData.getLeaderboardIdentifier()).replace("{RANKING}", String.valueOf(leaderboardData.getRank())));
    				e.getPlayer().playSound(e.getPlayer().getLocation(), Sounds.ITEM_BREAK.getSound(), 1, 1);
    			}else {
    				e.setCancelled(true);
    			}
    		}
    	}else if(playerHeadTypes.contains(e.getBlock().getType().name())){
    		if(plugin.leaderboards.getLeaderboardsHeadsLocationMap().containsKey(e.getBlock().getLocation())) {
    			LeaderboardData leaderboardData = plugin.leaderboards.getLeaderboardsHeadsLocationMap().get(e.getBlock().getLocation());
    			if(e.getPlayer().hasPermission(plugin.permissions.adminPermission) || e.getPlayer().hasPermission(plugin.permissions.breakPermission)) {
    				leaderboardData.clearHead();
    				plugin.leaderboards.getLeaderboardsHeadsLocationMap().remove(e.getBlock().getLocation());
    				plugin.getFiles().getLeaderboards().get().set("Leaderboards."+leaderboardData.getLeaderboardUUID().toString()+".Head", null);
    				plugin.getFiles().getLeaderboards().save();
    				e.getPlayer().sendMessage(plugin.messages.removedHeadLeaderboard.replace("{IDENTIFIER}", leaderboardData.getLeaderboardIdentifier()).replace("{RANKING}", String.valueOf(leaderboardData.getRank())));
    				e.getPlayer().playSound(e.getPlayer().getLocation(), Sounds.ITEM_BREAK.getSound(), 1, 1);
    			}else {
    				e.setCancelled(true);
    			}
    		}
    	}
    }
}
