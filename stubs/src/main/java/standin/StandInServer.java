// Stand-in for a Bukkit/Spigot Minecraft server: one in-memory world, players, plug-ins, commands and a
// scheduler driven by ticks. Tests and standin.Start play the host through its public methods.
package standin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginDescriptionFile;

public class StandInServer implements Server {
	private final Logger logger = Logger.getLogger("Minecraft");
	private final StandInPluginManager pluginManager;
	private final StandInScheduler scheduler = new StandInScheduler(logger);
	// Read by plug-ins through reflection, as on Spigot
	private final CommandMap commandMap = new StandInCommandMap(logger);
	private final StandInConsole console = new StandInConsole();
	private final List<World> worlds = new ArrayList<>();
	private final Map<UUID, StandInPlayer> players = new LinkedHashMap<>();

	/** A server whose plug-ins live in root/plugins/<name>/; it becomes Bukkit's server. */
	public StandInServer(File root) {
		pluginManager = new StandInPluginManager(this, new File(root, "plugins"), logger);
		worlds.add(new StandInWorld("world"));
		Bukkit.setServer(this);
	}

	/** Loads the PlaceholderAPI and Citizens stand-ins (enabled with the other plug-ins). */
	public void loadStandIns() throws Exception {
		pluginManager.loadPlugin(description("PlaceholderAPI", "me.clip.placeholderapi.PlaceholderAPIPlugin"), getClass().getClassLoader());
		pluginManager.loadPlugin(description("Citizens", "net.citizensnpcs.Citizens"), getClass().getClassLoader());
	}

	private static PluginDescriptionFile description(String name, String main) throws Exception {
		String yaml = "name: " + name + "\nversion: standin\nmain: " + main + "\n";
		return new PluginDescriptionFile(new ByteArrayInputStream(yaml.getBytes(StandardCharsets.UTF_8)));
	}

	public StandInWorld getWorld() {
		return (StandInWorld) worlds.get(0);
	}

	/** A player joins: online, in the world, and PlayerJoinEvent fired. */
	public StandInPlayer join(String name) {
		return join(name, false);
	}

	/** A player joins, an operator or not, holding the given permissions from the start (as ops.json and a permissions plug-in give them). */
	public StandInPlayer join(String name, boolean op, String... permissions) {
		StandInPlayer player = new StandInPlayer(this, getWorld(), name);
		player.setOp(op);
		for (String permission : permissions) {
			player.setPermission(permission, true);
		}
		players.put(player.getUniqueId(), player);
		getWorld().addEntity(player);
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	/** A player leaves: PlayerQuitEvent fired, then offline. */
	public void quit(StandInPlayer player) {
		pluginManager.callEvent(new PlayerQuitEvent(player));
		players.remove(player.getUniqueId());
		player.remove();
	}

	/** Empties the world: players gone (without events), blocks back to AIR, entities removed. */
	public void clearWorld() {
		players.clear();
		getWorld().clear();
	}

	/** Runs the given number of ticks (20 a second on a real server). */
	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			scheduler.tick();
		}
	}

	/** Disables every plug-in, the last loaded first. */
	public void shutdown() {
		pluginManager.disablePlugins();
	}

	@Override
	public String getBukkitVersion() {
		return "1.20.4-R0.1-SNAPSHOT";
	}

	public Logger getLogger() {
		return logger;
	}

	@Override
	public StandInPluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public StandInScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public StandInConsole getConsoleSender() {
		return console;
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		return new ArrayList<>(players.values());
	}

	public Player getPlayer(String name) {
		Player exact = getPlayerExact(name);
		if (exact != null) {
			return exact;
		}
		for (Player player : players.values()) {
			if (player.getName().toLowerCase().startsWith(name.toLowerCase())) {
				return player;
			}
		}
		return null;
	}

	@Override
	public Player getPlayerExact(String name) {
		for (Player player : players.values()) {
			if (player.getName().equalsIgnoreCase(name)) {
				return player;
			}
		}
		return null;
	}

	public Player getPlayer(UUID id) {
		return players.get(id);
	}

	@Override
	public OfflinePlayer getOfflinePlayer(String name) {
		Player online = getPlayerExact(name);
		return online != null ? online : new StandInOfflinePlayer(name);
	}

	@Override
	public List<World> getWorlds() {
		return new ArrayList<>(worlds);
	}

	@Override
	public World getWorld(String name) {
		for (World world : worlds) {
			if (world.getName().equals(name)) {
				return world;
			}
		}
		return null;
	}

	@Override
	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		if (size < 9 || size > 54 || size % 9 != 0) {
			throw new IllegalArgumentException("Chests must have a size that is a multiple of 9 between 9 and 54 slots (got " + size + ")");
		}
		return new StandInInventory(owner, size, title);
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		if (commandMap.dispatch(sender, commandLine)) {
			return true;
		}
		sender.sendMessage("Unknown command. Type \"/help\" for help.");
		return false;
	}
}
