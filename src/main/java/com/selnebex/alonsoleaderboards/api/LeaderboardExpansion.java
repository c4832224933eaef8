/*
 * Holds one leaderboard's scores, turns them into 1-based rankings and keeps them fresh on a
 * timer. The public number constructor sorts the given map at once through update(). The
 * pre-ordered constructor stores string rankings that update() never touches. The protected
 * constructor starts empty and leaves refreshing to a PlaceholderExpansion. register() adds the
 * expansion to the shared Leaderboards maps and starts a timer that re-sorts or reloads the data
 * and then asks Leaderboards to redraw this identifier; unregister() undoes that. Relational mode,
 * switched on only by setMessages(), makes update() fill the string rankings too, using
 * displayDataMap for the shown values.
 */
package com.selnebex.alonsoleaderboards.api;

import com.selnebex.alonsoleaderboards.AlonsoLeaderboards;
import com.selnebex.alonsoleaderboards.api.events.LeaderboardExpansionRegisterEvent;
import com.selnebex.alonsoleaderboards.api.events.LeaderboardExpansionUnregisterEvent;
import com.selnebex.alonsoleaderboards.enums.OrderType;
import com.selnebex.alonsoleaderboards.enums.ScoreType;
import com.selnebex.alonsoleaderboards.others.Leaderboards;
import com.selnebex.alonsoleaderboards.others.PlaceholderExpansion;
import com.selnebex.alonsoleaderboards.utils.LocalUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public abstract class LeaderboardExpansion {

	/**
	 * The running AlonsoLeaderboards instance, not the JavaPlugin passed to the constructors; it
	 * supplies the debug flag, the default messages and the scheduler owner.
	 */
	private AlonsoLeaderboards plugin;

	/**
	 * Taken from the calling plugin's description; it is the key under which register() and
	 * unregister() keep this identifier in the plugins-identifiers map.
	 */
	private String pluginName;
	/**
	 * Stored lowercased, so "Kills" and "kills" land in the same registry slot and the later
	 * register() replaces the earlier one.
	 */
	private String leaderboardIdentifier;

	// Update required objects
	private HashMap<String, ? extends Number> numberData; // unsorted scores
	/**
	 * Read only by update() in relational mode, keyed by the same names as numberData.
	 */
	private HashMap<String, String> displayDataMap = null; // display values for relational data

	// To order it
	private OrderType orderType;

	/**
	 * After any constructor that sets them, and after setMessages(), both lists hold at least four
	 * entries and contain no null.
	 */
	private List<String> lines;
	private List<String> emptyLines;

	// Ordered leaderboard objects
	private TreeMap<Integer, Entry<String, ? extends Number>> leaderboardsNumberData;
	/**
	 * Rank keys start at 1. STRING expansions keep the caller's map as given; relational
	 * expansions have it rebuilt by update().
	 */
	private TreeMap<Integer, Entry<String, String>> leaderboardsStringData;

	private String entryAvailable;
	private String noDataAvailable;
	private String noNameAvailable;
	private String noScoreAvailable;

	/**
	 * Null means no default; setMessages() maps null, empty or "none" to null, which
	 * hasDefaultNPCsRank() and hasDefaultNPCsEmpty() test.
	 */
	private String defaultNPCsRank = null;
	private String defaultNPCsEmpty = null;
	
	private String guiTitle;
	private String guiDisplayname;
	private List<String> guiLore;

	/**
	 * Both values are in minutes; the constructors and setMessages() clamp them to at least 0 and
	 * at least 1.
	 */
	private int firstUpdateDelay;
	private int updateInterval;

	/**
	 * Timer started by register(); cancelled on re-registration, on unregister(), or when another
	 * expansion replaces this one.
	 */
	private BukkitTask bukkitTask = null;

	private ScoreType scoreType;

	/**
	 * Set only by the protected constructor; it routes the timer and saveData() to
	 * placeholderExpansion, which must be set through setPlaceholderExpansion() before either
	 * runs.
	 */
	private boolean isPlaceholderExpansion = false;
	private PlaceholderExpansion placeholderExpansion = null;

	/**
	 * Changed only by setMessages(), so the first update() in the public number constructor always
	 * runs non-relational.
	 */
	private boolean relational = false;
	
    // firstUpdateDelay and updateInterval are in minutes
	public LeaderboardExpansion(@Nonnull JavaPlugin plugin, @Nonnull String leaderboardIdentifier, @Nonnull HashMap<String, ? extends Number> data,
			@Nonnull OrderType orderType, @Nonnull List<String> lines, @Nonnull List<String> emptyLines,
			@Nonnull String entryAvailable, @Nonnull String noDataAvailable, @Nonnull String noNameAvailable,
			@Nonnull String noScoreAvailable, int firstUpdateDelay, int updateInterval) {
		
		this.plugin = AlonsoLeaderboards.getInstance();
		
		this.pluginName = plugin.getDescription().getName();
		this.leaderboardIdentifier = leaderboardIdentifier.toLowerCase();
		this.numberData = data;
		
		this.orderType = orderType;

		// Nulls become empty strings so rendering code never meets a null line.
		this.lines = lines.stream().map(x -> x == null ? "" : x).collect(Collectors.toList());
		this.emptyLines = emptyLines.stream().map(x -> x == null ? "" : x).collect(Collectors.toList());
		
		this.leaderboardsNumberData = new TreeMap<>();
		
		// Pads to four lines; a two-line list gets two "" entries appended.
		if (this.lines.size() < 4) {
			while (this.lines.size() < 4) {
				this.lines.add("");
			}
		}
		
		if (this.emptyLines.size() < 4) {
			while (this.emptyLines.size() < 4) {
				this.emptyLines.add("");
			}
		}

		this.entryAvailable = entryAvailable;
		this.noDataAvailable = noDataAvailable;
		this.noNameAvailable = noNameAvailable;
		this.noScoreAvailable = noScoreAvailable;
		// Clamping keeps the timer period positive: a delay of -5 becomes 0 and an interval of 0
		// becomes 1 minute.
		this.firstUpdateDelay = Math.max(0, firstUpdateDelay);
		this.updateInterval = Math.max(1, updateInterval);
		this.scoreType = ScoreType.NUMBER;
		setDefaultMessages();
		// scoreType, orderType and numberData are all set above because update() reads them;
		// without this call the rankings stay empty until the first timer run.
		update(); // we don't wait for the update task
	}

	/**
	 * Leaves lines, messages and GUI texts unset; among the shown methods only setMessages() fills
	 * them.
	 */
	protected LeaderboardExpansion(@Nonnull JavaPlugin plugin, @Nonnull String leaderboardIdentifier, @Nonnull OrderType orderType,
								   int firstUpdateDelay, int updateInterval) {
		
		this.plugin = AlonsoLeaderboards.getInstance();
		
		this.pluginName = plugin.getDescription().getName();
		this.leaderboardIdentifier = leaderboardIdentifier.toLowerCase();
		this.numberData = new HashMap<>();
		
		this.orderType = orderType;

		this.leaderboardsNumberData = new TreeMap<>();
		
		this.firstUpdateDelay = Math.max(0, firstUpdateDelay);
		this.updateInterval = Math.max(1, updateInterval);
		this.scoreType = ScoreType.NUMBER;
		this.isPlaceholderExpansion = true;
	}

	public void setPlaceholderExpansion(PlaceholderExpansion placeholderExpansion) {
		this.placeholderExpansion = placeholderExpansion;
	}
	
	// Already ordered string data
	public LeaderboardExpansion(@Nonnull JavaPlugin plugin, @Nonnull String leaderboardIdentifier, @Nonnull TreeMap<Integer, Entry<String, String>> orderedData, 
			@Nonnull List<String> lines, @Nonnull List<String> emptyLines, 
			@Nonnull String entryAvailable, @Nonnull String noDataAvailable, @Nonnull String noNameAvailable, 
			@Nonnull String noScoreAvailable, int firstUpdateDelay, int updateInterval) {
		
		this.plugin = AlonsoLeaderboards.getInstance();
		
		this.pluginName = plugin.getDescription().getName();
		this.leaderboardIdentifier = leaderboardIdentifier.toLowerCase();
		this.leaderboardsStringData = orderedData;
		// update() skips STRING data, so this order type is only a label and the caller's map
		// order is what gets shown.
		this.orderType = OrderType.DESCENDING;

		this.lines = lines.stream().map(x -> x == null ? "" : x).collect(Collectors.toList());
		this.emptyLines = emptyLines.stream().map(x -> x == null ? "" : x).collect(Collectors.toList());
		
		if (this.lines.size() < 4) {
			while (this.lines.size() < 4) {
				this.lines.add("");
			}
		}
		
		if (this.emptyLines.size() < 4) {
			while (this.emptyLines.size() < 4) {
				this.emptyLines.add("");
			}
		}

		this.entryAvailable = entryAvailable;
		this.noDataAvailable = noDataAvailable;
		this.noNameAvailable = noNameAvailable;
		this.noScoreAvailable = noScoreAvailable;
		this.firstUpdateDelay = Math.max(0, firstUpdateDelay);
		this.updateInterval = Math.max(1, updateInterval);
		this.scoreType = ScoreType.STRING;
		setDefaultMessages();
	}

	public boolean isRelational() {
		return relational;
	}

	public String getPluginName() {
		return pluginName;
	}

	public String getLeaderboardIdentifier() {
		return leaderboardIdentifier;
	}

	public List<String> getLines() {
		return lines;
	}

	public List<String> getEmptyLines() {
		return emptyLines;
	}

	public String getEntryAvailable() {
		return entryAvailable;
	}

	public String getNoDataAvailable() {
		return noDataAvailable;
	}

	public String getNoNameAvailable() {
		return noNameAvailable;
	}

	public String getNoScoreAvailable() {
		return noScoreAvailable;
	}
	
	public String getGuiDisplayname() {
		return guiDisplayname;
	}
	
	public List<String> getGuiLore() {
		return guiLore;
	}
	
	public abstract void playEffect(Location location);

	public ScoreType getScoreType() {
		return scoreType;
	}

	public abstract void reloadMessages();

	/**
	 * Copies numberData's entries into a list and sorts them by their double value. Equal scores
	 * keep HashMap iteration order, since List.sort is stable. With {a=3, b=7, c=5}, DESCENDING
	 * gives 1=b, 2=c, 3=a and ASCENDING gives 1=a, 2=c, 3=b.
	 */
	public void update() {
		if (scoreType == ScoreType.NUMBER) {
			if (plugin.debugModeEnabled) {
				LocalUtils.logp("LeaderboardExpansion reordering numberData for '"+this.leaderboardIdentifier+"'. Size: "+this.numberData.size());
			}
			// Clearing first stops ranks from an earlier, larger data set from lingering past the
			// new last place.
			leaderboardsNumberData.clear();
			List<Entry<String, ? extends Number>> sortedEntries = new ArrayList<>(numberData.entrySet());
			if (orderType == OrderType.ASCENDING) {
				sortedEntries.sort(Comparator.comparingDouble(e -> e.getValue().doubleValue()));
			} else { //DESCENDING
				// The arguments are swapped against the ascending comparator to give highest-first
				// order.
				sortedEntries.sort((e1, e2) -> Double.compare(e2.getValue().doubleValue(), e1.getValue().doubleValue()));
			}
			
            int index = 1;
            
            if (relational) {
				// The number constructors never create the string map, so it is made here on the
				// first relational run.
				if (leaderboardsStringData == null) {
					leaderboardsStringData = new TreeMap<>();
				} else {
					leaderboardsStringData.clear();
				}
			}

			if (relational) {
				for (Entry<String, ? extends Number> e : sortedEntries) {
					if (plugin.debugModeEnabled) {
						LocalUtils.logp("Index: "+index+" Data: "+e.getKey()+" Score: "+e.getValue());
					}
					leaderboardsNumberData.put(index, e);
					if (relational) {
						// Both maps receive the same rank for each name; a name missing from
						// displayDataMap is shown as "§7Error".
						leaderboardsStringData.put(index, new AbstractMap.SimpleEntry<>(e.getKey(), displayDataMap.getOrDefault(e.getKey(), "§7Error")));
					}
					index++;
				}
			} else {
				for (Entry<String, ? extends Number> e : sortedEntries) {
					if (plugin.debugModeEnabled) {
						LocalUtils.logp("Index: "+index+" Data: "+e.getKey()+" Score: "+e.getValue());
					}
					leaderboardsNumberData.put(index, e);
					index++;
				}
			}
		} else {
			if (plugin.debugModeEnabled) {
				LocalUtils.logp("LeaderboardExpansion update method was called but leaderboard doesn't require ordering. Skipping..");
			}
		}
	}
	
	/**
	 * Only swaps references; the rankings change at the next update().
	 */
	protected void setNumberData(HashMap<String, ? extends Number> data, HashMap<String, String> displayDataMap) {
		this.numberData = data;
		this.displayDataMap = displayDataMap;
	}

	protected void setNumberData(HashMap<String, ? extends Number> data) {
		this.numberData = data;
	}

	public TreeMap<Integer, Entry<String, ? extends Number>> getLeaderboardsNumberData() {
		return leaderboardsNumberData;
	}

	public TreeMap<Integer, Entry<String, String>> getLeaderboardsStringData() {
		return leaderboardsStringData;
	}

	/**
	 * Cancels the update task, removes the expansion and the identifier from its plugin's identifiers and calls the unregister event.
	 */
	public void unregister() {
		// Cancelling first stops a pending run from re-sorting after the expansion has been
		// removed.
		if (bukkitTask != null) {
			bukkitTask.cancel();
		}
		Leaderboards leaderboards = AlonsoLeaderboards.getInstance().leaderboards;
		leaderboards.getLeaderboardExpansionsMap().remove(leaderboardIdentifier);

		if (leaderboards.getPluginsIdentifiersMap().containsKey(pluginName)) {
			Set<String> list = leaderboards.getPluginsIdentifiersMap().get(pluginName);
			list.remove(leaderboardIdentifier);

			LocalUtils.logp("LeaderboardExpansion for '"+leaderboardIdentifier+"' is unregistered!");

			// A plugin whose last identifier is removed is dropped from the map entirely.
			if (list.size() == 0) {
				leaderboards.getPluginsIdentifiersMap().remove(pluginName);
			}
		}
		// The event is fired even when the identifier was not registered.
		LeaderboardExpansionUnregisterEvent event = new LeaderboardExpansionUnregisterEvent(
				pluginName,
				leaderboardIdentifier, LeaderboardExpansionUnregisterEvent.Reason.EXPANSION);
		Bukkit.getPluginManager().callEvent(event);
	}

	/**
	 * Fills NPC and GUI texts from the plugin's global defaults; setMessages() can later override
	 * them.
	 */
	private void setDefaultMessages() {
		this.defaultNPCsRank = plugin.messages.defaultNPCsRank;
		this.defaultNPCsEmpty = plugin.messages.defaultNPCsEmpty;
		this.guiTitle = plugin.messages.defaultGuiTitle;
		this.guiDisplayname = plugin.messages.defaultGuiDisplayname;
		this.guiLore = plugin.messages.defaultGuiLore;
	}

	protected void setMessages(List<String> lines, List<String> emptyLines, String entryAvailable,
							   String noDataAvailable, String noNameAvailable, String noScoreAvailable, int firstUpdateDelay, int updateInterval,
							   String defaultNPCsRank, String defaultNPCsEmpty, String guiTitle, String guiDisplayname,List<String> guiLore, boolean relational) {
		// Unlike the constructors, setMessages() also colorizes every non-null line.
		this.lines = lines.stream().map(x -> x == null ? "" : LocalUtils.colorize(x)).collect(Collectors.toList());
		this.emptyLines = emptyLines.stream().map(x -> x == null ? "" : LocalUtils.colorize(x)).collect(Collectors.toList());

		if (this.lines.size() < 4) {
			while (this.lines.size() < 4) {
				this.lines.add("");
			}
		}

		if (this.emptyLines.size() < 4) {
			while (this.emptyLines.size() < 4) {
				this.emptyLines.add("");
			}
		}

		this.entryAvailable = LocalUtils.colorize(entryAvailable);
		this.noDataAvailable = LocalUtils.colorize(noDataAvailable);
		this.noNameAvailable = LocalUtils.colorize(noNameAvailable);
		this.noScoreAvailable = LocalUtils.colorize(noScoreAvailable);

		this.firstUpdateDelay = Math.max(0, firstUpdateDelay);
		this.updateInterval = Math.max(1, updateInterval);

		// Null, empty or "none", in any case, disables the default; any other text is colorized.
		this.defaultNPCsRank = defaultNPCsRank == null
				|| defaultNPCsRank.equalsIgnoreCase("none") || defaultNPCsRank.isEmpty() ? null :
				LocalUtils.colorizeNull(defaultNPCsRank);

		this.defaultNPCsEmpty = defaultNPCsEmpty == null
				|| defaultNPCsEmpty.equalsIgnoreCase("none") || defaultNPCsEmpty.isEmpty() ? null :
				LocalUtils.colorizeNull(defaultNPCsEmpty);
		
		this.guiTitle = LocalUtils.colorize(guiTitle);
		this.guiDisplayname = LocalUtils.colorize(guiDisplayname);
		this.guiLore = LocalUtils.colorize(guiLore);

		this.relational = relational;
	}

	public boolean hasDefaultNPCsEmpty() {
		return defaultNPCsEmpty != null;
	}

	public String getDefaultNPCsEmpty() {
		return defaultNPCsEmpty;
	}

	public boolean hasDefaultNPCsRank() {
		return defaultNPCsRank != null;
	}
	
	public String getGuiTitle() {
		return guiTitle;
	}

	public String getDefaultNPCsRank() {
		return defaultNPCsRank;
	}

	public int getFirstUpdateDelay() {
		return firstUpdateDelay;
	}

	public int getUpdateInterval() {
		return updateInterval;
	}

	protected void setOrderType(OrderType orderType) {
		this.orderType = orderType;
	}

	public OrderType getOrderType() {
		return orderType;
	}

	public void saveData() {
		// Only placeholder-backed expansions persist data; the others keep their scores in memory.
		if (isPlaceholderExpansion) {
			placeholderExpansion.saveData();
		}
	}

	public void register() {
		if (bukkitTask != null) {
			bukkitTask.cancel();
		}
		Leaderboards leaderboards = AlonsoLeaderboards.getInstance().leaderboards;

		boolean replacement = false;

		if (leaderboards.getPluginsIdentifiersMap().containsKey(pluginName)) {
			// The identifier is added to the plugin's set before the duplicate check, so a
			// replacement keeps it there only once because it is a Set.
			leaderboards.getPluginsIdentifiersMap().get(pluginName).add(leaderboardIdentifier);
		} else {
			Set<String> plugins = new HashSet<>();
			plugins.add(leaderboardIdentifier);
			leaderboards.getPluginsIdentifiersMap().put(pluginName, plugins);
		}

		// The old expansion's timer is cancelled so two timers never refresh the same identifier.
		if (leaderboards.getLeaderboardExpansionsMap().containsKey(leaderboardIdentifier)) {
			LocalUtils.logp("LeaderboardExpansion for '"+leaderboardIdentifier+"' is already registered. Replacing current one..");
			replacement = true;
			// The replaced expansion's timer stops with it
			LeaderboardExpansion replaced = leaderboards.getLeaderboardExpansionsMap().get(leaderboardIdentifier);
			if (replaced.bukkitTask != null) {
				replaced.bukkitTask.cancel();
			}
		} else {
			LocalUtils.logp("LeaderboardExpansion for '"+leaderboardIdentifier+"' successfully registered!");
		}
		// The put comes before the timer so the staggering count includes this expansion. With a
		// 2-minute delay, a 10-minute interval and 3 expansions registered, the first run comes
		// after 2*1200+15 = 2415 ticks and then every 12000+15 = 12015 ticks.
		leaderboards.getLeaderboardExpansionsMap().put(leaderboardIdentifier, this);

		// Minutes converted to ticks, staggered by 5 ticks per registered expansion
		bukkitTask = new BukkitRunnable() {
			public void run() {
				if (plugin.debugModeEnabled) {
					LocalUtils.logp("Updating '"+leaderboardIdentifier+"' leaderboard task timer! CODE: L54ER5");
				}
				// Placeholder-backed expansions refresh their player data and reload it instead of
				// sorting here.
				if (isPlaceholderExpansion) {
					placeholderExpansion.updatePlayers();
					placeholderExpansion.loadData(); 
				} else {
					update(); //sorting data
				}
				// Redraws the displays for this identifier after the data has been refreshed, so
				// they show the new ranks.
				plugin.leaderboards.updateLeaderboardByIdentifier(leaderboardIdentifier);
			}
		}.runTaskTimer(plugin, (firstUpdateDelay*20L*60L)+(5L*(leaderboards.getLeaderboardExpansionsMap().size())),
				(updateInterval*20L*60L)+(5L*(leaderboards.getLeaderboardExpansionsMap().size())));

		// The replacement flag tells listeners whether an earlier expansion under this identifier
		// was replaced.
		LeaderboardExpansionRegisterEvent event = new LeaderboardExpansionRegisterEvent(pluginName, leaderboardIdentifier, replacement);
		Bukkit.getPluginManager().callEvent(event);
	}
}
