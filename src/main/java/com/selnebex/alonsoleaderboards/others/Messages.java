/*
 * Loads the plugin's user-facing texts into public fields. Chat messages and help lists come from
 * the main config, and sign, NPC, GUI and effect defaults come from the template file. The
 * constructor fills every field by calling reloadMessages. Later calls to reloadMessages overwrite
 * the fields with whatever the two file objects currently hold, so other code reads the fields
 * directly instead of querying the configuration. Most values pass through LocalUtils.colorize as
 * they are read, but the raw NPC strings and the effect name are stored without it.
 */
package com.selnebex.alonsoleaderboards.others;

import com.selnebex.alonsoleaderboards.utils.AlonsoUtils;
import com.selnebex.alonsoleaderboards.utils.LocalUtils;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;

public class Messages {
	/**
	 * Source of the config and template file holders, kept so reloadMessages can run again after
	 * construction.
	 */
	private AlonsoUtils.AlonsoPlugin plugin;
	
	//main commands
	public String noPermission,invalidTarget,reloaded;
	/**
	 * Help lists go through the List overload of colorize rather than the String one.
	 */
	public List<String> adminHelpList, userHelpList;
	//create commands
	public String createInvalidIdentifier,createdLeaderboard,createdCancelled;
	//remove commands
	public String removedLeaderboard,removedHeadLeaderboard,removedArmorStandLeaderboard;
	//placeholder commands
	public String placeholderLeaderboardCreated,placeholderLeaderboardError,placeholderLeaderboardErrorOrder,placeholderLeaderboardErrorDecimal,placeholderLeaderboardDisabled;
	//linked placeholder commands
	public String linkedPlaceholderLeaderboardCreated,linkedPlaceholderLeaderboardError,linkedPlaceholderLeaderboardErrorOrder,linkedPlaceholderLeaderboardErrorDecimal,linkedPlaceholderLeaderboardDisabled,placeholderLeaderboardDisabledCitizens;

	//sign lines
	public List<String> defaultEmptyLines,defaultRankLines;
	public String defaultEntryAvailable,defaultNoDataAvailable,defaultNoNameAvailable,defaultNoScoreAvailable;
	//NPC lines
	public String defaultNPCsRankString,defaultNPCsEmptyString,defaultNPCsRank,defaultNPCsEmpty;
	//gui and effect
	public String defaultGuiTitle,defaultGuiDisplayname,defaultEffectString;
	public List<String> defaultGuiLore;
	
	/**
	 * All fields are filled before the constructor returns, so a new instance is ready to read.
	 */
	public Messages(AlonsoUtils.AlonsoPlugin plugin) {
		this.plugin = plugin;
		reloadMessages();
	}
	
	public void reloadMessages() {
		// The main config is fetched once here, while the template section below calls
		// getTemplate().get() again for every key.
		FileConfiguration config = plugin.getFiles().getConfig().get();
		// These keys have no fallback, so a missing path gives null from getString unless the
		// configuration's defaults supply a value, and that result is passed straight to colorize.
		noPermission = LocalUtils.colorize(config.getString("Messages.No-permission"));
		invalidTarget = LocalUtils.colorize(config.getString("Messages.Invalid-player"));
		reloaded = LocalUtils.colorize(config.getString("Messages.Reloaded"));
		adminHelpList = LocalUtils.colorize(config.getStringList("Messages.Help.Admin"));
		userHelpList = LocalUtils.colorize(config.getStringList("Messages.Help.User"));
		createInvalidIdentifier = LocalUtils.colorize(config.getString("Messages.Create.Invalid-leaderboard"));
		createdLeaderboard = LocalUtils.colorize(config.getString("Messages.Create.Created-leaderboard"));
		createdCancelled = LocalUtils.colorize(config.getString("Messages.Create.Cancelled"));
		removedLeaderboard = LocalUtils.colorize(config.getString("Messages.Remove.Removed-leaderboard"));
		removedHeadLeaderboard = LocalUtils.colorize(config.getString("Messages.Remove.Removed-head-leaderboard"));
		removedArmorStandLeaderboard = LocalUtils.colorize(config.getString("Messages.Remove.Removed-armorstand-leaderboard"));
		placeholderLeaderboardCreated = LocalUtils.colorize(config.getString("Messages.Placeholder-leaderboard.Created"));
		placeholderLeaderboardError = LocalUtils.colorize(config.getString("Messages.Placeholder-leaderboard.Error"));
		placeholderLeaderboardErrorOrder = LocalUtils.colorize(config.getString("Messages.Placeholder-leaderboard.Wrong-order"));
		placeholderLeaderboardErrorDecimal = LocalUtils.colorize(config.getString("Messages.Placeholder-leaderboard.Wrong-decimal"));
		placeholderLeaderboardDisabled = LocalUtils.colorize(config.getString("Messages.Placeholder-leaderboard.Disabled-placeholderapi"));
		linkedPlaceholderLeaderboardCreated = LocalUtils.colorize(config.getString("Messages.Linked-placeholder-leaderboard.Created"));
		linkedPlaceholderLeaderboardError= LocalUtils.colorize(config.getString("Messages.Linked-placeholder-leaderboard.Error"));
		linkedPlaceholderLeaderboardErrorOrder = LocalUtils.colorize(config.getString("Messages.Linked-placeholder-leaderboard.Wrong-order"));
		linkedPlaceholderLeaderboardErrorDecimal = LocalUtils.colorize(config.getString("Messages.Linked-placeholder-leaderboard.Wrong-decimal"));
		linkedPlaceholderLeaderboardDisabled = LocalUtils.colorize(config.getString("Messages.Linked-placeholder-leaderboard.Disabled-placeholderapi"));
		// The Citizens-disabled text is read from the Placeholder-leaderboard section, although
		// its field is declared with the linked-placeholder group.
		placeholderLeaderboardDisabledCitizens = LocalUtils.colorize(config.getString("Messages.Placeholder-leaderboard.Disabled-citizens"));
		
		// Sign and entry templates come from the Default section of the template file, not the
		// main config.
		defaultEmptyLines = LocalUtils.colorize(plugin.getFiles().getTemplate().get().getStringList("Default.Signs.Empty"));
		defaultRankLines = LocalUtils.colorize(plugin.getFiles().getTemplate().get().getStringList("Default.Signs.Rank"));
		defaultEntryAvailable = LocalUtils.colorize(plugin.getFiles().getTemplate().get().getString("Default.Entry-available"));
		defaultNoDataAvailable = LocalUtils.colorize(plugin.getFiles().getTemplate().get().getString("Default.No-data-available"));
		defaultNoNameAvailable = LocalUtils.colorize(plugin.getFiles().getTemplate().get().getString("Default.No-name-available"));
		defaultNoScoreAvailable = LocalUtils.colorize(plugin.getFiles().getTemplate().get().getString("Default.No-score-available"));
		// The raw string is kept beside its colorized form, and the fallback applies only when the
		// key is absent.
		defaultNPCsRankString = plugin.getFiles().getTemplate().get().getString("Default.NPCs.Rank","&e#{RANKING} &b{PLAYER} &7- &e{SCORE}");
		// The word none in any letter case, or an empty value, stores null. For example, a value
		// of NONE gives null, while the fallback &e#{RANKING} &b{PLAYER} &7- &e{SCORE} is
		// colorized.
		defaultNPCsRank = (!defaultNPCsRankString.equalsIgnoreCase("none") && !defaultNPCsRankString.isEmpty()) ? LocalUtils.colorize(defaultNPCsRankString) : null;
		defaultNPCsEmptyString = plugin.getFiles().getTemplate().get().getString("Default.NPCs.Empty","none");
		// Same rule as the rank line, but the fallback is none, so an absent key leaves
		// defaultNPCsEmpty null.
		defaultNPCsEmpty = (!defaultNPCsEmptyString.equalsIgnoreCase("none") && !defaultNPCsEmptyString.isEmpty()) ? LocalUtils.colorize(defaultNPCsEmptyString) : null;
		
		// The fallback title contains {PAGE} and {MAX} tokens, which this method leaves
		// unreplaced.
		defaultGuiTitle = LocalUtils.colorize(plugin.getFiles().getTemplate().get().getString("Default.GUI.Title", "&8Top players ({PAGE}/{MAX})"));
		defaultGuiDisplayname = LocalUtils.colorize(plugin.getFiles().getTemplate().get().getString("Default.GUI.Displayname", "&eRanking #{RANKING}"));
		defaultGuiLore = LocalUtils.colorize(plugin.getFiles().getTemplate().get().getStringList("Default.GUI.Lore"));
		// Stored as read without colorize, unlike the GUI strings above, with MOBSPAWNER_FLAMES as
		// the fallback.
		defaultEffectString = plugin.getFiles().getTemplate().get().getString("Default.Effect", "MOBSPAWNER_FLAMES");
	}
}
