// Stand-in for the Citizens plug-in: a plug-in named "Citizens" holding an in-memory NPC registry (kept while the
// server runs, as Citizens keeps its saves), which fires CitizensEnableEvent once every plug-in is enabled.
package net.citizensnpcs;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.event.CitizensEnableEvent;

import org.bukkit.plugin.java.JavaPlugin;

import standin.StandInNPCRegistry;

public class Citizens extends JavaPlugin {
	private final StandInNPCRegistry registry = new StandInNPCRegistry();

	@Override
	public void onEnable() {
		CitizensAPI.setNPCRegistry(registry);
		// The first tick comes after the server has enabled every plug-in
		getServer().getScheduler().runTask(this, () -> getServer().getPluginManager().callEvent(new CitizensEnableEvent()));
	}

	@Override
	public void onDisable() {
		registry.despawnAll();
		CitizensAPI.setNPCRegistry(null);
	}
}
