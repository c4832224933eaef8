/*
 * Turns a sign into a leaderboard sign when its first line is "[alonsoleader]" and the player has
 * the admin or place permission. The second line must name a registered expansion identifier,
 * matched in lower case, and the third must be an integer whose absolute value becomes the rank. A
 * player head is looked for above the sign or above the block a wall sign hangs on. A cancellable
 * creation event fires next: if it is cancelled, the sign is removed and dropped as an item;
 * otherwise the leaderboard is saved under a new UUID, added to the sign and head maps, and
 * updated on a later tick.
 */
package com.selnebex.alonsoleaderboards.listeners;

import com.selnebex.alonsoleaderboards.AlonsoLeaderboards;
import com.selnebex.alonsoleaderboards.api.events.LeaderboardSignCreatedEvent;
import com.selnebex.alonsoleaderboards.others.LeaderboardData;
import com.selnebex.alonsoleaderboards.others.Sounds;
import com.selnebex.alonsoleaderboards.utils.LocalUtils;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class SignChangeListener implements Listener {
    private AlonsoLeaderboards plugin;
    private List<String> playerHeadTypes;

    public SignChangeListener(AlonsoLeaderboards plugin) {
        this.plugin = plugin;
        // Material names are compared as strings, so legacy SKULL and modern head types are
        // matched without referring to enum constants a server may lack.
        playerHeadTypes = Arrays.asList("PLAYER_HEAD","PLAYER_WALL_HEAD","SKULL");
        plugin.getServer().getPluginManager().registerEvents(this,plugin);
        reloadMessages();
    }

    public void reloadMessages() {
        //No messages here
    }

    @EventHandler
    public void onSignChange(SignChangeEvent e) {
        // Signs without the tag line return early and stay ordinary signs.
        if(e.getLine(0) == null) {
            return;
        }
        if(!e.getLine(0).equalsIgnoreCase("[alonsoleader]")) {
            return;
        }
        // Players with neither permission get no message, and their sign is left as typed.
        if(e.getPlayer().hasPermission(plugin.permissions.adminPermission) || e.getPlayer().hasPermission(plugin.permissions.placePermission)) {
            String leaderboardIdentifier = e.getLine(1);
            if(leaderboardIdentifier == null) {
                return;
            } else {
                leaderboardIdentifier = leaderboardIdentifier.toLowerCase();
            }
            String rankingLine = e.getLine(2);
            // A rank line that fails the integer check ends the handler silently, and nothing is
            // saved.
            if(rankingLine == null || !LocalUtils.isInteger(rankingLine)) {
                return;
            }
            if(plugin.leaderboards.getLeaderboardExpansionsMap().containsKey(leaderboardIdentifier)) {
                UUID leaderboardUUID = UUID.randomUUID();
                // A new random UUID is drawn for as long as the file reports the current one as
                // present.
                while(plugin.getFiles().getLeaderboards().get().contains(leaderboardUUID.toString())) {
                    leaderboardUUID = UUID.randomUUID();
                }
                // Math.abs turns a typed rank such as "-3" into 3.
                int ranking = Math.abs(Integer.parseInt(rankingLine));
                Block headBlock = null;
                // The block directly above the sign is checked first; the attached-block checks
                // run only when it is not a head.
                Block upBlock = e.getBlock().getRelative(BlockFace.UP);
                if(playerHeadTypes.contains(upBlock.getType().name())) {
                    // Upper block above sign
                    headBlock = upBlock;
                } else if(plugin.getPluginUtils().getServerVersion().isNewerEqualThanV1_13()){
                    // Directional sign
                    BlockData data = e.getBlock().getBlockData();
                    // Wall signs are Directional and face away from their wall, so the opposite
                    // face gives the supporting block; standing signs are not Directional, so only
                    // the head directly above counts for them.
                    if (data instanceof Directional) {
                        Directional directional = (Directional) data;
                        Block attachedBlock = e.getBlock().getRelative(directional.getFacing().getOppositeFace());
                        upBlock = attachedBlock.getRelative(BlockFace.UP);
                        if(playerHeadTypes.contains(upBlock.getType().name())) {
                            headBlock = upBlock;
                        }
                    }
                } else {
                    // Legacy sign based on attached face
                    if(e.getBlock().getState().getData() instanceof org.bukkit.material.Sign) {
                        // On legacy servers, the sign's attached face points at the supporting
                        // block, and the head is looked for above it.
                        org.bukkit.material.Sign sign = (org.bukkit.material.Sign) e.getBlock().getState().getData();
                        Block attachedBlock = e.getBlock().getRelative(sign.getAttachedFace());
                        upBlock = attachedBlock.getRelative(BlockFace.UP);
                        if(playerHeadTypes.contains(upBlock.getType().name())) {
                            headBlock = upBlock;
                        }
                    }
                }
                // With no head found, the location stays null and is stored as null.
                Location headLocation = headBlock == null?null:headBlock.getLocation();
                LeaderboardSignCreatedEvent leaderboardSignCreatedEvent = new LeaderboardSignCreatedEvent(e.getPlayer(),e.getBlock().getLocation(),headLocation);
                plugin.getServer().getPluginManager().callEvent(leaderboardSignCreatedEvent);
                if(leaderboardSignCreatedEvent.isCancelled()) {
                    // Cancelling the change stops the typed lines from being applied to the sign.
                    e.setCancelled(true);
                    // The item type is derived from the block name, e.g. OAK_WALL_SIGN becomes
                    // OAK_SIGN, and legacy WALL_SIGN or SIGN_POST becomes SIGN.
                    if(e.getBlock().getType().name().contains("SIGN")) {
                        // Keep the sign's item type before the block is cleared so the right item drops
                        Material signType = Material.valueOf(e.getBlock().getType().name().replace("WALL_","").replace("SIGN_POST","SIGN"));
                        e.getBlock().setType(Material.AIR);
                        e.getPlayer().playSound(e.getPlayer().getLocation(), Sounds.PICKUP.getSound(),1f,1f);
                        e.getBlock().getWorld().dropItemNaturally(e.getBlock().getLocation(),new ItemStack(signType));
                    } else {
                        // If the block is no longer a sign, nothing is dropped and the player is
                        // only told that creation was cancelled.
                        e.getPlayer().playSound(e.getPlayer().getLocation(), Sounds.ANVIL_LAND.getSound(),1f,1f);
                        e.getPlayer().sendMessage(plugin.messages.createdCancelled);
                    }
                    return;
                }
                LeaderboardData leaderboardData = new LeaderboardData(leaderboardIdentifier,leaderboardUUID,e.getBlock().getLocation(),headLocation,null,null,null,null,ranking);
                // Entries live under "Leaderboards.<uuid>", the same section the NPC loader reads;
                // a null head location leaves no Head key.
                plugin.getFiles().getLeaderboards().get().set("Leaderboards."+leaderboardUUID.toString()+".Identifier",leaderboardIdentifier);
                plugin.getFiles().getLeaderboards().get().set("Leaderboards."+leaderboardUUID.toString()+".Rank",ranking);
                plugin.getFiles().getLeaderboards().get().set("Leaderboards."+leaderboardUUID.toString()+".Sign",e.getBlock().getLocation());
                plugin.getFiles().getLeaderboards().get().set("Leaderboards."+leaderboardUUID.toString()+".Head",headLocation);
                // The file is saved before the maps are updated, so the new entry is on disk even
                // if a later step throws.
                plugin.getFiles().getLeaderboards().save();
                // Both maps are keyed by block location, the sign map by the sign and the head map
                // by the head.
                plugin.leaderboards.getLeaderboardsSignLocationMap().put(e.getBlock().getLocation(),leaderboardData);
                if(headLocation != null) {
                    plugin.leaderboards.getLeaderboardsHeadsLocationMap().put(headLocation,leaderboardData);
                }
                // The update is deferred to a later main-thread tick, after the server applies
                // this event's lines to the sign, so the event does not overwrite the leaderboard
                // text.
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        plugin.leaderboards.updateLeaderboard(leaderboardData);
                    }
                }.runTask(plugin);
                e.getPlayer().sendMessage(plugin.messages.createdLeaderboard.replace("{IDENTIFIER}",leaderboardIdentifier).replace("{RANKING}",String.valueOf(ranking)));
                e.getPlayer().playSound(e.getPlayer().getLocation(), Sounds.EXP_ORB.getSound(),1f,1f);
            } else {
                // An unknown identifier leaves the sign with its typed text and only warns the
                // player.
                e.getPlayer().sendMessage(plugin.messages.createInvalidIdentifier.replace("{IDENTIFIER}",leaderboardIdentifier));
                e.getPlayer().playSound(e.getPlayer().getLocation(), Sounds.ANVIL_LAND.getSound(),1f,1f);
            }
        }
    }

}
