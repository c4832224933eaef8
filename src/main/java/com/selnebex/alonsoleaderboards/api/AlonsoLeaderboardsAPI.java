package com.selnebex.alonsoleaderboards.api;

import com.selnebex.alonsoleaderboards.AlonsoLeaderboards;
import com.selnebex.alonsoleaderboards.enums.ScoreType;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class AlonsoLeaderboardsAPI {
	
	/**
	 * Read once when this class loads. Every method reaches the shared leaderboards through this
	 * reference.
	 */
	private static AlonsoLeaderboards plugin = AlonsoLeaderboards.getInstance();

	/**
	 * Gets all registered leaderboard identifiers.
	 * 
	 * @return registered leaderboard identifiers
	 */
	@Nonnull
    public static List<String> getRegisteredIdentifiers() {
		// Returns a copy of the key set, so changing the returned list leaves the registry
		// unchanged.
		return new ArrayList<>(plugin.leaderboards.getLeaderboardExpansionsMap().keySet());
	}

    /**
	 * Check if a leaderboard expansion is registered under the given identifier.
	 * 
	 * @param leaderboardIdentifier leaderboard identifier
	 * @return leaderboard expansion exists or not
	 */
	public static boolean isIdentifierRegistered(@Nonnull String leaderboardIdentifier) {
		// Identifiers are stored lower-cased when an expansion is built, so only a lower-case
		// identifier matches here and in the lookups below.
		return plugin.leaderboards.getLeaderboardExpansionsMap().containsKey(leaderboardIdentifier);
	}

    /**
	 * Check if a leaderboard has an entry at the given ranking.
	 * 
	 * @param leaderboardIdentifier leaderboard identifier
	 * @param key ranking
	 * @return ranking exists or not
	 */
	@Nullable
	public static boolean hasRanking(@Nonnull String leaderboardIdentifier, int key) {
	    // Rankings start at 1, so zero and negative keys never match.
	    if (key < 1) return false;
	    if (plugin.leaderboards.getLeaderboardExpansionsMap().containsKey(leaderboardIdentifier)) {
	    	LeaderboardExpansion leaderboardExpansion = plugin.leaderboards.getLeaderboardExpansionsMap().get(leaderboardIdentifier);
			// String boards and relational boards keep their ranks in the string map. Only plain
			// number boards use the number map.
			if (leaderboardExpansion.getScoreType() == ScoreType.STRING || leaderboardExpansion.isRelational()) {
				return leaderboardExpansion.getLeaderboardsStringData().containsKey(key);
			} else {
				return leaderboardExpansion.getLeaderboardsNumberData().containsKey(key);
			}
		}
		return false;
	}

	/**
	 * Get a ranking player name and score number/string and return null if not found.
	 * 
	 * @param leaderboardIdentifier leaderboard identifier
	 * @param key ranking
	 * @return the player name and score of that ranking, return null if not found
	 */
	@Nullable
	public static Entry<String, Object> getRanking(@Nonnull String leaderboardIdentifier, int key) {
		if (key < 1) return null;
		if (plugin.leaderboards.getLeaderboardExpansionsMap().containsKey(leaderboardIdentifier)) {
			LeaderboardExpansion leaderboardExpansion = plugin.leaderboards.getLeaderboardExpansionsMap().get(leaderboardIdentifier);
			// A relational number board returns its display text as the score, not the raw number.
			if (leaderboardExpansion.getScoreType() == ScoreType.NUMBER) {
				if (leaderboardExpansion.isRelational()) {
					if (leaderboardExpansion.getLeaderboardsStringData().containsKey(key)) {
						Entry<String, String> pair = leaderboardExpansion.getLeaderboardsStringData().get(key);
						// Returns a new entry, so setting its value does not touch the stored
						// pair.
						return new AbstractMap.SimpleEntry<>(pair.getKey(), pair.getValue());
					}
				} else {
					if (leaderboardExpansion.getLeaderboardsNumberData().containsKey(key)) {
						Entry<String, ? extends Number> pair = leaderboardExpansion.getLeaderboardsNumberData().get(key);
						return new AbstractMap.SimpleEntry<>(pair.getKey(), pair.getValue());
					}
				}
			} else {
				if (leaderboardExpansion.getLeaderboardsStringData().containsKey(key)) {
					Entry<String, String> pair = leaderboardExpansion.getLeaderboardsStringData().get(key);
					return new AbstractMap.SimpleEntry<>(pair.getKey(), pair.getValue());
				}
			}
		}
		return null;
	}

	/**
	 * Try to find a ranking by a player name and return null if not found.
	 * 
	 * @param leaderboardIdentifier leaderboard identifier
	 * @param playername player name
	 * @return the ranking, player name and score of that ranking, return null if not found
	 */
	@Nullable
	public static Entry<Integer, Map.Entry<String, Object>> getRanking(@Nonnull String leaderboardIdentifier, @Nonnull String playername) {
		// Ranks are scanned from 1 upward, and the first name that matches regardless of case
		// wins. A name listed twice reports its lowest rank number.
		if (plugin.leaderboards.getLeaderboardExpansionsMap().containsKey(leaderboardIdentifier)) {
			LeaderboardExpansion leaderboardExpansion = plugin.leaderboards.getLeaderboardExpansionsMap().get(leaderboardIdentifier);
			if (leaderboardExpansion.getScoreType() == ScoreType.STRING || leaderboardExpansion.isRelational()) {
				for (Entry<Integer, Entry<String, String>> pair : leaderboardExpansion.getLeaderboardsStringData().entrySet()) {
					if (pair.getValue().getKey().equalsIgnoreCase(playername)) {
						return new AbstractMap.SimpleEntry<>(pair.getKey(), new AbstractMap.SimpleEntry<>(pair.getValue().getKey(), pair.getValue().getValue()));
					}
				}
			} else {
				for (Entry<Integer, ? extends Entry<String, ? extends Number>> pair : leaderboardExpansion.getLeaderboardsNumberData().entrySet()) {
					if (pair.getValue().getKey().equalsIgnoreCase(playername)) {
						return new AbstractMap.SimpleEntry<>(pair.getKey(), new AbstractMap.SimpleEntry<>(pair.getValue().getKey(), pair.getValue().getValue()));
					}
				}
			}
		}
		return null;
	}
}
