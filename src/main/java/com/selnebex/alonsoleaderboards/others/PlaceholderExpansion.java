/*
 * Keeps one leaderboard whose scores come from PlaceholderAPI. Each constructor stores its
 * arguments and calls initFiles, which creates and loads a settings YAML under leaderboards and a
 * score YAML under data. It fills in any missing setting from the constructor values or plugin
 * defaults, then reads every setting back from the file, so edited file values win over
 * constructor arguments, and passes them to the base class before loadData. savePlayer writes a
 * player's resolved score into the in-memory Data section, saveData or updatePlayers write it to
 * disk, and loadData turns that section into name-to-score maps and calls update.
 */
package com.selnebex.alonsoleaderboards.others;

import com.selnebex.alonsoleaderboards.AlonsoLeaderboards;
import com.selnebex.alonsoleaderboards.api.LeaderboardExpansion;
import com.selnebex.alonsoleaderboards.enums.OrderType;
import com.selnebex.alonsoleaderboards.utils.LocalUtils;

import java.io.File;
import java.util.HashMap;

import javax.annotation.Nonnull;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderExpansion extends LeaderboardExpansion {

	/**
	 * Supplies the data folder, the default texts in messages and the debug flag used for logging.
	 */
	private AlonsoLeaderboards plugin;
	private File leaderboardFile,dataFile;
	private FileConfiguration leaderboardConfig,dataConfig;
	/**
	 * PlaceholderAPI text resolved per player into the score; it is replaced by the file's
	 * Leaderboard.Placeholder value once initFiles reads it.
	 */
	private String placeholder,relationalPlaceholder = null;
	/**
	 * decimal keeps scores as doubles instead of truncated ints, and relational adds a Display
	 * text per entry; both are final only after initFiles, and loadData and savePlayer branch on
	 * them.
	 */
	private boolean decimal,relational = false;
	/**
	 * Stays null when the configured effect is none or not a valid name, which turns playEffect
	 * into a no-op.
	 */
	private Effect effect = null;
	
	/**
	 * Non-relational form: relational is still false when addConfigs runs, so no
	 * Relational-placeholder key is written to a new file.
	 */
	public PlaceholderExpansion(AlonsoLeaderboards plugin, @Nonnull JavaPlugin ownerPlugin, @Nonnull String leaderboardIdentifier, @Nonnull String placeholder, @Nonnull OrderType orderType, int firstUpdateDelay, int updateInterval, boolean decimal) {
		super(ownerPlugin, leaderboardIdentifier, orderType, firstUpdateDelay, updateInterval);
		setPlaceholderExpansion(this);
		this.plugin = plugin;
		this.placeholder = placeholder;
		this.decimal = decimal;
		initFiles();
	}
	
	/**
	 * Sets relational before initFiles so that a new file gets Relational true and the
	 * Relational-placeholder key.
	 */
	public PlaceholderExpansion(AlonsoLeaderboards plugin, @Nonnull JavaPlugin ownerPlugin, @Nonnull String leaderboardIdentifier, @Nonnull String placeholder, @Nonnull String relationalPlaceholder, @Nonnull OrderType orderType, int firstUpdateDelay, int updateInterval, boolean decimal) {
		super(ownerPlugin, leaderboardIdentifier, orderType, firstUpdateDelay, updateInterval);
		setPlaceholderExpansion(this);
		this.plugin = plugin;
		this.placeholder = placeholder;
		this.relationalPlaceholder = relationalPlaceholder;
		this.decimal = decimal;
		relational = true;
		initFiles();
	}
	
	/**
	 * Passes a null placeholder to addConfigs, and Bukkit's set with null leaves the key absent,
	 * so scores are only collected after Leaderboard.Placeholder is filled in by hand.
	 */
	public PlaceholderExpansion(AlonsoLeaderboards plugin, @Nonnull JavaPlugin ownerPlugin, @Nonnull String leaderboardIdentifier, @Nonnull OrderType orderType, int firstUpdateDelay, int updateInterval, boolean decimal) {
		super(ownerPlugin, leaderboardIdentifier, orderType, firstUpdateDelay, updateInterval);
		setPlaceholderExpansion(this);
		this.plugin = plugin;
		this.placeholder = null;
		this.decimal = decimal;
		initFiles();
	}
	
	/**
	 * If either file cannot be created the method returns at that point, so the settings are not
	 * read and loadData is not called.
	 */
	private void initFiles() {
		// createNewFile does not create the leaderboards or data directory, so a missing directory
		// ends in the catch branch below.
		leaderboardFile = new File(plugin.getDataFolder(), "/leaderboards/"+getLeaderboardIdentifier()+".yml");
		dataFile = new File(plugin.getDataFolder(), "/data/"+getLeaderboardIdentifier()+".yml");
		
		if(!leaderboardFile.exists()) {
			try {
				leaderboardFile.createNewFile();
				LocalUtils.logp("File /leaderboards/"+getLeaderboardIdentifier()+".yml successfully created!");
			}catch(Throwable e) {
				LocalUtils.logp("Couldn't create /leaderboards/"+getLeaderboardIdentifier()+".yml file: "+e.getMessage());
				return;
			}
		}
		
		leaderboardConfig = YamlConfiguration.loadConfiguration(leaderboardFile);
		// Must run before any setting is read, so that a new file already holds the constructor
		// values that are read back below.
		addConfigs();
		
		if(!dataFile.exists()) {
			try {
				dataFile.createNewFile();
				LocalUtils.logp("File /data/"+getLeaderboardIdentifier()+".yml successfully created!");
			}catch(Throwable e) {
				LocalUtils.logp("Couldn't create /data/"+getLeaderboardIdentifier()+".yml file: "+e.getMessage());
				return;
			}
		}
		
		dataConfig = YamlConfiguration.loadConfiguration(dataFile);
		
		placeholder = leaderboardConfig.getString("Leaderboard.Placeholder");
		
		// A relational board needs both the flag and a placeholder; for example Relational true
		// with no Relational-placeholder falls back to false, so no Display text is stored or
		// loaded.
		relational = leaderboardConfig.getBoolean("Leaderboard.Relational",false);
		if(relational) {
			relationalPlaceholder = leaderboardConfig.getString("Leaderboard.Relational-placeholder",null);
			if(relationalPlaceholder == null) {
				relational = false;
			}
		}
		
		decimal = leaderboardConfig.getBoolean("Leaderboard.Decimal",false);
		// Any case of none disables the effect; otherwise Effect.valueOf needs the exact enum
		// constant name, and a mismatch is caught, leaving effect null.
		String effectString = leaderboardConfig.getString("Leaderboard.Effect",plugin.messages.defaultEffectString);
		if(!effectString.equalsIgnoreCase("none")) {
			try {
				effect = Effect.valueOf(effectString);
			}catch(Throwable e) {
				if(plugin.debugModeEnabled) {
					LocalUtils.logp("Effect for '"+getLeaderboardIdentifier()+"' leaderboard is not valid. Skipping effect..");
				}
			}
		}else {
			if(plugin.debugModeEnabled) {
				LocalUtils.logp("Effect for '"+getLeaderboardIdentifier()+"' leaderboard is disabled. Skipping effect..");
			}
		}
		
		// The file's Descending flag, true when absent, replaces the OrderType given to the
		// constructor.
		setOrderType(leaderboardConfig.getBoolean("Leaderboard.Descending",true) ? OrderType.DESCENDING : OrderType.ASCENDING);
		
		// First-delay and Update-interval fall back to the values passed to the constructor; the
		// text settings fall back to the plugin defaults.
		setMessages(leaderboardConfig.getStringList("Leaderboard.Signs.Rank"),
				leaderboardConfig.getStringList("Leaderboard.Signs.Empty"),
				leaderboardConfig.getString("Leaderboard.Entry-available", plugin.messages.defaultEntryAvailable),
				leaderboardConfig.getString("Leaderboard.No-data-available", plugin.messages.defaultNoDataAvailable),
				leaderboardConfig.getString("Leaderboard.No-name-available", plugin.messages.defaultNoNameAvailable),
				leaderboardConfig.getString("Leaderboard.No-score-available", plugin.messages.defaultNoScoreAvailable),
				leaderboardConfig.getInt("Leaderboard.First-delay", getFirstUpdateDelay()),
				leaderboardConfig.getInt("Leaderboard.Update-interval", getUpdateInterval()),
				leaderboardConfig.getString("Leaderboard.NPCs.Rank", plugin.messages.defaultNPCsRankString),
				leaderboardConfig.getString("Leaderboard.NPCs.Empty", plugin.messages.defaultNPCsEmptyString),
				leaderboardConfig.getString("Leaderboard.GUI.Title", plugin.messages.defaultGuiTitle),
				leaderboardConfig.getString("Leaderboard.GUI.Displayname", plugin.messages.defaultGuiDisplayname),
				leaderboardConfig.getStringList("Leaderboard.GUI.Lore"),relational);
		// Runs last because the relational and decimal values read above decide which maps
		// loadData builds.
		loadData();
	}
	
	/**
	 * Each addConfig call comes before the || so it always runs; written the other way,
	 * short-circuiting would skip every key after the first one added.
	 */
	private void addConfigs() {
		boolean updated = addConfig(leaderboardConfig, "Leaderboard.Identifier", getLeaderboardIdentifier());
		updated = addConfig(leaderboardConfig, "Leaderboard.Placeholder", placeholder) || updated;
		updated = addConfig(leaderboardConfig, "Leaderboard.Relational", relational) || updated;
		
		// The Relational-placeholder key is only written when relational was set by the
		// constructor, because initFiles has not read the file yet.
		if(relational) updated = addConfig(leaderboardConfig, "Leaderboard.Relational-placeholder", relationalPlaceholder) || updated;
		
		updated = addConfig(leaderboardConfig, "Leaderboard.Descending", getOrderType()==OrderType.DESCENDING) || updated;
		updated = addConfig(leaderboardConfig, "Leaderboard.Decimal", decimal) || updated;
		// Effect is always seeded from the plugin default, since no constructor takes an effect.
		updated = addConfig(leaderboardConfig, "Leaderboard.Effect", plugin.messages.defaultEffectString) || updated;
		updated = addConfig(leaderboardConfig, "Leaderboard.Signs.Empty", plugin.messages.defaultEmptyLines) || updated;
		updated = addConfig(leaderboardConfig, "Leaderboard.Signs.Rank", plugin.messages.defaultRankLines) || updated;
		updated = addConfig(leaderboardConfig, "Leaderboard.Entry-available", plugin.messages.defaultEntryAvailable) || updated;
		updated = addConfig(leaderboardConfig, "Leaderboard.No-data-available", plugin.messages.defaultNoDataAvailable) || updated;
		updated = addConfig(leaderboardConfig, "Leaderboard.No-name-available", plugin.messages.defaultNoNameAvailable) || updated;
		updated = addConfig(leaderboardConfig, "Leaderboard.No-score-available", plugin.messages.defaultNoScoreAvailable) || updated;
		updated = addConfig(leaderboardConfig, "Leaderboard.First-delay", getFirstUpdateDelay()) || updated;
		updated = addConfig(leaderboardConfig, "Leaderboard.Update-interval", getUpdateInterval()) || updated;
		updated = addConfig(leaderboardConfig, "Leaderboard.NPCs.Rank", plugin.messages.defaultNPCsRankString) || updated;
		updated = addConfig(leaderboardConfig, "Leaderboard.NPCs.Empty", plugin.messages.defaultNPCsEmptyString) || updated;
		updated = addConfig(leaderboardConfig, "Leaderboard.GUI.Title", plugin.messages.defaultGuiTitle) || updated;
		updated = addConfig(leaderboardConfig, "Leaderboard.GUI.Displayname", plugin.messages.defaultGuiDisplayname) || updated;
		updated = addConfig(leaderboardConfig, "Leaderboard.GUI.Lore", plugin.messages.defaultGuiLore) || updated;
		
		// Saves once, and only when at least one key was added, so a complete file is never
		// rewritten.
		if(updated) {
			saveConfig();
		}
	}
	
	/**
	 * Returns true only when the key was absent and has been written; existing values, including
	 * ones edited by hand, are never overwritten.
	 */
	private boolean addConfig(FileConfiguration config, String path, Object value) {
		if(!config.contains(path)) {
			config.set(path, value);
			return true;
		}
		return false;
	}

	/**
	 * Repeats the file setup of initFiles but does not call loadData, so the board keeps its
	 * current scores; the data config is reloaded from disk, so savePlayer results not yet saved
	 * are lost unless saveData runs first.
	 */
	@Override
	public void reloadMessages() {
		leaderboardFile = new File(plugin.getDataFolder(), "/leaderboards/"+getLeaderboardIdentifier()+".yml");
		dataFile = new File(plugin.getDataFolder(), "/data/"+getLeaderboardIdentifier()+".yml");
	
		if(!leaderboardFile.exists()) {
			try {
				leaderboardFile.createNewFile();
				LocalUtils.logp("File /leaderboards/"+getLeaderboardIdentifier()+".yml successfully created!");
			}catch(Throwable e) {
				LocalUtils.logp("Couldn't create /leaderboards/"+getLeaderboardIdentifier()+".yml file: "+e.getMessage());
				return;
			}
		}
		
		leaderboardConfig = YamlConfiguration.loadConfiguration(leaderboardFile);
		addConfigs();
		
		if(!dataFile.exists()) {
			try {
				dataFile.createNewFile();
				LocalUtils.logp("File /data/"+getLeaderboardIdentifier()+".yml successfully created!");
			}catch(Throwable e) {
				LocalUtils.logp("Couldn't create /data/"+getLeaderboardIdentifier()+".yml file: "+e.getMessage());
				return;
			}
		}
		
		dataConfig = YamlConfiguration.loadConfiguration(dataFile);
		
		placeholder = leaderboardConfig.getString("Leaderboard.Placeholder");
		
		relational = leaderboardConfig.getBoolean("Leaderboard.Relational",false);
		if(relational) {
			relationalPlaceholder = leaderboardConfig.getString("Leaderboard.Relational-placeholder",null);
			if(relationalPlaceholder == null) {
				relational = false;
			}
		}
		
		decimal = leaderboardConfig.getBoolean("Leaderboard.Decimal",false);
		// Clear the previous effect so a disabled or invalid one is not kept after reloading
		effect = null;
		String effectString = leaderboardConfig.getString("Leaderboard.Effect",plugin.messages.defaultEffectString);
		if(!effectString.equalsIgnoreCase("none")) {
			try {
				effect = Effect.valueOf(effectString);
			}catch(Throwable e) {
				if(plugin.debugModeEnabled) {
					LocalUtils.logp("Effect for '"+getLeaderboardIdentifier()+"' leaderboard is not valid. Skipping effect..");
				}
			}
		}else {
			if(plugin.debugModeEnabled) {
				LocalUtils.logp("Effect for '"+getLeaderboardIdentifier()+"' leaderboard is disabled. Skipping effect..");
			}
		}
		
		setOrderType(leaderboardConfig.getBoolean("Leaderboard.Descending",true) ? OrderType.DESCENDING : OrderType.ASCENDING);
		
		setMessages(leaderboardConfig.getStringList("Leaderboard.Signs.Rank"),
				leaderboardConfig.getStringList("Leaderboard.Signs.Empty"),
				leaderboardConfig.getString("Leaderboard.Entry-available", plugin.messages.defaultEntryAvailable),
				leaderboardConfig.getString("Leaderboard.No-data-available", plugin.messages.defaultNoDataAvailable),
				leaderboardConfig.getString("Leaderboard.No-name-available", plugin.messages.defaultNoNameAvailable),
				leaderboardConfig.getString("Leaderboard.No-score-available", plugin.messages.defaultNoScoreAvailable),
				leaderboardConfig.getInt("Leaderboard.First-delay", getFirstUpdateDelay()),
				leaderboardConfig.getInt("Leaderboard.Update-interval", getUpdateInterval()),
				leaderboardConfig.getString("Leaderboard.NPCs.Rank", plugin.messages.defaultNPCsRankString),
				leaderboardConfig.getString("Leaderboard.NPCs.Empty", plugin.messages.defaultNPCsEmptyString),
				leaderboardConfig.getString("Leaderboard.GUI.Title", plugin.messages.defaultGuiTitle),
				leaderboardConfig.getString("Leaderboard.GUI.Displayname", plugin.messages.defaultGuiDisplayname),
				leaderboardConfig.getStringList("Leaderboard.GUI.Lore"),relational);
	}
	
	/**
	 * Entries under Data are keyed by UUID, but the maps are keyed by player name, so two UUIDs
	 * that store the same name leave one entry, whichever the iteration reaches last.
	 */
	@SuppressWarnings("deprecation")
	public void loadData() {
		ConfigurationSection dataSection = dataConfig.getConfigurationSection("Data");
		if(dataSection != null) {
			// Four branches, relational or not times decimal or not; entries lacking Score or
			// Name, or Display when relational, are skipped.
			if(relational) {
				if(decimal) {
					HashMap<String, Double> dataMap = new HashMap<>();
					HashMap<String, String> displayDataMap = new HashMap<>();
					for(String uuidString : dataSection.getKeys(false)) {
						if(dataSection.contains(uuidString+".Score") && dataSection.contains(uuidString+".Name") && dataSection.contains(uuidString+".Display")) {
							String name = dataSection.getString(uuidString+".Name");
							double score = dataSection.getDouble(uuidString+".Score");
							String display = dataSection.getString(uuidString+".Display");
							dataMap.put(name, score);
							displayDataMap.put(name, display);
						}
					}
					setNumberData(dataMap, displayDataMap);
				}else {
					HashMap<String, Integer> dataMap = new HashMap<>();
					HashMap<String, String> displayDataMap = new HashMap<>();
					for(String uuidString : dataSection.getKeys(false)) {
						if(dataSection.contains(uuidString+".Score") && dataSection.contains(uuidString+".Name") && dataSection.contains(uuidString+".Display")) {
							String name = dataSection.getString(uuidString+".Name");
							int score = dataSection.getInt(uuidString+".Score");
							String display = dataSection.getString(uuidString+".Display");
							dataMap.put(name, score);
							displayDataMap.put(name, display);
						}
					}
					setNumberData(dataMap, displayDataMap);
				}
			}else {
				if(decimal) {
					HashMap<String, Double> dataMap = new HashMap<>();
					for(String uuidString : dataSection.getKeys(false)) {
						if(dataSection.contains(uuidString+".Score") && dataSection.contains(uuidString+".Name")) {
							String name = dataSection.getString(uuidString+".Name");
							double score = dataSection.getDouble(uuidString+".Score");
							dataMap.put(name, score);
						}
					}
					setNumberData(dataMap);
				}else {
					HashMap<String, Integer> dataMap = new HashMap<>();
					for(String uuidString : dataSection.getKeys(false)) {
						if(dataSection.contains(uuidString+".Score") && dataSection.contains(uuidString+".Name")) {
							String name = dataSection.getString(uuidString+".Name");
							int score = dataSection.getInt(uuidString+".Score");
							dataMap.put(name, score);
						}
					}
					setNumberData(dataMap);
				}
			}
		}
		// Called even when there is no Data section, in which case no new data is passed to the
		// base class first.
		update();
	}
	
	@Override
	public void playEffect(Location signLocation) {
		if(effect != null) {
			// Plays at the sign's own world and location, with 50 as the effect data value.
			signLocation.getWorld().playEffect(signLocation, effect, 50);
		}
	}
	
	/**
	 * Samples every online player into the data config, then writes the file once.
	 */
	public void updatePlayers() {
		for(Player onlinePlayer : Bukkit.getOnlinePlayers()) {
			savePlayer(onlinePlayer);
		}
		saveData();
	}
	
	/**
	 * Write failures are logged, not thrown, so callers cannot tell whether the save worked.
	 */
	public void saveConfig() {
		try {
			leaderboardConfig.save(leaderboardFile);
			if(plugin.debugModeEnabled) {
				LocalUtils.logp("File /leaderboards/"+getLeaderboardIdentifier()+".yml successfully saved!");
			}
		}catch(Throwable e) {
			LocalUtils.logp("Error saving /leaderboards/"+getLeaderboardIdentifier()+".yml file: "+e.getMessage());
		}
	}

	@Override
	public void saveData() {
		try {
			dataConfig.save(dataFile);
			if(plugin.debugModeEnabled) {
				LocalUtils.logp("File /data/"+getLeaderboardIdentifier()+".yml successfully saved!");
			}
		}catch(Throwable e) {
			LocalUtils.logp("Error saving /data/"+getLeaderboardIdentifier()+".yml file: "+e.getMessage());
		}
	}

	/**
	 * Only changes the in-memory data config; nothing reaches disk until saveData or updatePlayers
	 * runs. Each call overwrites the player's Name and Score, so name changes are picked up too.
	 */
	public void savePlayer(@Nonnull Player player) {
		// Without a placeholder no score is collected
		if(placeholder == null) return;
		String value = PlaceholderAPI.setPlaceholders(player, placeholder);
		if(relational) {
			String relationalValue = PlaceholderAPI.setPlaceholders(player, relationalPlaceholder);
			// An unchanged result means PlaceholderAPI did not resolve the placeholder, so no
			// entry is stored; the score must also parse as a number and the display placeholder
			// must resolve.
			if(!value.equals(placeholder) && LocalUtils.isDouble(value) && !relationalValue.equals(relationalPlaceholder)) {
				String path = "Data."+player.getUniqueId().toString();
				dataConfig.set(path+".Name", player.getName());
				// The Object cast stops the conditional from widening the int branch to double; a
				// value of 12.7 is stored as 12.7 when decimal and as 12 otherwise, and -3.9
				// becomes -3 because the cast truncates toward zero.
				dataConfig.set(path+".Score", decimal ? (Object)Double.parseDouble(value) : (int)Double.parseDouble(value));
				dataConfig.set(path+".Display", relationalValue);
			}
		}else {
			// Same checks as the relational branch except that no display text is needed or
			// stored.
			if(!value.equals(placeholder) && LocalUtils.isDouble(value)) {
				String path = "Data."+player.getUniqueId().toString();
				dataConfig.set(path+".Name", player.getName());
				dataConfig.set(path+".Score", decimal ? (Object)Double.parseDouble(value) : (int)Double.parseDouble(value));
			}
		}
	}
}
