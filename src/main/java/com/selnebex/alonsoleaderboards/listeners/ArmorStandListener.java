/*
 * Protects armor stands registered as leaderboard displays and handles player clicks on them. Each
 * handler first looks up the entity's UUID in the plugin's armor-stand map, and entities not in
 * that map pass through untouched. Damage is cancelled unless it comes from a player with the
 * admin or break permission. When such a stand dies, its map entry and its saved Armorstand
 * section are removed and the player who killed it is told. Right-clicks by players without those
 * permissions are cancelled and raise a custom event that other plugins may cancel before the
 * leaderboard menu opens.
 */
package com.selnebex.alonsoleaderboards.listeners;

import com.selnebex.alonsoleaderboards.AlonsoLeaderboards;
import com.selnebex.alonsoleaderboards.api.events.LeaderboardArmorstandRightClickEvent;
import com.selnebex.alonsoleaderboards.others.LeaderboardData;
import com.selnebex.alonsoleaderboards.others.Sounds;

import org.bukkit.Bukkit;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

public class ArmorStandListener implements Listener{
	private AlonsoLeaderboards plugin;

    /**
     * Registering in the constructor means that creating the instance is all that is needed to
     * activate its handlers.
     */
    public ArmorStandListener(AlonsoLeaderboards plugin) {
    	this.plugin = plugin;
    	plugin.getServer().getPluginManager().registerEvents(this, plugin);
    	reloadMessages();
    }
    
    public void reloadMessages() {
    	
    }

	@EventHandler
	public void onDamage(EntityDamageEvent e) {
		// Entity-caused damage also reaches this handler, because EntityDamageByEntityEvent is a
		// subclass of EntityDamageEvent. Returning here leaves it to the second handler, which
		// checks permissions instead of cancelling it outright.
		if(e instanceof EntityDamageByEntityEvent) {
			return;
		}
		if(e.getEntity() instanceof ArmorStand) {
			if(plugin.leaderboards.getLeaderboardsArmorStandMap().containsKey(e.getEntity().getUniqueId())) {
				e.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void onDamage(EntityDamageByEntityEvent e) {
		if(e.getEntity() instanceof ArmorStand) {
			if(plugin.leaderboards.getLeaderboardsArmorStandMap().containsKey(e.getEntity().getUniqueId())) {
				if(e.getDamager() instanceof Player) {
					Player damager = (Player) e.getDamager();
					if(!damager.hasPermission(plugin.permissions.adminPermission) && !damager.hasPermission(plugin.permissions.breakPermission)) {
						e.setCancelled(true);
					}
				}else {
					e.setCancelled(true);
				}
			}
		}
	}
	
	@EventHandler
	public void onEntityDeath(EntityDeathEvent e) {
		if(e.getEntity() instanceof ArmorStand) {
			if(plugin.leaderboards.getLeaderboardsArmorStandMap().containsKey(e.getEntity().getUniqueId())) {
				LeaderboardData leaderboardData = plugin.leaderboards.getLeaderboardsArmorStandMap().get(e.getEntity().getUniqueId());
				// The data object and the map entry are cleared before the file is saved, so the
				// in-memory map and the Leaderboards.<uuid>.Armorstand path agree afterwards.
				leaderboardData.clearArmorStand();
				plugin.leaderboards.getLeaderboardsArmorStandMap().remove(e.getEntity().getUniqueId());
				plugin.getFiles().getLeaderboards().get().set("Leaderboards."+leaderboardData.getLeaderboardUUID().toString()+".Armorstand", null);
				plugin.getFiles().getLeaderboards().save();
				// The removal message and sound go only to a player who dealt the last damage. Any
				// other death removes the stand silently.
				if(e.getEntity().getLastDamageCause() instanceof EntityDamageByEntityEvent) {
					EntityDamageByEntityEvent damageByEntityEvent = (EntityDamageByEntityEvent) e.getEntity().getLastDamageCause();
					if(damageByEntityEvent.getDamager() instanceof Player) {
						Player damager = (Player) damageByEntityEvent.getDamager();
						damager.sendMessage(plugin.messages.removedArmorStandLeaderboard.replace("{IDENTIFIER}", leaderboardData.getLeaderboardIdentifier()).replace("{RANKING}", String.valueOf(leaderboardData.getRank())));
						damager.playSound(damager.getLocation(), Sounds.ITEM_BREAK.getSound(), 1, 1);
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onInteract(PlayerInteractAtEntityEvent e) {
		if(!(e.getRightClicked() instanceof ArmorStand)) {
			return;
		}
		if(plugin.leaderboards.getLeaderboardsArmorStandMap().containsKey(e.getRightClicked().getUniqueId())) {
			// Admins and players with the break permission keep vanilla interaction, so no custom
			// event fires and no menu opens for them.
			if(e.getPlayer().hasPermission(plugin.permissions.adminPermission) || e.getPlayer().hasPermission(plugin.permissions.breakPermission)) {
				return;
			}
			e.setCancelled(true);
			LeaderboardData leaderboardData = plugin.leaderboards.getLeaderboardsArmorStandMap().get(e.getRightClicked().getUniqueId());
			LeaderboardArmorstandRightClickEvent armorstandRightClickEvent = new LeaderboardArmorstandRightClickEvent(e.getPlayer(),(ArmorStand) e.getRightClicked(),leaderboardData.getLeaderboardIdentifier(),leaderboardData.getRank());
			Bukkit.getPluginManager().callEvent(armorstandRightClickEvent);
			if(!armorstandRightClickEvent.isCancelled()) {
				if(plugin.debugModeEnabled) {
					e.getPlayer().sendMessage("§eYou clicked '"+leaderboardData.getLeaderboardIdentifier()+"' armorstand leaderboard with rank "+leaderboardData.getRank());
				}
				if(plugin.openOnArmorstand) {
					// openLeaderboard runs on an async task rather than on the event thread.
					Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
						plugin.openLeaderboard(e.getPlayer(), leaderboardData.getLeaderboardIdentifier(), 1);
					});
				}
			}
		}
	}
}
