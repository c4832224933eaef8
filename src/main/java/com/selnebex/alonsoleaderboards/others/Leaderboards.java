/*
 * Keeps the plugin's in-memory registry of leaderboard displays: signs, optional player heads,
 * armor stands and NPCs, keyed by block location or entity UUID, plus the registered expansions
 * keyed by identifier. reloadLeaderboards rebuilds the display maps from the "Leaderboards"
 * section of the leaderboards file, drops broken head and armor stand references, and saves once
 * if it changed anything. The update methods find each display's expansion by identifier and check
 * that the sign and head blocks are still valid. The private updateLeaderboard then writes the
 * ranked entry, or the empty template, onto the sign, head, helmet and NPC. The display maps and
 * emptyHead stay null until reloadLeaderboards has run, so it must come before any getter or
 * update call.
 */
package com.selnebex.alonsoleaderboards.others;

import com.selnebex.alonsoleaderboards.AlonsoLeaderboards;
import com.selnebex.alonsoleaderboards.api.LeaderboardExpansion;
import com.selnebex.alonsoleaderboards.enums.OrderType;
import com.selnebex.alonsoleaderboards.enums.ScoreType;
import com.selnebex.alonsoleaderboards.utils.AlonsoUtils;
import com.selnebex.alonsoleaderboards.utils.LocalUtils;
import com.selnebex.alonsoleaderboards.utils.NPCUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.citizensnpcs.api.npc.NPC;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.block.Skull;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Central store for leaderboard displays; one LeaderboardData object is shared by every map that
 * indexes it.
 */
public class Leaderboards {
    private AlonsoLeaderboards plugin;
    /**
     * Expansions keyed by leaderboard identifier; a display whose identifier has no entry here is
     * skipped on every update.
     */
    private HashMap<String, LeaderboardExpansion> leaderboardExpansionsMap;
    /**
     * Primary index of all displays, keyed by sign block location; all update loops iterate this
     * map.
     */
    private HashMap<Location, LeaderboardData> leaderboardsSignLocationMap;
    /**
     * Displays with a resolved armor stand, keyed by that entity's UUID.
     */
    private HashMap<UUID, LeaderboardData> leaderboardsArmorStandMap;
    private HashMap<UUID, LeaderboardData> leaderboardsNPCMap;
    /**
     * Displays with a head block, keyed by the head's location.
     */
    private HashMap<Location, LeaderboardData> leaderboardsHeadsLocationMap;
    private HashMap<String, Set<String>> pluginsIdentifiersMap;
    /**
     * Block type names accepted as a player head; a head block whose type name is not in this list
     * is dropped from its leaderboard.
     */
    private List<String> playerHeadTypes = Arrays.asList("PLAYER_HEAD","PLAYER_WALL_HEAD","SKULL");
    /**
     * headBase is the unowned head item that createHead clones; emptyHead is the helmet shown when
     * a rank has no entry.
     */
    private ItemStack headBase,emptyHead;

    public Leaderboards(AlonsoLeaderboards plugin) {
        this.plugin = plugin;
        this.leaderboardExpansionsMap = new HashMap<>();
        // The head item depends on which material name exists: PLAYER_HEAD is used plainly, any
        // other result is built with amount 1 and durability 3.
        Material material = LocalUtils.findMaterial("PLAYER_HEAD","SKULL_ITEM");
        if(material.name().equals("PLAYER_HEAD")) {
            headBase = new ItemStack(material);
        }else {
            headBase = new ItemStack(material, 1, (short) 3);
        }
    }

    /**
     * Registers one PlaceholderExpansion per .yml file in the leaderboards folder, each created
     * with descending order and the fixed arguments shown. Without PlaceholderAPI it only logs and
     * returns.
     */
    public void loadPlaceholderLeaderboards() {
        if(!plugin.getPluginUtils().isPlaceholderApiSupported()) {
            LocalUtils.logp("&cPlaceholderAPI couldn't be found. Placeholders leaderboards will not be enabled!");
            return;
        }

        // The folder is created only when missing, and the creation message is logged only if
        // mkdir succeeds.
        File leaderboardsFolder = new File(plugin.getDataFolder(),"/leaderboards/");
        if(!leaderboardsFolder.exists()) {
            if(leaderboardsFolder.mkdir()) {
                LocalUtils.logp("Creating datafolder '/AlonsoLeaderboards/leaderboards/ ..'");
            }
        }
        // Placeholder leaderboards keep their scores in /data/.
        new File(plugin.getDataFolder(),"/data/").mkdir();

        // listFiles returns null if the folder could not be created or read; in that case nothing
        // is registered.
        File[] filesList = leaderboardsFolder.listFiles();
        if(filesList != null) {
            for(File file : filesList) {
                // The suffix check is case-insensitive, and the last four characters are cut off,
                // so "Kills.YML" registers the name "Kills".
                if(file.getName().toLowerCase().endsWith(".yml")) {
                    String name = file.getName().substring(0,file.getName().length()-4);
                    PlaceholderExpansion expansion = new PlaceholderExpansion(plugin,plugin,name,OrderType.DESCENDING,1,5,false);
                    expansion.register();
                }
            }
        }
    }

    /**
     * The getters return the live maps, so callers that change them change this registry; each is
     * null before reloadLeaderboards.
     */
    public HashMap<Location, LeaderboardData> getLeaderboardsSignLocationMap() {
        return leaderboardsSignLocationMap;
    }

    public HashMap<Location, LeaderboardData> getLeaderboardsHeadsLocationMap() {
        return leaderboardsHeadsLocationMap;
    }

    public HashMap<UUID, LeaderboardData> getLeaderboardsArmorStandMap() {
        return leaderboardsArmorStandMap;
    }

    public HashMap<String, LeaderboardExpansion> getLeaderboardExpansionsMap() {
        return leaderboardExpansionsMap;
    }

    public HashMap<UUID, LeaderboardData> getLeaderboardsNPCMap() {
        return leaderboardsNPCMap;
    }

    public HashMap<String, Set<String>> getPluginsIdentifiersMap() {
        return pluginsIdentifiersMap;
    }

    /**
     * Rebuilds every display map from the config. Fresh maps replace the old ones, so displays
     * from an earlier load disappear unless they are read again.
     */
    public void reloadLeaderboards() {
        leaderboardsSignLocationMap = new HashMap<>();
        leaderboardsArmorStandMap = new HashMap<>();
        leaderboardsNPCMap = new HashMap<>();
        leaderboardsHeadsLocationMap = new HashMap<>();
        pluginsIdentifiersMap = new HashMap<>();

        // emptyHead is built with force set, so its owner is always set by name through setOwner,
        // whatever the server version.
        emptyHead = createHead(plugin.defaultSkin,true);

        LocalUtils.logp("Loading leaderboards..");

        // With no "Leaderboards" section, nothing is loaded and the maps stay empty.
        ConfigurationSection section = plugin.getFiles().getLeaderboards().get().getConfigurationSection("Leaderboards");
        boolean needSave = false;
        if(section != null) {
            // Each key is expected to be a leaderboard UUID string whose subsection holds Sign,
            // Identifier, Rank and optionally Head and Armorstand.
            for(String key : section.getKeys(false)) {
                ConfigurationSection leaderboardSection = section.getConfigurationSection(key);
                // A key holding a plain value instead of a subsection is removed from the
                // in-memory config.
                if(leaderboardSection == null) {
                    section.set(key,null);
                    continue;
                }
                try {
                    // A missing Sign makes signLocation null, and getBlock then throws. A
                    // non-Location value throws ClassCastException. Both land in the outer catch,
                    // which logs the error and skips this entry.
                    Location signLocation = (Location) leaderboardSection.get("Sign");

                    Block block = signLocation.getBlock();
                    // A type name containing "SIGN" counts as a sign, which covers standing and
                    // wall variants. Other blocks are skipped but stay in the config.
                    if(!block.getType().name().contains("SIGN")) {
                        LocalUtils.logp("&cBlock for leaderboard '"+key+"' is not a sign. Skipping..");
                        continue;
                    }

                    // A key that is not a valid UUID throws IllegalArgumentException here, caught
                    // by the outer catch.
                    UUID leaderboardUUID = UUID.fromString(key);
                    String identifier = leaderboardSection.getString("Identifier");
                    // Ranks below 1 become 1, so a missing Rank, read as 0, becomes 1.
                    int rank = Math.max(1,leaderboardSection.getInt("Rank"));

                    Location headLocation = null;
                    ArmorStand armorStand = null;
                    UUID armorStandUUID = null;
                    NPC npc = null;
                    UUID npcUUID = null;

                    // A head location that fails to load is erased from the config, and the
                    // leaderboard still loads, just without a head.
                    if(leaderboardSection.contains("Head")) {
                        try {
                            headLocation = (Location) leaderboardSection.get("Head");
                        }catch (Exception ignored) {
                            LocalUtils.logp("&cError with head location in leaderboard '"+identifier+"'. Skipping..");
                            leaderboardSection.set("Head",null);
                            needSave = true;
                        }
                    }

                    if(leaderboardSection.contains("Armorstand")) {
                        try {
                            // A missing Armorstand string makes UUID.fromString throw, which the
                            // catch below turns into removal of the reference.
                            UUID possibleArmorStandUUID = UUID.fromString(leaderboardSection.getString("Armorstand"));
                            Entity possibleArmorStandEntity = LocalUtils.getEntity(possibleArmorStandUUID);
                            // The UUID must resolve to a live ArmorStand entity; otherwise the
                            // stale reference is removed and the leaderboard loads without it.
                            if(possibleArmorStandEntity != null && possibleArmorStandEntity instanceof ArmorStand) {
                                armorStand = (ArmorStand) possibleArmorStandEntity;
                                armorStandUUID = possibleArmorStandUUID;
                            }else {
                                LocalUtils.logp("&cArmor stand is not available anymore for leaderboard '"+identifier+"'. Skipping..");
                                leaderboardSection.set("Armorstand",null);
                                needSave = true;
                            }
                        }catch (Exception ignored) {
                            LocalUtils.logp("&cError with armorstand reference in leaderboard '"+identifier+"'. Skipping..");
                            leaderboardSection.set("Armorstand",null);
                            needSave = true;
                        }
                    }

                    // Because the same object goes into each map, clearHead or similar changes
                    // made through one map are seen through the others.
                    LeaderboardData leaderboardData = new LeaderboardData(identifier,leaderboardUUID,signLocation,
                            headLocation,armorStand,armorStandUUID,npc,npcUUID,rank);
                    // Two entries with the same sign location collide here, and the later one
                    // wins.
                    leaderboardsSignLocationMap.put(signLocation, leaderboardData);

                    if(headLocation != null) {
                        leaderboardsHeadsLocationMap.put(headLocation, leaderboardData);
                    }
                    if(armorStandUUID != null) {
                        leaderboardsArmorStandMap.put(armorStandUUID, leaderboardData);
                    }
                    if(npcUUID != null) {
                        leaderboardsNPCMap.put(npcUUID, leaderboardData);
                    }
                }catch (Exception e) {
                    LocalUtils.logp("&cLeaderboard '"+key+"' couldn't be leaded: "+e.getMessage());
                }
            }
        }
        // Saved once after the loop, and only when a head or armor stand reference was cleaned up.
        if(needSave)plugin.getFiles().getLeaderboards().save();
    }

    /**
     * Refreshes every registered display. It uses an explicit iterator so invalid signs can be
     * removed from the map during the loop without a ConcurrentModificationException.
     */
    private void updateLeaderboards() {
        boolean requiresSave = false;
        Iterator<Entry<Location,LeaderboardData>> iterator = leaderboardsSignLocationMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<Location,LeaderboardData> entry = iterator.next();
            LeaderboardData leaderboardData = entry.getValue();
            // Displays whose expansion is not registered are left in the map untouched and retried
            // on the next call.
            if(leaderboardExpansionsMap.containsKey(leaderboardData.getLeaderboardIdentifier())) {
                Sign signCast = null;
                Skull headCast = null;
                ArmorStand armorStand = leaderboardData.getArmorStand();

                Block signBlock = leaderboardData.getSignLocation().getBlock();
                //Can be sign or a block
                if(signBlock.getType().name().contains("SIGN")) {
                    // getState returns a snapshot, and the edits made in updateLeaderboard reach
                    // the world only through the later update() call.
                    signCast = (Sign) signBlock.getState();
                }else {
                    //Sign is not valid!
                    if(plugin.debugModeEnabled)LocalUtils.logp("Sign for leaderboard '"+leaderboardData.getLeaderboardIdentifier()+"' is not valid! Deleting..");
                    // A missing sign deletes the whole leaderboard entry from the config and from
                    // the sign map. The head and armor stand maps are not touched here.
                    plugin.getFiles().getLeaderboards().get().set("Leaderboards."+leaderboardData.getLeaderboardUUID().toString(),null);
                    requiresSave = true;
                    iterator.remove();
                    continue;
                }

                if(signCast != null) {
                    if(leaderboardData.hasHead()) {
                        Block headBlock = leaderboardData.getHeadLocation().getBlock();
                        // Two checks guard the head: the block type must be in playerHeadTypes,
                        // and the state must be a Skull. If either fails, only the Head key is
                        // erased, and the sign is still updated without a head.
                        if(playerHeadTypes.contains(headBlock.getType().name())) {
                            if(headBlock.getState() instanceof Skull) {
                                headCast = (Skull) headBlock.getState();
                            }else {
                                if(plugin.debugModeEnabled)LocalUtils.logp("Head for leaderboard '"+leaderboardData.getLeaderboardIdentifier()+"' is not valid! Deleting..");
                                plugin.getFiles().getLeaderboards().get().set("Leaderboards."+leaderboardData.getLeaderboardUUID().toString()+".Head",null);
                                leaderboardData.clearHead();
                                requiresSave = true;
                            }
                        }else {
                            //Head is not valid!
                            if(plugin.debugModeEnabled)LocalUtils.logp("Head for leaderboard '"+leaderboardData.getLeaderboardIdentifier()+"' is not valid! Deleting..");
                            plugin.getFiles().getLeaderboards().get().set("Leaderboards."+leaderboardData.getLeaderboardUUID().toString()+".Head",null);
                            leaderboardData.clearHead();
                            requiresSave = true;
                        }
                    }
                    LeaderboardExpansion expansion = leaderboardExpansionsMap.get(leaderboardData.getLeaderboardIdentifier());
                    updateLeaderboard(signCast,headCast,armorStand,leaderboardData,expansion);
                }
            }else {
                //There is no plugin running!
                if(plugin.debugModeEnabled)LocalUtils.logp("Dependency for leaderboard with identifier "+leaderboardData.getLeaderboardIdentifier()+" is not enabled. Skipping..");
            }
        }

        // All config edits from this pass are written with a single save.
        if(requiresSave)plugin.getFiles().getLeaderboards().save();
    }

    /**
     * Renders one display. The expansion's score type picks the data map: NUMBER without
     * relational uses number data, anything else uses string data. The map is looked up by rank,
     * and if an entry exists it is written to every present target and the method returns. If not,
     * it falls through to the empty template at the end.
     */
    private void updateLeaderboard(Sign signCast, Skull headCast, ArmorStand armorStand, LeaderboardData leaderboardData, LeaderboardExpansion expansion) {
        //Updating leaderboard
        if(plugin.debugModeEnabled)LocalUtils.logp("Updating '"+leaderboardData.getLeaderboardIdentifier()+"' for rank "+leaderboardData.getRank());

        if(signCast != null) {
            // The expansion's effect plays at the sign on every update, whether or not the rank
            // has data.
            expansion.playEffect(signCast.getLocation());
        }

        if(expansion.getScoreType() == ScoreType.NUMBER && !expansion.isRelational()) {
            if(expansion.getLeaderboardsNumberData().containsKey(leaderboardData.getRank())) {
                Entry<String,? extends Number> entry = expansion.getLeaderboardsNumberData().get(leaderboardData.getRank());
                if(signCast != null) {
                    // Exactly four sign lines are written, so getLines must hold at least four
                    // templates. For example, "#{RANKING} {PLAYER}" with rank 3 and entry ("Alex",
                    // 120) becomes "#3 Alex".
                    for(int a = 0; a < 4; a++) {
                        signCast.setLine(a,expansion.getLines().get(a).replace("{PLAYER}",entry.getKey()).replace("{SCORE}",String.valueOf(entry.getValue())).replace("{RANKING}",String.valueOf(leaderboardData.getRank())));
                    }
                    signCast.update();
                }

                if(headCast != null) {
                    // Servers at 1.12 or older set the skull owner by name. Newer ones resolve an
                    // OfflinePlayer from the name first.
                    if(plugin.getPluginUtils().getServerVersion().isOlderEqualThan(AlonsoUtils.ServerVersion.v1_12)) {
                        headCast.setOwner(entry.getKey());
                    }else {
                        OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(entry.getKey());
                        headCast.setOwningPlayer(offlinePlayer);
                    }
                    headCast.update();
                }

                // A dead armor stand is skipped. Its helmet is a fresh head built for the entry's
                // player name.
                if(armorStand != null && !armorStand.isDead()) {
                    EntityEquipment equipment = armorStand.getEquipment();
                    if(equipment != null) {
                        ItemStack head = createHead(entry.getKey(),false);
                        equipment.setHelmet(head);
                    }
                }

                // NPCs are updated only when Citizens is supported and the NPC is spawned. The
                // skin is set on every update, while the name is assigned only when it differs
                // from the current one.
                if(plugin.getPluginUtils().isCitizensSupported() && leaderboardData.hasNPC()) {
                    NPC npc = leaderboardData.getNPC();
                    if(npc.isSpawned()) {
                        NPCUtils.setSkin(npc,entry.getKey());
                        if(expansion.hasDefaultNPCsRank()) {
                            // The rank template is filled from the same entry. For example,
                            // "{RANKING}. {PLAYER}" with rank 1 and "Alex" becomes "1. Alex".
                            String rawName = expansion.getDefaultNPCsRank().replace("{PLAYER}",entry.getKey()).replace("{RANKING}",String.valueOf(leaderboardData.getRank())).replace("{SCORE}",String.valueOf(entry.getValue()));
                            if(!npc.getName().equals(rawName)) {
                                npc.setName(rawName);
                            }
                            NPCUtils.setVisibleName(npc,true);
                        }else {
                            // Without a rank template, the NPC gets the name "§r" and its name tag
                            // is hidden.
                            if(!npc.getName().equals("§r")) {
                                npc.setName("§r");
                            }
                            NPCUtils.setVisibleName(npc,false);
                        }
                    }
                }
                return;
            }
        }else {
            if(expansion.getLeaderboardsStringData().containsKey(leaderboardData.getRank())) {
                Entry<String,String> entry = expansion.getLeaderboardsStringData().get(leaderboardData.getRank());
                if(signCast != null) {
                    for(int a = 0; a < 4; a++) {
                        signCast.setLine(a,expansion.getLines().get(a).replace("{PLAYER}",entry.getKey()).replace("{SCORE}",entry.getValue()).replace("{RANKING}",String.valueOf(leaderboardData.getRank())));
                    }
                    signCast.update();
                }

                if(headCast != null) {
                    if(plugin.getPluginUtils().getServerVersion().isOlderEqualThan(AlonsoUtils.ServerVersion.v1_12)) {
                        headCast.setOwner(entry.getKey());
                    }else {
                        OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(entry.getKey());
                        headCast.setOwningPlayer(offlinePlayer);
                    }
                    headCast.update();
                }

                if(armorStand != null && !armorStand.isDead()) {
                    EntityEquipment equipment = armorStand.getEquipment();
                    if(equipment != null) {
                        ItemStack head = createHead(entry.getKey(),false);
                        equipment.setHelmet(head);
                    }
                }

                if(plugin.getPluginUtils().isCitizensSupported() && leaderboardData.hasNPC()) {
                    NPC npc = leaderboardData.getNPC();
                    if(npc.isSpawned()) {
                        NPCUtils.setSkin(npc,entry.getKey());
                        if(expansion.hasDefaultNPCsRank()) {
                            String rawName = expansion.getDefaultNPCsRank().replace("{PLAYER}",entry.getKey()).replace("{RANKING}",String.valueOf(leaderboardData.getRank())).replace("{SCORE}",String.valueOf(entry.getValue()));
                            if(!npc.getName().equals(rawName)) {
                                npc.setName(rawName);
                            }
                            NPCUtils.setVisibleName(npc,true);
                        }else {
                            if(!npc.getName().equals("§r")) {
                                npc.setName("§r");
                            }
                            NPCUtils.setVisibleName(npc,false);
                        }
                    }
                }
                return;
            }
        }

        // Reached when the selected data map has no entry for this rank, for example rank 5 when
        // only three players are ranked. Only {RANKING} is replaced in the empty lines.
        if(signCast != null) {
            for(int a = 0; a < 4; a++) {
                signCast.setLine(a,expansion.getEmptyLines().get(a).replace("{RANKING}",String.valueOf(leaderboardData.getRank())));
            }
            signCast.update();
        }
        if(headCast != null) {
            // The empty head is owned by plugin.defaultSkin and is always set by name through
            // setOwner, on every server version.
            headCast.setOwner(plugin.defaultSkin);
            headCast.update();
        }

        if(armorStand != null && !armorStand.isDead()) {
            EntityEquipment equipment = armorStand.getEquipment();
            if(equipment != null) {
                // All empty armor stands get the shared emptyHead item that reloadLeaderboards
                // built.
                equipment.setHelmet(emptyHead);
            }
        }

        if(plugin.getPluginUtils().isCitizensSupported() && leaderboardData.hasNPC()) {
            NPC npc = leaderboardData.getNPC();
            if(npc.isSpawned()) {
                // An empty NPC switches to plugin.defaultNPCSkin. It shows the expansion's empty
                // name if one is configured, and otherwise takes the hidden "§r" name.
                NPCUtils.setSkin(npc,plugin.defaultNPCSkin);
                if(expansion.hasDefaultNPCsEmpty()) {
                    if(!npc.getName().equals(expansion.getDefaultNPCsEmpty())) {
                        npc.setName(expansion.getDefaultNPCsEmpty());
                    }
                    NPCUtils.setVisibleName(npc,true);
                }else {
                    if(!npc.getName().equals("§r")) {
                        npc.setName("§r");
                    }
                    NPCUtils.setVisibleName(npc,false);
                }
            }
        }
    }

    /**
     * Same validation and rendering as updateLeaderboards, restricted to displays whose identifier
     * equals the argument; the match is case-sensitive.
     */
    public void updateLeaderboardByIdentifier(String leaderboardIdentifier) {
        boolean requiresSave = false;
        //Collected into a list so entries can be removed from the map while iterating
        Iterator<Entry<Location,LeaderboardData>> iterator = leaderboardsSignLocationMap.entrySet().stream()
                .filter(mapEntry -> mapEntry.getValue().getLeaderboardIdentifier().equals(leaderboardIdentifier))
                .collect(Collectors.toList()).iterator();
        while (iterator.hasNext()) {
            Entry<Location,LeaderboardData> entry = iterator.next();
            LeaderboardData leaderboardData = entry.getValue();
            if(leaderboardExpansionsMap.containsKey(leaderboardData.getLeaderboardIdentifier())) {
                Sign signCast = null;
                Skull headCast = null;
                ArmorStand armorStand = leaderboardData.getArmorStand();

                Block signBlock = leaderboardData.getSignLocation().getBlock();
                //Can be sign or a block
                if(signBlock.getType().name().contains("SIGN")) {
                    signCast = (Sign) signBlock.getState();
                }else {
                    //Sign is not valid!
                    if(plugin.debugModeEnabled)LocalUtils.logp("Sign for leaderboard '"+leaderboardData.getLeaderboardIdentifier()+"' is not valid! Deleting..");
                    plugin.getFiles().getLeaderboards().get().set("Leaderboards."+leaderboardData.getLeaderboardUUID().toString(),null);
                    requiresSave = true;
                    // Removal goes through the map rather than the iterator, since the iterator
                    // walks a separate list.
                    leaderboardsSignLocationMap.remove(entry.getKey());
                    continue;
                }

                if(signCast != null) {
                    if(leaderboardData.hasHead()) {
                        Block headBlock = leaderboardData.getHeadLocation().getBlock();
                        if(playerHeadTypes.contains(headBlock.getType().name())) {
                            if(headBlock.getState() instanceof Skull) {
                                headCast = (Skull) headBlock.getState();
                            }else {
                                if(plugin.debugModeEnabled)LocalUtils.logp("Head for leaderboard '"+leaderboardData.getLeaderboardIdentifier()+"' is not valid! Deleting..");
                                plugin.getFiles().getLeaderboards().get().set("Leaderboards."+leaderboardData.getLeaderboardUUID().toString()+".Head",null);
                                leaderboardData.clearHead();
                                requiresSave = true;
                            }
                        }else {
                            //Head is not valid!
                            if(plugin.debugModeEnabled)LocalUtils.logp("Head for leaderboard '"+leaderboardData.getLeaderboardIdentifier()+"' is not valid! Deleting..");
                            plugin.getFiles().getLeaderboards().get().set("Leaderboards."+leaderboardData.getLeaderboardUUID().toString()+".Head",null);
                            leaderboardData.clearHead();
                            requiresSave = true;
                        }
                    }
                    LeaderboardExpansion expansion = leaderboardExpansionsMap.get(leaderboardData.getLeaderboardIdentifier());
                    updateLeaderboard(signCast,headCast,armorStand,leaderboardData,expansion);
                }
            }else {
                //There is no plugin running!
                if(plugin.debugModeEnabled)LocalUtils.logp("Dependency for leaderboard with identifier "+leaderboardData.getLeaderboardIdentifier()+" is not enabled. Skipping..");
            }
        }

        // Saved once, and only if a sign or head entry was erased from the config.
        if(requiresSave)plugin.getFiles().getLeaderboards().save();
    }

    /**
     * Checks and renders one display without editing the config file or any map. It returns true
     * when the sign block is no longer a sign, or when the head was cleared. It returns false when
     * the expansion is missing or everything was valid.
     */
    public boolean updateLeaderboard(LeaderboardData leaderboardData) {
        boolean requiresSave = false;
        if(leaderboardExpansionsMap.containsKey(leaderboardData.getLeaderboardIdentifier())) {
            Sign signCast = null;
            Skull headCast = null;
            ArmorStand armorStand = leaderboardData.getArmorStand();

            Block signBlock = leaderboardData.getSignLocation().getBlock();
            //Can be sign or a block
            if(signBlock.getType().name().contains("SIGN")) {
                signCast = (Sign) signBlock.getState();
            }else {
                //Sign is not valid!
                if(plugin.debugModeEnabled)LocalUtils.logp("Sign for leaderboard '"+leaderboardData.getLeaderboardIdentifier()+"' is not valid! Deleting..");
                // It returns before any rendering, so nothing is drawn for a display whose sign
                // block is gone.
                return true;
            }

            if(signCast != null) {
                if(leaderboardData.hasHead()) {
                    Block headBlock = leaderboardData.getHeadLocation().getBlock();
                    if(playerHeadTypes.contains(headBlock.getType().name())) {
                        if(headBlock.getState() instanceof Skull) {
                            headCast = (Skull) headBlock.getState();
                        }else {
                            if(plugin.debugModeEnabled)LocalUtils.logp("Head for leaderboard '"+leaderboardData.getLeaderboardIdentifier()+"' is not valid! Deleting..");
                            // Only the in-memory head reference is cleared here, and the return
                            // value reports it.
                            leaderboardData.clearHead();
                            requiresSave = true;
                        }
                    }else {
                        //Head is not valid!
                        if(plugin.debugModeEnabled)LocalUtils.logp("Head for leaderboard '"+leaderboardData.getLeaderboardIdentifier()+"' is not valid! Deleting..");
                        leaderboardData.clearHead();
                        requiresSave = true;
                    }
                }
                LeaderboardExpansion expansion = leaderboardExpansionsMap.get(leaderboardData.getLeaderboardIdentifier());
                updateLeaderboard(signCast,headCast,armorStand,leaderboardData,expansion);
            }
        }else {
            //There is no plugin running!
            if(plugin.debugModeEnabled)LocalUtils.logp("Dependency for leaderboard with identifier "+leaderboardData.getLeaderboardIdentifier()+" is not enabled. Skipping..");
        }

        return requiresSave;
    }

    /**
     * Builds a player head item for the given name. headBase is cloned first, so the shared
     * template is never changed. The cast to SkullMeta relies on headBase being a head item.
     */
    private ItemStack createHead(String owner, boolean force) {
        ItemStack head = headBase.clone();
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        // With force set, or on legacy servers, the owner is set by name. Otherwise the name is
        // resolved to an OfflinePlayer first. reloadLeaderboards passes true for emptyHead, and
        // the rank renderer passes false.
        if(force || plugin.getPluginUtils().getServerVersion().isLegacy()) {
            meta.setOwner(owner);
        }else {
            OfflinePlayer offPlayer = Bukkit.getOfflinePlayer(owner);
            meta.setOwningPlayer(offPlayer);
        }
        // The changed meta only takes effect once written back to the item.
        head.setItemMeta(meta);
        return head;
    }
}
