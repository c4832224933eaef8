/*
 * Links Citizens NPCs to leaderboards and keeps that link in step with the leaderboards file. When
 * Citizens enables, each leaderboard in the sign-location map whose config section holds an NPC
 * UUID is looked up in the Citizens registry, spawned at its sign if needed, and added to the NPC
 * map. References that cannot be resolved are deleted from the config, which is saved once at the
 * end. Removing a linked NPC drops both its map entry and its stored reference. Right-clicking a
 * linked NPC fires a cancellable API event and, if opening on NPCs is enabled, opens the
 * leaderboard asynchronously.
 */
package com.selnebex.alonsoleaderboards.listeners;

import com.selnebex.alonsoleaderboards.AlonsoLeaderboards;
import com.selnebex.alonsoleaderboards.api.events.LeaderboardNPCRightClickEvent;
import com.selnebex.alonsoleaderboards.others.LeaderboardData;
import com.selnebex.alonsoleaderboards.utils.LocalUtils;

import java.util.Map;
import java.util.UUID;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.event.CitizensEnableEvent;
import net.citizensnpcs.api.event.NPCRemoveEvent;
import net.citizensnpcs.api.event.NPCRightClickEvent;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class NPCListener implements Listener {
    private AlonsoLeaderboards plugin;

    public NPCListener(AlonsoLeaderboards plugin) {
        this.plugin = plugin;
        // Registers itself on construction, so the plugin only has to create the listener.
        plugin.getServer().getPluginManager().registerEvents(this,plugin);
        reloadMessages();
    }

    public void reloadMessages() {
        // No messages here
    }

    /**
     * MONITOR priority makes this run after the other handlers have seen the removal.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onNPCRemove(NPCRemoveEvent e) {
        if(plugin.leaderboards.getLeaderboardsNPCMap().containsKey(e.getNPC().getUniqueId())) {
            // The data is fetched before removal because the config path is keyed by the
            // leaderboard UUID, not the NPC UUID.
            LeaderboardData leaderboardData = plugin.leaderboards.getLeaderboardsNPCMap().get(e.getNPC().getUniqueId());
            plugin.leaderboards.getLeaderboardsNPCMap().remove(e.getNPC().getUniqueId());
            // Setting the path to null removes the NPC key, and saving right away keeps the file
            // matched to the map.
            plugin.getFiles().getLeaderboards().get().set("Leaderboards."+ leaderboardData.getLeaderboardUUID().toString() +".NPC",null);
            plugin.getFiles().getLeaderboards().save();
        }
    }

    @EventHandler
    public void onCitizensEnabled(CitizensEnableEvent e) {
        if(plugin.debugModeEnabled) {
            LocalUtils.logp("Loading NPCs for leaderboards..");
        }
        loadNPCs();
    }

    /**
     * Only leaderboards already in the sign-location map are checked, so that map must be filled
     * before Citizens enables; config entries with no sign entry are ignored here.
     */
    private void loadNPCs() {
        ConfigurationSection leaderboardsSection = plugin.getFiles().getLeaderboards().get().getConfigurationSection("Leaderboards");
        if(leaderboardsSection == null) {
            return;
        }
        boolean modified = false;
        for(Map.Entry<Location, LeaderboardData> entry : plugin.leaderboards.getLeaderboardsSignLocationMap().entrySet()) {
            ConfigurationSection leaderboardSection = leaderboardsSection.getConfigurationSection(entry.getValue().getLeaderboardUUID().toString());
            if(leaderboardSection != null && leaderboardSection.contains("NPC")) {
                // Without Citizens support, stored NPC references are left untouched rather than
                // cleared.
                if(plugin.getPluginUtils().isCitizensSupported()) {
                    LeaderboardData leaderboardData = entry.getValue();
                    try {
                        // A missing value makes getString return null and fromString throw, and a
                        // malformed string also throws; both end in the catch below.
                        UUID possibleNPCUUID = UUID.fromString(leaderboardSection.getString("NPC"));
                        NPC possibleNPCEntity = CitizensAPI.getNPCRegistry().getByUniqueIdGlobal(possibleNPCUUID);
                        if(possibleNPCEntity != null) {
                            if(!possibleNPCEntity.isSpawned()) {
                                // Adding 0.5 on each axis centres the NPC on the sign block, e.g.
                                // a sign at (10, 64, -3) spawns it at (10.5, 64.5, -2.5).
                                possibleNPCEntity.spawn(leaderboardData.getSignLocation().clone().add(0.5,0.5,0.5));
                            }
                            leaderboardData.setNPC(possibleNPCEntity);
                            // Keyed by the NPC's own UUID so the right-click and remove handlers
                            // can resolve the leaderboard.
                            plugin.leaderboards.getLeaderboardsNPCMap().put(possibleNPCEntity.getUniqueId(), leaderboardData);
                            if(plugin.debugModeEnabled) {
                                LocalUtils.logp("NPC for leaderboard with uuid '"+ leaderboardData.getLeaderboardUUID().toString() +"' found! Using it..");
                            }
                        } else {
                            LocalUtils.logp("&cNPC is not available anymore for leaderboard '"+leaderboardData.getLeaderboardIdentifier()+"'. Skipping..");
                            leaderboardSection.set("NPC",null);
                            modified = true;
                        }
                    } catch (Throwable e) {
                        LocalUtils.logp("&cError with NPC reference in leaderboard '"+ leaderboardData.getLeaderboardUUID().toString() +"'. Skipping..");
                        leaderboardSection.set("NPC",null);
                        modified = true;
                    }
                }
            }
        }
        // Saving once after the loop avoids a file write for every cleared reference.
        if(modified) {
            plugin.getFiles().getLeaderboards().save();
        }
    }

    @EventHandler
    public void onNPCRightClick(NPCRightClickEvent e) {
        // Clicks on NPCs that are not linked to a leaderboard are ignored.
        if(!plugin.leaderboards.getLeaderboardsNPCMap().containsKey(e.getNPC().getUniqueId())) {
            return;
        }
        if(plugin.openOnNPC) {
            LeaderboardData leaderboardData = plugin.leaderboards.getLeaderboardsNPCMap().get(e.getNPC().getUniqueId());
            LeaderboardNPCRightClickEvent npcRightClickEvent = new LeaderboardNPCRightClickEvent(e.getClicker(),e.getNPC(),leaderboardData.getLeaderboardIdentifier(),leaderboardData.getRank());
            // callEvent runs the listeners synchronously, so any cancellation is visible on the
            // next line.
            Bukkit.getPluginManager().callEvent(npcRightClickEvent);
            if(!npcRightClickEvent.isCancelled()) {
                if(plugin.debugModeEnabled) {
                    e.getClicker().sendMessage("§eYou clicked '"+leaderboardData.getLeaderboardIdentifier()+"' NPC leaderboard with rank "+leaderboardData.getRank());
                }
                // Opens page 1 off the main thread; the lambda captures the clicker and the
                // leaderboard data from this event.
                Bukkit.getScheduler().runTaskAsynchronously(plugin,() -> plugin.openLeaderboard(e.getClicker(),leaderboardData.getLeaderboardIdentifier(),1));
            }
        }
    }

}
