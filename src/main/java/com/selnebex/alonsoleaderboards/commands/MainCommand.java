/*
 * Implements the plugin's single command, which goes live as soon as it is constructed because the
 * constructor registers it. execute picks a handler from the first argument. No argument, "help"
 * or an unknown word shows help. Each handler checks permission through isAdmin or isUser, then
 * the argument count, then its own preconditions, and replies with a message. armorstand and npc
 * find the board from the sign the player is looking at. They link a new entity to it in the
 * in-memory map and in leaderboards.yml, save the file, and redraw the board.
 */
package com.selnebex.alonsoleaderboards.commands;

import com.selnebex.alonsoleaderboards.AlonsoLeaderboards;
import com.selnebex.alonsoleaderboards.enums.OrderType;
import com.selnebex.alonsoleaderboards.others.LeaderboardData;
import com.selnebex.alonsoleaderboards.utils.LocalUtils;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

/**
 * The plugin's only command. It is put straight into the server's command map, so plugin.yml
 * does not list it.
 */
public class MainCommand extends Command {
	/**
	 * Set before registration, and read by every handler for messages, permissions, files and the
	 * leaderboard maps.
	 */
	private AlonsoLeaderboards plugin;
	
	public MainCommand(AlonsoLeaderboards plugin, String name, List<String> aliases) {
		// The usage text is built from the label, so a command registered as "alonsoleaderboards"
		// gets the usage "/alonsoleaderboards help".
		super(name, "Main command", "/"+name+" help", aliases);
		this.plugin = plugin;
		// Has to run after the plugin field is assigned, because registerCommand reads the
		// plugin's name for the fallback prefix.
		registerCommand(name);
	}
	
	/**
	 * The command map is read by reflection from the server's commandMap field.
	 */
	private void registerCommand(String name) {
		try {
			// getDeclaredField looks only at the runtime server class itself, not its
			// superclasses. If the field is not there, the failure is logged and the command
			// answers nothing.
			Field field = Bukkit.getServer().getClass().getDeclaredField("commandMap");
			field.setAccessible(true);
			CommandMap commandMap = (CommandMap) field.get(Bukkit.getServer());
			// The lower-cased plugin name is the fallback prefix, so the command can also be typed
			// as prefix:label.
			commandMap.register(plugin.getDescription().getName().toLowerCase(), this);
		} catch (NoSuchFieldException | IllegalAccessException e) {
			LocalUtils.loge("Couldn't register command /"+name+": "+e.getMessage());
		}
	}
	
	@Override
	public boolean execute(CommandSender sender, String commandLabel, String[] args) {
		// execute returns true on every path; problems are reported through the messages each
		// handler sends.
		if(args.length == 0) {
			sendHelp(sender);
			return true;
		}
		// Only the sub-command word is lower-cased here. Each handler gets the whole args array
		// and reads its own arguments from index 1.
		switch(args[0].toLowerCase()) {
			case "reload":
				reload(sender, args);
				break;
			case "open":
				open(sender, args);
				break;
			case "placeholder":
				placeholder(sender, args, false);
				break;
			case "linkedplaceholder":
				placeholder(sender, args, true);
				break;
			case "armorstand":
				armorStand(sender, args);
				break;
			case "npc":
				npc(sender, args);
				break;
			default:
				// help and unknown sub-commands
				sendHelp(sender);
				break;
		}
		return true;
	}
	
	/**
	 * Admins get the admin list; others the user list when the main permission is off or held.
	 */
	private void sendHelp(CommandSender sender) {
		// Admin is checked first, so an admin sees only the admin list even without the main
		// permission.
		if(isAdmin(sender)) {
			plugin.messages.adminHelpList.forEach(sender::sendMessage);
		} else if(isUser(sender)) {
			plugin.messages.userHelpList.forEach(sender::sendMessage);
		} else {
			sender.sendMessage(plugin.messages.noPermission);
		}
	}
	
	private boolean isAdmin(CommandSender sender) {
		return sender.hasPermission(plugin.permissions.adminPermission);
	}
	
	// The main permission is off (null) or held
	private boolean isUser(CommandSender sender) {
		return plugin.permissions.mainPermission == null || sender.hasPermission(plugin.permissions.mainPermission);
	}
	
	private void reload(CommandSender sender, String[] args) {
		if(!isAdmin(sender)) {
			sender.sendMessage(plugin.messages.noPermission);
			return;
		}
		// reload takes no further arguments, so "reload now" shows help and reloads nothing.
		if(args.length != 1) {
			sendHelp(sender);
			return;
		}
		plugin.getFiles().getConfig().reload();
		plugin.getFiles().getTemplate().reload();
		plugin.getFiles().getLeaderboards().reload();
		plugin.reloadMessages();
		plugin.messages.reloadMessages();
		plugin.permissions.reloadMessages();
		plugin.reloadExpansionMessages();
		sender.sendMessage(plugin.messages.reloaded);
	}
	
	/**
	 * open <identifier> [player]. Opening for oneself needs the main permission (or admin), for
	 * another player admin.
	 */
	private void open(CommandSender sender, String[] args) {
		// Only "open <identifier>" (2 args) or "open <identifier> <player>" (3 args) is accepted.
		if(args.length < 2 || args.length > 3) {
			sendHelp(sender);
			return;
		}
		Player target;
		if(args.length == 3) {
			if(!isAdmin(sender)) {
				sender.sendMessage(plugin.messages.noPermission);
				return;
			}
			// Needs the player's full name, with no prefix match. An unknown or offline name gives
			// null, which is answered below as invalidTarget.
			target = Bukkit.getPlayerExact(args[2]);
		} else {
			// Either permission is enough to open a board for yourself.
			if(!isUser(sender) && !isAdmin(sender)) {
				sender.sendMessage(plugin.messages.noPermission);
				return;
			}
			// The console has to name a player
			target = sender instanceof Player ? (Player) sender : null;
		}
		if(target == null) {
			sender.sendMessage(plugin.messages.invalidTarget);
			return;
		}
		// Lower-cased before the lookup, so "open Kills" finds the expansion stored as "kills".
		String identifier = args[1].toLowerCase();
		if(!plugin.leaderboards.getLeaderboardExpansionsMap().containsKey(identifier)) {
			sender.sendMessage(plugin.messages.createInvalidIdentifier.replace("{IDENTIFIER}", identifier));
			return;
		}
		plugin.openLeaderboard(target, identifier, 1);
	}
	
	/**
	 * placeholder <identifier> <placeholder> [descending] [decimal] and linkedplaceholder, which
	 * takes a display placeholder after the placeholder. Descending defaults to true and decimal
	 * to false.
	 */
	private void placeholder(CommandSender sender, String[] args, boolean linked) {
		if(!isAdmin(sender)) {
			sender.sendMessage(plugin.messages.noPermission);
			return;
		}
		// args[0] is the sub-command, so placeholder takes 3 to 5 args and linkedplaceholder 4 to
		// 6. For example, "placeholder kills %x% false true" has 5 args: args[3] gives ascending
		// order and args[4] turns decimal on.
		int required = linked ? 4 : 3;
		if(args.length < required || args.length > required+2) {
			sendHelp(sender);
			return;
		}
		if(!plugin.getPluginUtils().isPlaceholderApiSupported()) {
			sender.sendMessage(linked ? plugin.messages.linkedPlaceholderLeaderboardDisabled : plugin.messages.placeholderLeaderboardDisabled);
			return;
		}
		boolean descending = true;
		boolean decimal = false;
		if(args.length > required) {
			// The check comes first because Boolean.parseBoolean turns any word other than "true"
			// into false. Without it, "maybe" would quietly mean ascending.
			if(!isBoolean(args[required])) {
				sender.sendMessage(linked ? plugin.messages.linkedPlaceholderLeaderboardErrorOrder : plugin.messages.placeholderLeaderboardErrorOrder);
				return;
			}
			descending = Boolean.parseBoolean(args[required]);
		}
		if(args.length > required+1) {
			if(!isBoolean(args[required+1])) {
				sender.sendMessage(linked ? plugin.messages.linkedPlaceholderLeaderboardErrorDecimal : plugin.messages.placeholderLeaderboardErrorDecimal);
				return;
			}
			decimal = Boolean.parseBoolean(args[required+1]);
		}
		// Lower-cased like the identifier the expansion stores
		String identifier = args[1].toLowerCase();
		OrderType orderType = descending ? OrderType.DESCENDING : OrderType.ASCENDING;
		boolean created;
		if(linked) {
			created = plugin.createNewPlaceholderTrack(identifier, args[2], args[3], 5, orderType, decimal);
		} else {
			created = plugin.createNewPlaceholderTrack(identifier, args[2], 5, orderType, decimal);
		}
		if(created) {
			// Only the created message gets {IDENTIFIER} filled in; the error messages are sent as
			// they are.
			sender.sendMessage((linked ? plugin.messages.linkedPlaceholderLeaderboardCreated : plugin.messages.placeholderLeaderboardCreated).replace("{IDENTIFIER}", identifier));
		} else {
			sender.sendMessage(linked ? plugin.messages.linkedPlaceholderLeaderboardError : plugin.messages.placeholderLeaderboardError);
		}
	}
	
	private boolean isBoolean(String s) {
		return s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false");
	}
	
	/**
	 * The board whose sign the player looks at, within 5 blocks, or null.
	 */
	private LeaderboardData getTargetLeaderboard(Player player) {
		// A null set means only air is seen through, and the reach is 5 blocks. A block that is
		// not a registered sign location gives null.
		Block block = player.getTargetBlock((Set<Material>) null, 5);
		return plugin.leaderboards.getLeaderboardsSignLocationMap().get(block.getLocation());
	}
	
	/**
	 * Spawns an armor stand at the player and links it to the board, replacing any stand
	 * already linked.
	 */
	private void armorStand(CommandSender sender, String[] args) {
		if(!isAdmin(sender)) {
			sender.sendMessage(plugin.messages.noPermission);
			return;
		}
		if(!(sender instanceof Player)) {
			sender.sendMessage(plugin.messages.invalidTarget);
			return;
		}
		Player player = (Player) sender;
		// armorstand takes no arguments. Extra arguments and looking at no board both lead to
		// help.
		LeaderboardData leaderboardData = args.length == 1 ? getTargetLeaderboard(player) : null;
		if(leaderboardData == null) {
			sendHelp(sender);
			return;
		}
		// The map entry is removed using the id read before clearArmorStand runs, so the replaced
		// stand no longer resolves to this board.
		if(leaderboardData.getArmorStandUUID() != null) {
			plugin.leaderboards.getLeaderboardsArmorStandMap().remove(leaderboardData.getArmorStandUUID());
		}
		leaderboardData.clearArmorStand();
		// The stand spawns where the player stands, not at the sign.
		ArmorStand armorStand = (ArmorStand) player.getWorld().spawnEntity(player.getLocation(), EntityType.ARMOR_STAND);
		leaderboardData.setArmorStand(armorStand);
		plugin.leaderboards.getLeaderboardsArmorStandMap().put(armorStand.getUniqueId(), leaderboardData);
		// Stored under Leaderboards.<board uuid>.Armorstand and saved right away, because a later
		// reload reads the file again and drops unsaved changes.
		plugin.getFiles().getLeaderboards().get().set("Leaderboards."+leaderboardData.getLeaderboardUUID().toString()+".Armorstand", armorStand.getUniqueId().toString());
		plugin.getFiles().getLeaderboards().save();
		plugin.leaderboards.updateLeaderboard(leaderboardData);
		// {RANKING} is filled from the board's rank, and {IDENTIFIER} from its expansion
		// identifier.
		sender.sendMessage(plugin.messages.createdLeaderboard.replace("{IDENTIFIER}", leaderboardData.getLeaderboardIdentifier()).replace("{RANKING}", String.valueOf(leaderboardData.getRank())));
	}
	
	/**
	 * Makes a Citizens player NPC at the board's sign, replacing any NPC already linked.
	 */
	private void npc(CommandSender sender, String[] args) {
		if(!isAdmin(sender)) {
			sender.sendMessage(plugin.messages.noPermission);
			return;
		}
		if(!(sender instanceof Player)) {
			sender.sendMessage(plugin.messages.invalidTarget);
			return;
		}
		// Checked before any board lookup, so createNPC, and through it CitizensAPI, is reached
		// only while Citizens is enabled.
		if(!plugin.getPluginUtils().isCitizensSupported()) {
			sender.sendMessage(plugin.messages.placeholderLeaderboardDisabledCitizens);
			return;
		}
		LeaderboardData leaderboardData = args.length == 1 ? getTargetLeaderboard((Player) sender) : null;
		if(leaderboardData == null) {
			sendHelp(sender);
			return;
		}
		createNPC(leaderboardData);
		plugin.leaderboards.updateLeaderboard(leaderboardData);
		sender.sendMessage(plugin.messages.createdLeaderboard.replace("{IDENTIFIER}", leaderboardData.getLeaderboardIdentifier()).replace("{RANKING}", String.valueOf(leaderboardData.getRank())));
	}
	
	/**
	 * Kept apart so Citizens classes are only touched when Citizens is enabled.
	 */
	private void createNPC(LeaderboardData leaderboardData) {
		if(leaderboardData.getNPCUUID() != null) {
			plugin.leaderboards.getLeaderboardsNPCMap().remove(leaderboardData.getNPCUUID());
		}
		leaderboardData.clearNPC();
		// Same spot NPCListener respawns it at: the centre of the sign block
		NPC npc = CitizensAPI.getNPCRegistry().createNPC(EntityType.PLAYER, "§r");
		// clone is needed because Location.add changes the object it is called on; without it the
		// stored sign location would move. A sign at (0, 64, 3) puts the NPC at (0.5, 64.5, 3.5).
		npc.spawn(leaderboardData.getSignLocation().clone().add(0.5,0.5,0.5));
		leaderboardData.setNPC(npc);
		plugin.leaderboards.getLeaderboardsNPCMap().put(npc.getUniqueId(), leaderboardData);
		// Stored under Leaderboards.<board uuid>.NPC and saved at once, the same way the armor
		// stand id is.
		plugin.getFiles().getLeaderboards().get().set("Leaderboards."+leaderboardData.getLeaderboardUUID().toString()+".NPC", npc.getUniqueId().toString());
		plugin.getFiles().getLeaderboards().save();
	}
}
