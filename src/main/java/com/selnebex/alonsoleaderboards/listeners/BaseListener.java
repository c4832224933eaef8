/*
 * Registers itself with the server on construction and keeps the plugin reference, but its handler
 * and reloadMessages have empty bodies, so it changes no game behaviour.
 */
package com.selnebex.alonsoleaderboards.listeners;

import com.selnebex.alonsoleaderboards.AlonsoLeaderboards;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class BaseListener implements Listener{
	@SuppressWarnings("unused")
	private AlonsoLeaderboards plugin;

    public BaseListener(AlonsoLeaderboards plugin) {
    	this.plugin = plugin;
    	plugin.getServer().getPluginManager().registerEvents(this, plugin);
    	reloadMessages();
    }
    
    public void reloadMessages() {
    	
    }
    
    @EventHandler
    public void on() {
    }
}
