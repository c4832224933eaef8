/*
 * When another plugin is disabled, removes every leaderboard expansion it registered and fires an
 * unregister event with reason PLUGIN_DISABLE for each. Plugins are matched by their description
 * name in the plugin-to-identifiers map, and that plugin's entry is removed after the loop. It
 * ends by logging how many identifiers the plugin had.
 */
package com.selnebex.alonsoleaderboards.listeners;

import com.selnebex.alonsoleaderboards.AlonsoLeaderboards;
import com.selnebex.alonsoleaderboards.api.LeaderboardExpansion;
import com.selnebex.alonsoleaderboards.api.events.LeaderboardExpansionUnregisterEvent;
import com.selnebex.alonsoleaderboards.utils.LocalUtils;

import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;

public class PluginDisableListener implements Listener {
    private AlonsoLeaderboards plugin;

    public PluginDisableListener(AlonsoLeaderboards plugin) {
        this.plugin = plugin;
        plugin.getServer().getPluginManager().registerEvents(this,plugin);
        reloadMessages();
    }

    public void reloadMessages() {
        //No messages here
    }

    @EventHandler
    public void onPluginDisable(PluginDisableEvent e) {
        // This plugin's own expansions stay for onDisable, which saves their data.
        if(e.getPlugin() != plugin && plugin.leaderboards.getPluginsIdentifiersMap().containsKey(e.getPlugin().getDescription().getName())){
            Set<String> registeredIdentifiers = plugin.leaderboards.getPluginsIdentifiersMap().get(e.getPlugin().getDescription().getName());
            if(plugin.debugModeEnabled) {
                LocalUtils.logp("Plugin '"+e.getPlugin().getDescription().getName()+"' has been disabled! Checking leaderboards registered..");
            }
            // Identifiers no longer in the expansions map are skipped without an event, yet they
            // are still counted in the size logged below.
            for(String leaderboardIdentifier : registeredIdentifiers) {
                if(plugin.leaderboards.getLeaderboardExpansionsMap().containsKey(leaderboardIdentifier)) {
                    LeaderboardExpansion leaderboardExpansion = plugin.leaderboards.getLeaderboardExpansionsMap().get(leaderboardIdentifier);
                    if(plugin.debugModeEnabled) {
                        LocalUtils.logp("Disabling leaderboard '"+leaderboardIdentifier+"'..");
                    }
                    // The expansion is removed before the event fires, so listeners already see it
                    // as unregistered.
                    plugin.leaderboards.getLeaderboardExpansionsMap().remove(leaderboardIdentifier);
                    LeaderboardExpansionUnregisterEvent unregisterEvent = new LeaderboardExpansionUnregisterEvent(e.getPlugin().getDescription().getName(),leaderboardIdentifier, LeaderboardExpansionUnregisterEvent.Reason.PLUGIN_DISABLE);
                    Bukkit.getPluginManager().callEvent(unregisterEvent);
                }
            }
            // The local set is kept, so its size can still be logged after the map entry is gone.
            plugin.leaderboards.getPluginsIdentifiersMap().remove(e.getPlugin().getDescription().getName());
            LocalUtils.logp("Plugin '"+e.getPlugin().getDescription().getName()+"' was disabled, "+registeredIdentifiers.size()+" leaderboards were removed..");
        }
    }
}
