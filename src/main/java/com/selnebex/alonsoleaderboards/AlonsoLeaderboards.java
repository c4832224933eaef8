/*
 * Enables the leaderboard plugin in a fixed order: it first adds missing keys to the config file,
 * then reads GUI and behaviour options into public fields, then builds the command, message,
 * permission, leaderboard and listener objects, and finally hooks PlaceholderAPI, bStats metrics
 * and an update checker where possible. Leaderboard data lives in the expansion map owned by
 * Leaderboards, and this class reads that map to build paged chest GUIs of player heads and to
 * register new placeholder-backed tracks. The rows, slots and navigation items set by
 * reloadMessages are shared state that getLeaderboardInventory depends on, so reloadMessages must
 * run before any GUI is built. On disable each registered expansion is asked to save its data.
 */
package com.selnebex.alonsoleaderboards;

import com.selnebex.alonsoleaderboards.api.LeaderboardExpansion;
import com.selnebex.alonsoleaderboards.commands.MainCommand;
import com.selnebex.alonsoleaderboards.enums.OrderType;
import com.selnebex.alonsoleaderboards.enums.ScoreType;
import com.selnebex.alonsoleaderboards.hooks.PlaceholderAPIHook;
import com.selnebex.alonsoleaderboards.listeners.ArmorStandListener;
import com.selnebex.alonsoleaderboards.listeners.BreakListener;
import com.selnebex.alonsoleaderboards.listeners.ClickListener;
import com.selnebex.alonsoleaderboards.listeners.ConnectionListener;
import com.selnebex.alonsoleaderboards.listeners.InteractListener;
import com.selnebex.alonsoleaderboards.listeners.NPCListener;
import com.selnebex.alonsoleaderboards.listeners.PluginDisableListener;
import com.selnebex.alonsoleaderboards.listeners.SignChangeListener;
import com.selnebex.alonsoleaderboards.others.AlonsoLeaderboardsHolder;
import com.selnebex.alonsoleaderboards.others.FileManager;
import com.selnebex.alonsoleaderboards.others.Leaderboards;
import com.selnebex.alonsoleaderboards.others.Messages;
import com.selnebex.alonsoleaderboards.others.Permissions;
import com.selnebex.alonsoleaderboards.others.PlaceholderExpansion;
import com.selnebex.alonsoleaderboards.utils.AlonsoUtils;
import com.selnebex.alonsoleaderboards.utils.LocalUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bstats.bukkit.Metrics;
import org.bstats.charts.AdvancedPie;
import org.bstats.charts.SimplePie;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class AlonsoLeaderboards extends JavaPlugin implements AlonsoUtils.AlonsoPlugin {
	/**
	 * Static handle assigned at the start of onEnable; getInstance returns null before that point.
	 */
	private static AlonsoLeaderboards instance;
	private AlonsoUtils.PluginUtils pluginUtils;
	private FileManager fileManager;
	private AlonsoUtils.Updater updater = null;
	public MainCommand mainCommand;
	public Messages messages;
	public Permissions permissions;
	private int bStatsID = 0; // bStats plugin id placeholder; 0 disables metrics
	private String resourceID = "YOUR_RESOURCE_ID";
	public PluginDisableListener pluginDisableListener;
	public SignChangeListener signChangeListener;
	public BreakListener breakListener;
	public ArmorStandListener armorStandListener;
	public NPCListener npcListener = null;
	public InteractListener interactListener;
	public ConnectionListener connectionListener;
	public ClickListener clickListener;
	public String defaultNPCSkin;
	public String defaultSkin;
	public Leaderboards leaderboards;
	public boolean debugModeEnabled;
	public boolean openOnSign, openOnArmorstand, openOnHead, openOnNPC;
	public boolean delayEnabled;
	/**
	 * Set by reloadMessages: guiRows is clamped to 1..6 and delay to at least 0, and the two
	 * navigation slots are pulled into the bottom row when they reach or pass the last slot index.
	 */
	public int guiRows, previousSlot, nextSlot, delay;
	private ItemStack previousItem, nextItem;
	/**
	 * Sorted slots that hold head items; when built from config they never contain previousSlot or
	 * nextSlot, and the array length is the number of entries per page.
	 */
	public int[] guiSlots;
	
	public void onEnable() {
		AlonsoUtils.sendEnableText(this);
		AlonsoUtils.isSupported();
		
		instance = this;
		this.pluginUtils = new AlonsoUtils.PluginUtils(this);
		this.fileManager = new FileManager(this);
		// Runs before reloadMessages and before the aliases are read, so any keys the auto-update
		// adds are already present when the options are read.
		updateConfigurations();
		
		reloadMessages();

		// Every space is stripped from each alias and empty results are dropped, so " a leader "
		// becomes "aleader" and a blank entry is skipped.
		List<String> aliases = getFiles().getConfig().get().getStringList("Options.Aliases").stream().map(s -> s.replace(" ", "").trim()).filter(s -> !s.isEmpty()).collect(Collectors.toList());
		
		this.mainCommand = new MainCommand(this, "alonsoleaderboards", aliases);
		this.messages = new Messages(this);
		this.permissions = new Permissions(this);
		this.leaderboards = new Leaderboards(this);
		this.pluginDisableListener = new PluginDisableListener(this);
		this.signChangeListener = new SignChangeListener(this);
		this.breakListener = new BreakListener(this);
		this.armorStandListener = new ArmorStandListener(this);
		// The NPC listener is only built when the support check passes; otherwise npcListener
		// stays null.
		if(pluginUtils.isCitizensSupported()) this.npcListener = new NPCListener(this);
		this.interactListener = new InteractListener(this);
		this.connectionListener = new ConnectionListener(this);
		this.clickListener = new ClickListener(this);
		
		if(pluginUtils.isPlaceholderApiSupported()) {
			new PlaceholderAPIHook(this, "alonsoleaderboards");
		}
		
		if(bStatsID != 0) {
			Metrics metrics = new Metrics(this, bStatsID);
			metrics.addCustomChart(new SimplePie("server_type", () -> LocalUtils.firstCase(AlonsoUtils.getServerType().toString())));
			metrics.addCustomChart(new SimplePie("protocollib_hooked", () -> pluginUtils.isProtocolLibSupported() ? "Yes" : "No"));
			metrics.addCustomChart(new SimplePie("placeholderapi_hooked", () -> pluginUtils.isPlaceholderApiSupported() ? "Yes" : "No"));
			metrics.addCustomChart(new SimplePie("nbtapi_hooked", () -> pluginUtils.isNbtApiSupported() ? "Yes" : "No"));
			// The plugin-list chart is registered 1200 ticks after enable. Its callback maps every
			// other loaded plugin whose author list contains the fixed author string to a count of
			// 1, and skips this plugin by case-insensitive name.
			Bukkit.getScheduler().runTaskLater(this, () -> {
				metrics.addCustomChart(new AdvancedPie("plugins_from_exampledev", () -> {
					Map<String, Integer> pluginsFromSelneBex = new HashMap<>();
					for(Plugin registeredPlugin : getServer().getPluginManager().getPlugins()) {
						if(registeredPlugin.getDescription().getAuthors().contains("ExampleDev") && !registeredPlugin.getName().equalsIgnoreCase(getDescription().getName())) {
							pluginsFromSelneBex.put(registeredPlugin.getName(), 1);
						}
					}
					return pluginsFromSelneBex;
				}));
			}, 60*20L); //1min later
		}
		
		// Update checking and notification both default to on when their keys are absent, while
		// the permission and message default to null.
		if(getFiles().getConfig().get().getBoolean("Updates.Check-updates", true)) {
			updater = new AlonsoUtils.Updater(this, resourceID, getFiles().getConfig().get().getBoolean("Updates.Notify-updates", true), getFiles().getConfig().get().getString("Updates.Permission", null), getFiles().getConfig().get().getString("Updates.Message", null));
		}
		
		// Leaderboards load last, after the listeners and hooks above exist.
		leaderboards.reloadLeaderboards();
		leaderboards.loadPlaceholderLeaderboards();
	}
	
	public void onDisable() {
		// Each registered expansion persists its own data; this method saves nothing else.
		leaderboards.getLeaderboardExpansionsMap().values().forEach(LeaderboardExpansion::saveData);
		AlonsoUtils.sendDisableText();
	}
	
	@Override
	public AlonsoLeaderboards getMain() {
		return this;
	}
	
	public void reloadMessages() {
		// Navigation items are rebuilt first, so a reload also picks up changed material or name
		// settings.
		loadStaticItems();
		// Both skin options share the same default name, and debug mode defaults to on.
		defaultSkin = getFiles().getConfig().get().getString("Options.Default-skin", "ExampleDev");
		defaultNPCSkin = getFiles().getConfig().get().getString("Options.Default-npc-skin", "ExampleDev");
		debugModeEnabled = getFiles().getConfig().get().getBoolean("Options.Debug-mode", true);
		openOnSign = getFiles().getConfig().get().getBoolean("Options.Open-leaderboard.Sign", true);
		openOnArmorstand = getFiles().getConfig().get().getBoolean("Options.Open-leaderboard.Armorstand", true);
		openOnHead = getFiles().getConfig().get().getBoolean("Options.Open-leaderboard.Head", true);
		openOnNPC = getFiles().getConfig().get().getBoolean("Options.Open-leaderboard.NPC", true);
		// Clamped to valid chest heights; for example 0 becomes 1 and 9 becomes 6.
		guiRows = Math.max(1, Math.min(6, getFiles().getConfig().get().getInt("Options.GUI.Rows", 6)));
		delay = Math.max(0, getFiles().getConfig().get().getInt("Options.Delay", 30));
		// A configured delay of 0 switches the delay off entirely.
		delayEnabled = delay != 0;
		
		previousSlot = Math.max(0, getFiles().getConfig().get().getInt("Options.GUI.Previous.Slot", 45));
		nextSlot = Math.max(0, getFiles().getConfig().get().getInt("Options.GUI.Next.Slot", 53));
		
		// The threshold is the last slot index, rows*9-1. With 3 rows (27 slots) the default
		// previous slot 45 is at least 26, so it becomes 18, the first slot of the bottom row, and
		// next 53 becomes 26, the last slot. With 6 rows, 45 passes unchanged and 53 maps to
		// itself.
		if(previousSlot >= guiRows*9-1) {
			previousSlot = guiRows*9-9;
		}
		if(nextSlot >= guiRows*9-1) {
			nextSlot = guiRows*9-1;
		}
		String guiSlotsString = getFiles().getConfig().get().getString("Options.GUI.Slots", "0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,35,36,37,38,39,40,41,42,43,44,46,47,48,49,50,51,52");
		// Drops non-integer tokens, slots outside the inventory, and the two navigation slots.
		// With 6 rows the default string yields 52 slots: 0..44 plus 46..52.
		guiSlots = Arrays.stream(guiSlotsString.split(",")).filter(LocalUtils::isInteger).map(Integer::parseInt).filter(n -> n >= 0 && n <= guiRows*9-1 && n != previousSlot && n != nextSlot).mapToInt(i -> i).toArray();
		// If every token was filtered out, the first three slots are used instead, so pages always
		// have a positive size and the page count never divides by zero.
		if(guiSlots.length == 0) {
			guiSlots = new int[] {0,1,2};
		}
		// Sorting makes rankings fill slots in ascending slot order, whatever order the config
		// listed them in.
		Arrays.sort(guiSlots);
	}
	
	/**
	 * Builds the shared previous and next items from config, with ARROW as the default material
	 * name and colour codes in display names translated by LocalUtils.colorize.
	 */
	private void loadStaticItems() {
		previousItem = new ItemStack(LocalUtils.getMaterial(getFiles().getConfig().get().getString("Options.GUI.Previous.Material", "ARROW"), Material.ARROW));
		ItemMeta previousMeta = previousItem.getItemMeta();
		previousMeta.setDisplayName(LocalUtils.colorize(getFiles().getConfig().get().getString("Options.GUI.Previous.Displayname", "&ePrevious page")));
		previousItem.setItemMeta(previousMeta);
		
		nextItem = new ItemStack(LocalUtils.getMaterial(getFiles().getConfig().get().getString("Options.GUI.Next.Material", "ARROW"), Material.ARROW));
		ItemMeta nextMeta = nextItem.getItemMeta();
		nextMeta.setDisplayName(LocalUtils.colorize(getFiles().getConfig().get().getString("Options.GUI.Next.Displayname", "&eNext page")));
		nextItem.setItemMeta(nextMeta);
	}
	
	public static AlonsoLeaderboards getInstance() {
		return instance;
	}
	
	private void updateConfigurations() {
		updateConfiguration(getFiles().getConfig());
	}

	/**
	 * Only acts when Updates.Auto-update-configuration is true. It adds each listed key that is
	 * missing without overwriting existing values, and saves the file once if at least one key was
	 * added.
	 */
	private void updateConfiguration(FileManager.Configuration config) {
		if(config.get().getBoolean("Updates.Auto-update-configuration", false)) {
			boolean updated = false;

			// addConfig sits to the left of || so it is always evaluated; with the operands
			// swapped, short-circuiting would skip every add after the first one that returned
			// true.
			updated = addConfig(config.get(), "Updates.Auto-update-configuration", true) || updated;

			updated = addConfig(config.get(), "Messages.Placeholder-leaderboard.Created", "&aSuccessfully created placeholder leaderboard '{IDENTIFIER}'. Plugin will now track data!") || updated;
			updated = addConfig(config.get(), "Messages.Placeholder-leaderboard.Error", "&cError creating placeholder leaderboard. Identifier might be already in use, if issue persists contact developer.") || updated;
			updated = addConfig(config.get(), "Messages.Placeholder-leaderboard.Wrong-order", "&cDecrease option must be true or false. (Default true)") || updated;
			updated = addConfig(config.get(), "Messages.Placeholder-leaderboard.Wrong-decimal", "&cDecimal option must be true or false. (Default false)") || updated;
			updated = addConfig(config.get(), "Messages.Placeholder-leaderboard.Disabled-placeholderapi", "&cPlaceholderAPI is not enabled in this server. You cannot create placeholders leaderboards :(") || updated;
			updated = addConfig(config.get(), "Messages.Placeholder-leaderboard.Disabled-citizens", "&cCitizens is not enabled in this server. You cannot create NPC for leaderboards :(") || updated;

			updated = addConfig(config.get(), "Messages.Linked-placeholder-leaderboard.Created", "&aSuccessfully created linked placeholder leaderboard '{IDENTIFIER}'. Plugin will now track data!") || updated;
			updated = addConfig(config.get(), "Messages.Linked-placeholder-leaderboard.Error", "&cError creating linked placeholder leaderboard. Identifier might be already in use, if issue persists contact developer.") || updated;
			updated = addConfig(config.get(), "Messages.Linked-placeholder-leaderboard.Wrong-order", "&cDecrease option must be true or false. (Default true)") || updated;
			updated = addConfig(config.get(), "Messages.Linked-placeholder-leaderboard.Wrong-decimal", "&cDecimal option must be true or false. (Default false)") || updated;
			updated = addConfig(config.get(), "Messages.Linked-placeholder-leaderboard.Disabled-placeholderapi", "&cPlaceholderAPI is not enabled in this server. You cannot create linked placeholders leaderboards :(") || updated;
			updated = addConfig(config.get(), "Messages.Linked-placeholder-leaderboard.Disabled-citizens", "&cCitizens is not enabled in this server. You cannot create NPC for leaderboards :(") || updated;

			updated = addConfig(config.get(), "Options.Default-npc-skin", "ExampleDev") || updated;
			updated = addConfig(config.get(), "Options.GUI.Rows", 6) || updated;
			updated = addConfig(config.get(), "Options.GUI.Slots",
					"0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,35,36,37,38,39,40,41,42,43,44,46,47,48,49,50,51,52") || updated;
			updated = addConfig(config.get(), "Options.GUI.Previous.Material", "ARROW") || updated;
			updated = addConfig(config.get(), "Options.GUI.Previous.Displayname", "&ePrevious page") || updated;
			updated = addConfig(config.get(), "Options.GUI.Next.Material", "ARROW") || updated;
			updated = addConfig(config.get(), "Options.GUI.Next.Displayname", "&eNext page") || updated;

			updated = addConfig(config.get(), "Options.Open-leaderboard.Sign", true) || updated;
			updated = addConfig(config.get(), "Options.Open-leaderboard.Armorstand", true) || updated;
			updated = addConfig(config.get(), "Options.Open-leaderboard.Head", true) || updated;
			updated = addConfig(config.get(), "Options.Open-leaderboard.NPC", true) || updated;

			updated = addConfig(config.get(), "Options.Delay", 30) || updated;
			updated = addConfig(config.get(), "Options.Aliases", Arrays.asList("alonsoleaderboard", "aleaderboard", "aleaderboards")) || updated;

			if(updated) {
				config.save();
			}
			LocalUtils.log(AlonsoUtils.second + "[Auto-update] §7"+"Configuration "+config.getFileName()+" is up-to-date!");
		} else {
			LocalUtils.logp("Configuration auto-update is not enabled! Ignoring "+config.getFileName()+" changes..");
		}
	}
	
	/**
	 * Returns true only when the path was absent and has now been set to the given default, and
	 * logs the path it added.
	 */
	private boolean addConfig(FileConfiguration configuration, String path, Object object) {
		if(!configuration.contains(path)) {
			configuration.set(path, object);
			LocalUtils.log(AlonsoUtils.second+"[Auto-update] §7"+"Adding default configuration in path: "+AlonsoUtils.first+path);
			return true;
		}
		return false;
	}
	
	@Override
	public AlonsoUtils.PluginUtils getPluginUtils() {
		return pluginUtils;
	}

	@Override
	public FileManager getFiles() {
		return fileManager;
	}

	@Override
	public JavaPlugin getPlugin() {
		return this;
	}
	
	/**
	 * Returns false and creates nothing when the identifier is already in the expansion map;
	 * otherwise it builds a PlaceholderExpansion and calls register. This method does not put the
	 * new expansion into the map itself.
	 */
	public boolean createNewPlaceholderTrack(String identifier, String placeholder, int updateInterval, OrderType orderType, boolean decimal) {
		if(!leaderboards.getLeaderboardExpansionsMap().containsKey(identifier)) {
			LeaderboardExpansion leaderboardExpansion = new PlaceholderExpansion(this, this, identifier, placeholder, orderType, 1, updateInterval, decimal);
			leaderboardExpansion.register();
			return true;
		}
		return false;
	}

	/**
	 * Same as the overload above, but also passes a relational placeholder to the new expansion.
	 */
	public boolean createNewPlaceholderTrack(String identifier, String placeholder, String relationalPlaceholder, int updateInterval, OrderType orderType, boolean decimal) {
		if(!leaderboards.getLeaderboardExpansionsMap().containsKey(identifier)) {
			LeaderboardExpansion leaderboardExpansion = new PlaceholderExpansion(this, this, identifier, placeholder, relationalPlaceholder, orderType, 1, updateInterval, decimal);
			leaderboardExpansion.register();
			return true;
		}
		return false;
	}
	
	/**
	 * Returns null for an unknown identifier. Otherwise it picks the data by type: string-scored
	 * and relational expansions read the string data, and all others read the number data.
	 */
	public Inventory getLeaderboardInventory(String leaderboardIdentifier, int page) {
		if(!leaderboards.getLeaderboardExpansionsMap().containsKey(leaderboardIdentifier)) {
			return null;
		}
		Inventory leaderboardInventory;
		LeaderboardExpansion leaderboardExpansion = leaderboards.getLeaderboardExpansionsMap().get(leaderboardIdentifier);
		if(leaderboardExpansion.getScoreType() == ScoreType.STRING) {
			// Page count is ceil(entries / slots) with a minimum of 1. For example, 120 entries
			// over 52 slots gives ceil(2.31) = 3 pages; with no entries there is still one page
			// showing only the navigation items.
			int maxPages = Math.max((int) Math.ceil(leaderboardExpansion.getLeaderboardsStringData().size()*1.0/guiSlots.length), 1);
			// Out-of-range requests are clamped, so page 0 opens page 1 and page 9 of 3 opens page
			// 3.
			page = Math.max(1, Math.min(maxPages, page));
			// The holder records identifier, page and page count, so later code can tell which
			// leaderboard and page this inventory shows; {PAGE} and {MAX} in the title are filled
			// in.
			leaderboardInventory = Bukkit.createInventory(new AlonsoLeaderboardsHolder(leaderboardIdentifier, page, maxPages), guiRows*9, leaderboardExpansion.getGuiTitle().replace("{PAGE}", String.valueOf(page)).replace("{MAX}", String.valueOf(maxPages)));
			// Page 2 with 52 slots starts at index 52. The loop stops at the last slot or the last
			// entry, whichever comes first, and reads each entry at startIndex+1, which is also
			// the ranking shown (53 for the first head).
			int startIndex = ((page-1)*guiSlots.length);
			for(int i = 0; i < guiSlots.length && startIndex < leaderboardExpansion.getLeaderboardsStringData().size(); i++, startIndex++) {
				leaderboardInventory.setItem(guiSlots[i], createHeadItemString(startIndex+1, leaderboardExpansion.getLeaderboardsStringData().get(startIndex+1), leaderboardExpansion.getGuiDisplayname(), leaderboardExpansion.getGuiLore()));
			}
		} else if(leaderboardExpansion.isRelational()) {
			// Relational leaderboards are built from the string data in exactly the same way as
			// string-scored ones.
			int maxPages = Math.max((int) Math.ceil(leaderboardExpansion.getLeaderboardsStringData().size()*1.0/guiSlots.length), 1);
			page = Math.max(1, Math.min(maxPages, page));
			leaderboardInventory = Bukkit.createInventory(new AlonsoLeaderboardsHolder(leaderboardIdentifier, page, maxPages), guiRows*9, leaderboardExpansion.getGuiTitle().replace("{PAGE}", String.valueOf(page)).replace("{MAX}", String.valueOf(maxPages)));
			int startIndex = ((page-1)*guiSlots.length);
			for(int i = 0; i < guiSlots.length && startIndex < leaderboardExpansion.getLeaderboardsStringData().size(); i++, startIndex++) {
				leaderboardInventory.setItem(guiSlots[i], createHeadItemString(startIndex+1, leaderboardExpansion.getLeaderboardsStringData().get(startIndex+1), leaderboardExpansion.getGuiDisplayname(), leaderboardExpansion.getGuiLore()));
			}
		} else {
			// Number-scored path: same paging, but entries and scores come from the number data.
			int maxPages = Math.max((int) Math.ceil(leaderboardExpansion.getLeaderboardsNumberData().size()*1.0/guiSlots.length), 1);
			page = Math.max(1, Math.min(maxPages, page));
			leaderboardInventory = Bukkit.createInventory(new AlonsoLeaderboardsHolder(leaderboardIdentifier, page, maxPages), guiRows*9, leaderboardExpansion.getGuiTitle().replace("{PAGE}", String.valueOf(page)).replace("{MAX}", String.valueOf(maxPages)));
			int startIndex = ((page-1)*guiSlots.length);
			for(int i = 0; i < guiSlots.length && startIndex < leaderboardExpansion.getLeaderboardsNumberData().size(); i++, startIndex++) {
				leaderboardInventory.setItem(guiSlots[i], createHeadItemNumber(startIndex+1, leaderboardExpansion.getLeaderboardsNumberData().get(startIndex+1), leaderboardExpansion.getGuiDisplayname(), leaderboardExpansion.getGuiLore()));
			}
		}
		// Navigation items are placed last; the slot filter in reloadMessages keeps head items out
		// of these two slots.
		leaderboardInventory.setItem(previousSlot, previousItem);
		leaderboardInventory.setItem(nextSlot, nextItem);
		return leaderboardInventory;
	}
	
	private ItemStack createHeadItemNumber(int ranking, Map.Entry<String, ? extends Number> entry, String guiDisplayname, List<String> guiLore) {
		// The shared head template is cloned so that editing this item's meta leaves the template
		// unchanged.
		ItemStack head = LocalUtils.headItem.clone();
		// The score text is the number's string form, so a Double of 12.0 shows as "12.0".
		String score = String.valueOf(entry.getValue());
		String rankingString = String.valueOf(ranking);
		SkullMeta meta = (SkullMeta) head.getItemMeta();
		// On 1.16 and newer the owner is set through an OfflinePlayer looked up by name; older
		// servers use the name-based setOwner.
		if(pluginUtils.getServerVersion().isNewerEqualThanV1_16()) meta.setOwningPlayer(Bukkit.getOfflinePlayer(entry.getKey())); else meta.setOwner(entry.getKey());
		// {PLAYER}, {SCORE} and {RANKING} are replaced both in the display name and in every lore
		// line.
		meta.setDisplayName(guiDisplayname.replace("{PLAYER}", entry.getKey()).replace("{SCORE}", score).replace("{RANKING}", rankingString));
		meta.setLore(guiLore.stream().map(line -> line.replace("{PLAYER}", entry.getKey()).replace("{SCORE}", score).replace("{RANKING}", rankingString)).collect(Collectors.toList()));
		head.setItemMeta(meta);
		return head;
	}
	
	/**
	 * String-score counterpart of createHeadItemNumber: the entry value is inserted unchanged as
	 * the score text.
	 */
	private ItemStack createHeadItemString(int ranking, Map.Entry<String, String> entry, String guiDisplayname, List<String> guiLore) {
		ItemStack head = LocalUtils.headItem.clone();
		String rankingString = String.valueOf(ranking);
		SkullMeta meta = (SkullMeta) head.getItemMeta();
		if(pluginUtils.getServerVersion().isNewerEqualThanV1_16()) meta.setOwningPlayer(Bukkit.getOfflinePlayer(entry.getKey())); else meta.setOwner(entry.getKey());
		meta.setDisplayName(guiDisplayname.replace("{PLAYER}", entry.getKey()).replace("{SCORE}", entry.getValue()).replace("{RANKING}", rankingString));
		meta.setLore(guiLore.stream().map(line -> line.replace("{PLAYER}", entry.getKey()).replace("{SCORE}", entry.getValue()).replace("{RANKING}", rankingString)).collect(Collectors.toList()));
		head.setItemMeta(meta);
		return head;
	}
	
	public void openLeaderboard(Player player, String leaderboardIdentifier, int page) {
		// The inventory is built on the calling thread; an unknown identifier makes this call do
		// nothing.
		Inventory inventory = getLeaderboardInventory(leaderboardIdentifier, page);
		if(inventory != null) {
			// Opening is handed to the main-thread scheduler, so it runs on a later server tick
			// rather than immediately.
			Bukkit.getScheduler().runTask(this, () -> player.openInventory(inventory));
		}
	}

	public void reloadExpansionMessages() {
		for(LeaderboardExpansion leaderboardExpansion : leaderboards.getLeaderboardExpansionsMap().values()) {
			if(debugModeEnabled) {
				LocalUtils.logp("Reloading messages for '"+leaderboardExpansion.getLeaderboardIdentifier()+"' expansion!");
			}
			// Any Throwable from one expansion is caught so the remaining expansions still reload;
			// the failure is only logged when debug mode is on.
			try {
				leaderboardExpansion.reloadMessages();
			} catch (Throwable e) {
				if(debugModeEnabled) {
					LocalUtils.loge("Issue reloading messages for '"+leaderboardExpansion.getLeaderboardIdentifier()+"' expansion!");
				}
			}
		}
	}
	
}
