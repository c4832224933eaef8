/*
 * Exposes leaderboard data to PlaceholderAPI. The constructor stores the plugin and identifier,
 * then registers the expansion; after that PlaceholderAPI calls onPlaceholderRequest with the text
 * that follows the identifier prefix. That method tests params against prefixes from most to least
 * specific, lowercases and splits the remainder on underscores, and looks up a
 * LeaderboardExpansion in the plugin's leaderboards map. The expansion's score type and relational
 * flag decide whether number data or string data is read. Variants with "fixed" return null when a
 * rank or player is missing, while the plain variants return the expansion's fallback text or "0".
 */
package com.selnebex.alonsoleaderboards.hooks;

import com.selnebex.alonsoleaderboards.AlonsoLeaderboards;
import com.selnebex.alonsoleaderboards.api.LeaderboardExpansion;
import com.selnebex.alonsoleaderboards.enums.ScoreType;
import com.selnebex.alonsoleaderboards.utils.LocalUtils;

import java.util.Arrays;
import java.util.Map;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Holds no leaderboard data itself: each request reads the plugin's current leaderboards map, so
 * results follow that map's latest contents.
 */
public class PlaceholderAPIHook extends PlaceholderExpansion {
	
    /**
     * Source of the leaderboards map read on every request, and of the plugin description used for
     * the version.
     */
    private AlonsoLeaderboards plugin;
	/**
	 * Prefix PlaceholderAPI matches before the underscore in %identifier_params%; set once in the
	 * constructor.
	 */
	private String identifier;
	
	/**
	 * Registration happens inside the constructor, so the hook answers placeholders as soon as it
	 * is built; both fields are assigned before loadPlaceholders because register() asks for the
	 * identifier.
	 */
	public PlaceholderAPIHook(AlonsoLeaderboards plugin, String identifier) {
		this.plugin = plugin;
		this.identifier = identifier;
		LocalUtils.logp("PlaceholderAPI found! Hooking..");
		loadPlaceholders();
	}

    @Override
    public String onPlaceholderRequest(Player p, String params) {
        // A null player gets no value; the position placeholders below also fall back to
        // p.getName(), which needs a player.
        if (p == null) {
            return null;
        }

        // Constant answers are checked before the prefix branches; these ignore case, while the
        // startsWith prefix tests below are case-sensitive.
        if(params.equalsIgnoreCase("this_is_not_an_easter_egg")) return ChatColor.AQUA+"You found an easter egg!";
        if(params.equalsIgnoreCase("developer")) return "ExampleDeveloper";
        // Reports the version from the plugin description, the same value getVersion returns.
        if(params.equalsIgnoreCase("version")) return plugin.getDescription().getVersion();

        // %<identifier>_ranking_name_fixed_<leaderboard_identifier>_<ranking>%
        if(params.startsWith("ranking_name_fixed_")) {
            // 19 is the length of "ranking_name_fixed_". Example: "ranking_name_fixed_Top_Kills_3"
            // becomes "top_kills_3" and splits into [top, kills, 3]; because of the lowercasing,
            // map keys containing capitals never match.
            String query = params.substring(19).toLowerCase();
            String[] args = query.split("_");
            // A single part holds no rank, so for example "kills" alone yields null.
            if(args.length >= 2) {
                String identifier;
                // The last part is always the rank and everything before it is rejoined, so [top,
                // kills, 3] gives identifier "top_kills".
                if(args.length >= 3) {
                    identifier = String.join("_",Arrays.copyOf(args,args.length-1)); //all but last
                } else {
                    identifier = args[0];
                }
                // Unknown leaderboard identifiers give null.
                if(plugin.leaderboards.getLeaderboardExpansionsMap().containsKey(identifier)) {
                    String rankingString = args[args.length-1];
                    try {
                        LeaderboardExpansion leaderboardExpansion = plugin.leaderboards.getLeaderboardExpansionsMap().get(identifier);
                        // Zero and negative ranks clamp to 1, so "0" reads rank 1; text such as
                        // "abc" or a number beyond int range throws NumberFormatException, which
                        // is caught below.
                        int ranking = Math.max(1,Integer.parseInt(rankingString));
                        // Relational NUMBER boards and STRING boards keep their rows in string
                        // data; only non-relational NUMBER boards use number data. Both maps are
                        // keyed by rank and hold a name-to-score entry.
                        if(leaderboardExpansion.getScoreType() == ScoreType.NUMBER) {
                            if(leaderboardExpansion.isRelational()) { //in relation to another thing
                                // A rank absent from the map, such as rank 12 on a board with 10
                                // rows, takes the else branch.
                                if(leaderboardExpansion.getLeaderboardsStringData().containsKey(ranking)) {
                                    Map.Entry<String,String> entry = leaderboardExpansion.getLeaderboardsStringData().get(ranking);
                                    // The entry key is the name shown at that rank.
                                    return entry.getKey();
                                } else {
                                    // The fixed variant gives null for an empty rank instead of
                                    // fallback text.
                                    return null;
                                }
                            } else {
                                if(leaderboardExpansion.getLeaderboardsNumberData().containsKey(ranking)) {
                                    Map.Entry<String,? extends Number> entry = leaderboardExpansion.getLeaderboardsNumberData().get(ranking);
                                    return entry.getKey();
                                } else {
                                    return null;
                                }
                            }
                        } else {
                            if(leaderboardExpansion.getLeaderboardsStringData().containsKey(ranking)) {
                                Map.Entry<String,String> entry = leaderboardExpansion.getLeaderboardsStringData().get(ranking);
                                return entry.getKey();
                            } else {
                                return null;
                            }
                        }
                    } catch (NumberFormatException exception) {
                        return null;
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
        
        // %<identifier>_ranking_name_<leaderboard_identifier>_<ranking>%
        if(params.startsWith("ranking_name_")) {
            // 13 is the length of "ranking_name_". This branch must follow the fixed one, since
            // "ranking_name_fixed_top_3" also starts with this prefix and would otherwise parse as
            // leaderboard "fixed_top".
            String query = params.substring(13).toLowerCase();
            String[] args = query.split("_");
            if(args.length >= 2) {
                String identifier;
                if(args.length >= 3) {
                    identifier = String.join("_",Arrays.copyOf(args,args.length-1)); //all but last
                } else {
                    identifier = args[0];
                }
                if(plugin.leaderboards.getLeaderboardExpansionsMap().containsKey(identifier)) {
                    String rankingString = args[args.length-1];
                    try {
                        LeaderboardExpansion leaderboardExpansion = plugin.leaderboards.getLeaderboardExpansionsMap().get(identifier);
                        int ranking = Math.max(1,Integer.parseInt(rankingString));
                        if(leaderboardExpansion.getScoreType() == ScoreType.NUMBER) {
                            if(leaderboardExpansion.isRelational()) { //in relation to another thing
                                if(leaderboardExpansion.getLeaderboardsStringData().containsKey(ranking)) {
                                    Map.Entry<String,String> entry = leaderboardExpansion.getLeaderboardsStringData().get(ranking);
                                    return entry.getKey();
                                } else {
                                    // Empty ranks get the expansion's no-name text rather than
                                    // null.
                                    return leaderboardExpansion.getNoNameAvailable();
                                }
                            } else {
                                if(leaderboardExpansion.getLeaderboardsNumberData().containsKey(ranking)) {
                                    Map.Entry<String,? extends Number> entry = leaderboardExpansion.getLeaderboardsNumberData().get(ranking);
                                    return entry.getKey();
                                } else {
                                    return leaderboardExpansion.getNoNameAvailable();
                                }
                            }
                        } else {
                            if(leaderboardExpansion.getLeaderboardsStringData().containsKey(ranking)) {
                                Map.Entry<String,String> entry = leaderboardExpansion.getLeaderboardsStringData().get(ranking);
                                return entry.getKey();
                            } else {
                                return leaderboardExpansion.getNoNameAvailable();
                            }
                        }
                    } catch (NumberFormatException exception) {
                        // A rank that is not an integer still gives null, not the fallback text.
                        return null;
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }

        // %<identifier>_ranking_score_fixed_<leaderboard_identifier>_<ranking>%
        if(params.startsWith("ranking_score_fixed_")) {
            // 20 is the length of "ranking_score_fixed_"; parsing matches the name branches, but
            // the entry value, the score, is returned instead of the key.
            String query = params.substring(20).toLowerCase();
            String[] args = query.split("_");
            if(args.length >= 2) {
                String identifier;
                if(args.length >= 3) {
                    identifier = String.join("_",Arrays.copyOf(args,args.length-1)); //all but last
                } else {
                    identifier = args[0];
                }
                if(plugin.leaderboards.getLeaderboardExpansionsMap().containsKey(identifier)) {
                    String rankingString = args[args.length-1];
                    try {
                        LeaderboardExpansion leaderboardExpansion = plugin.leaderboards.getLeaderboardExpansionsMap().get(identifier);
                        int ranking = Math.max(1,Integer.parseInt(rankingString));
                        if(leaderboardExpansion.getScoreType() == ScoreType.NUMBER) {
                            if(leaderboardExpansion.isRelational()) { //in relation to another thing
                                if(leaderboardExpansion.getLeaderboardsStringData().containsKey(ranking)) {
                                    Map.Entry<String,String> entry = leaderboardExpansion.getLeaderboardsStringData().get(ranking);
                                    return entry.getValue();
                                } else {
                                    return null;
                                }
                            } else {
                                if(leaderboardExpansion.getLeaderboardsNumberData().containsKey(ranking)) {
                                    Map.Entry<String,? extends Number> entry = leaderboardExpansion.getLeaderboardsNumberData().get(ranking);
                                    // Numeric scores are printed with String.valueOf, so an
                                    // Integer 15 prints "15" and a Double 15.0 prints "15.0".
                                    return String.valueOf(entry.getValue());
                                } else {
                                    return null;
                                }
                            }
                        } else {
                            if(leaderboardExpansion.getLeaderboardsStringData().containsKey(ranking)) {
                                Map.Entry<String,String> entry = leaderboardExpansion.getLeaderboardsStringData().get(ranking);
                                return entry.getValue();
                            } else {
                                return null;
                            }
                        }
                    } catch (NumberFormatException exception) {
                        return null;
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }

        // %<identifier>_ranking_score_<leaderboard_identifier>_<ranking>%
        if(params.startsWith("ranking_score_")) {
            // 14 is the length of "ranking_score_"; placed after its fixed variant for the same
            // prefix-overlap reason as the name branches.
            String query = params.substring(14).toLowerCase();
            String[] args = query.split("_");
            if(args.length >= 2) {
                String identifier;
                if(args.length >= 3) {
                    identifier = String.join("_",Arrays.copyOf(args,args.length-1)); //all but last
                } else {
                    identifier = args[0];
                }
                if(plugin.leaderboards.getLeaderboardExpansionsMap().containsKey(identifier)) {
                    String rankingString = args[args.length-1];
                    try {
                        LeaderboardExpansion leaderboardExpansion = plugin.leaderboards.getLeaderboardExpansionsMap().get(identifier);
                        int ranking = Math.max(1,Integer.parseInt(rankingString));
                        if(leaderboardExpansion.getScoreType() == ScoreType.NUMBER) {
                            if(leaderboardExpansion.isRelational()) { //in relation to another thing
                                if(leaderboardExpansion.getLeaderboardsStringData().containsKey(ranking)) {
                                    Map.Entry<String,String> entry = leaderboardExpansion.getLeaderboardsStringData().get(ranking);
                                    return entry.getValue();
                                } else {
                                    // Empty ranks return the expansion's no-score text.
                                    return leaderboardExpansion.getNoScoreAvailable();
                                }
                            } else {
                                if(leaderboardExpansion.getLeaderboardsNumberData().containsKey(ranking)) {
                                    Map.Entry<String,? extends Number> entry = leaderboardExpansion.getLeaderboardsNumberData().get(ranking);
                                    return String.valueOf(entry.getValue());
                                } else {
                                    return leaderboardExpansion.getNoScoreAvailable();
                                }
                            }
                        } else {
                            if(leaderboardExpansion.getLeaderboardsStringData().containsKey(ranking)) {
                                Map.Entry<String,String> entry = leaderboardExpansion.getLeaderboardsStringData().get(ranking);
                                return entry.getValue();
                            } else {
                                return leaderboardExpansion.getNoScoreAvailable();
                            }
                        }
                    } catch (NumberFormatException exception) {
                        return null;
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }

        // %<identifier>_ranking_fixed_<leaderboard_identifier>_<ranking>%
        if(params.startsWith("ranking_fixed_")) {
            // 14 is the length of "ranking_fixed_"; this and both position branches must precede
            // the bare "ranking_" branch, whose prefix all of them share.
            String query = params.substring(14).toLowerCase();
            String[] args = query.split("_");
            if(args.length >= 2) {
                String identifier;
                if(args.length >= 3) {
                    identifier = String.join("_",Arrays.copyOf(args,args.length-1)); //all but last
                } else {
                    identifier = args[0];
                }
                if(plugin.leaderboards.getLeaderboardExpansionsMap().containsKey(identifier)) {
                    String rankingString = args[args.length-1];
                    try {
                        LeaderboardExpansion leaderboardExpansion = plugin.leaderboards.getLeaderboardExpansionsMap().get(identifier);
                        int ranking = Math.max(1,Integer.parseInt(rankingString));
                        if(leaderboardExpansion.getScoreType() == ScoreType.NUMBER) {
                            if(leaderboardExpansion.isRelational()) { //in relation to another thing
                                if(leaderboardExpansion.getLeaderboardsStringData().containsKey(ranking)) {
                                    Map.Entry<String,String> entry = leaderboardExpansion.getLeaderboardsStringData().get(ranking);
                                    // Fills the expansion's entry template, each replace swapping
                                    // every occurrence. Example: template "{RANKING}. {PLAYER} -
                                    // {SCORE}" at rank 2 with entry (Steve, 40) gives "2. Steve -
                                    // 40".
                                    return leaderboardExpansion.getEntryAvailable().replace("{PLAYER}", entry.getKey()).replace("{RANKING}",String.valueOf(ranking)).replace("{SCORE}",entry.getValue());
                                } else {
                                    return null;
                                }
                            } else {
                                if(leaderboardExpansion.getLeaderboardsNumberData().containsKey(ranking)) {
                                    Map.Entry<String,? extends Number> entry = leaderboardExpansion.getLeaderboardsNumberData().get(ranking);
                                    // Same template, with the numeric score turned into text by
                                    // String.valueOf.
                                    return leaderboardExpansion.getEntryAvailable().replace("{PLAYER}", entry.getKey()).replace("{RANKING}",String.valueOf(ranking)).replace("{SCORE}",String.valueOf(entry.getValue()));
                                } else {
                                    return null;
                                }
                            }
                        } else {
                            // STRING boards use the same template; their score is already text.
                            if(leaderboardExpansion.getLeaderboardsStringData().containsKey(ranking)) {
                                Map.Entry<String,String> entry = leaderboardExpansion.getLeaderboardsStringData().get(ranking);
                                return leaderboardExpansion.getEntryAvailable().replace("{PLAYER}", entry.getKey()).replace("{RANKING}",String.valueOf(ranking)).replace("{SCORE}",entry.getValue());
                            } else {
                                return null;
                            }
                        }
                    } catch (NumberFormatException exception) {
                        return null;
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }

        // %<identifier>_ranking_position_fixed_<leaderboard_identifier>_<player>%
        if(params.startsWith("ranking_position_fixed_")) {
            // 23 is the length of "ranking_position_fixed_". Unlike the rank branches, only the
            // first part is the leaderboard identifier and the rest is the player, so
            // "ranking_position_fixed_kills_steve_2" looks up player "steve_2" on "kills".
            String query = params.substring(23).toLowerCase();
            String[] args = query.split("_");
            if(args.length >= 1) {
                String identifier = args[0];
                if(plugin.leaderboards.getLeaderboardExpansionsMap().containsKey(identifier)) {
                    String target;
                    // With no player part, as in "ranking_position_fixed_kills", the requesting
                    // player's own name is used.
                    if(args.length >= 2) {
                        if(args.length >= 3) {
                            // Player names containing underscores are rejoined from the remaining
                            // parts.
                            target = String.join("_", Arrays.copyOfRange(args,1,args.length));
                        } else {
                            target = args[1];
                        }
                    } else {
                        target = p.getName();
                    }
                    LeaderboardExpansion leaderboardExpansion = plugin.leaderboards.getLeaderboardExpansionsMap().get(identifier);
                    if(leaderboardExpansion.getScoreType() == ScoreType.NUMBER) {
                        if(leaderboardExpansion.isRelational()) { //in relation to another thing
                            // Scans the rows and returns the rank of the first whose name equals
                            // the target ignoring case, so the lowercased target still matches
                            // mixed-case names; which match is first follows the map's iteration
                            // order.
                            for (Map.Entry<Integer, Map.Entry<String,String>> entry : leaderboardExpansion.getLeaderboardsStringData().entrySet()) {
                                if(entry.getValue().getKey().equalsIgnoreCase(target)) return String.valueOf(entry.getKey());
                            }
                        } else {
                            for (Map.Entry<Integer, Map.Entry<String,? extends Number>> entry : leaderboardExpansion.getLeaderboardsNumberData().entrySet()) {
                                // Non-relational NUMBER boards are scanned the same way through
                                // number data.
                                if(entry.getValue().getKey().equalsIgnoreCase(target)) return String.valueOf(entry.getKey());
                            }
                        }
                    } else {
                        for (Map.Entry<Integer, Map.Entry<String,String>> entry : leaderboardExpansion.getLeaderboardsStringData().entrySet()) {
                            if(entry.getValue().getKey().equalsIgnoreCase(target)) return String.valueOf(entry.getKey());
                        }
                    }
                }
            }
            // An unknown leaderboard or a player not on the board gives null in the fixed variant.
            return null;
        }

        // %<identifier>_ranking_position_<leaderboard_identifier>_<player>%
        if(params.startsWith("ranking_position_")) {
            // 17 is the length of "ranking_position_"; placed after the fixed variant, which
            // shares this prefix.
            String query = params.substring(17).toLowerCase();
            String[] args = query.split("_");
            if(args.length >= 1) {
                String identifier = args[0];
                if(plugin.leaderboards.getLeaderboardExpansionsMap().containsKey(identifier)) {
                    String target;
                    if(args.length >= 2) {
                        if(args.length >= 3) {
                            target = String.join("_", Arrays.copyOfRange(args,1,args.length));
                        } else {
                            target = args[1];
                        }
                    } else {
                        // A missing player part again defaults to the requester's name.
                        target = p.getName();
                    }
                    LeaderboardExpansion leaderboardExpansion = plugin.leaderboards.getLeaderboardExpansionsMap().get(identifier);
                    if(leaderboardExpansion.getScoreType() == ScoreType.NUMBER) {
                        if(leaderboardExpansion.isRelational()) { //in relation to another thing
                            for (Map.Entry<Integer, Map.Entry<String,String>> entry : leaderboardExpansion.getLeaderboardsStringData().entrySet()) {
                                if(entry.getValue().getKey().equalsIgnoreCase(target)) return String.valueOf(entry.getKey());
                            }
                        } else {
                            for (Map.Entry<Integer, Map.Entry<String,? extends Number>> entry : leaderboardExpansion.getLeaderboardsNumberData().entrySet()) {
                                if(entry.getValue().getKey().equalsIgnoreCase(target)) return String.valueOf(entry.getKey());
                            }
                        }
                    } else {
                        for (Map.Entry<Integer, Map.Entry<String,String>> entry : leaderboardExpansion.getLeaderboardsStringData().entrySet()) {
                            if(entry.getValue().getKey().equalsIgnoreCase(target)) return String.valueOf(entry.getKey());
                        }
                    }
                }
            }
            // Here an unknown leaderboard or an unranked player gives "0" rather than null.
            return "0";
        }
        
        // %<identifier>_ranking_<leaderboard_identifier>_<ranking>%
        if(params.startsWith("ranking_")) {
            // 8 is the length of "ranking_". Checked last because every other ranking prefix also
            // starts with it; for example "ranking_kills_1" reads rank 1 of "kills".
            String query = params.substring(8).toLowerCase();
            String[] args = query.split("_");
            if(args.length >= 2) {
                String identifier;
                if(args.length >= 3) {
                    identifier = String.join("_",Arrays.copyOf(args,args.length-1)); //all but last
                } else {
                    identifier = args[0];
                }
                if(plugin.leaderboards.getLeaderboardExpansionsMap().containsKey(identifier)) {
                    String rankingString = args[args.length-1];
                    try {
                        LeaderboardExpansion leaderboardExpansion = plugin.leaderboards.getLeaderboardExpansionsMap().get(identifier);
                        int ranking = Math.max(1,Integer.parseInt(rankingString));
                        if(leaderboardExpansion.getScoreType() == ScoreType.NUMBER) {
                            if(leaderboardExpansion.isRelational()) { //in relation to another thing
                                if(leaderboardExpansion.getLeaderboardsStringData().containsKey(ranking)) {
                                    Map.Entry<String,String> entry = leaderboardExpansion.getLeaderboardsStringData().get(ranking);
                                    // Formats the row with the entry template, as in the fixed
                                    // variant.
                                    return leaderboardExpansion.getEntryAvailable().replace("{PLAYER}", entry.getKey()).replace("{RANKING}",String.valueOf(ranking)).replace("{SCORE}",entry.getValue());
                                } else {
                                    // Empty ranks return the expansion's no-data text.
                                    return leaderboardExpansion.getNoDataAvailable();
                                }
                            } else {
                                if(leaderboardExpansion.getLeaderboardsNumberData().containsKey(ranking)) {
                                    Map.Entry<String,? extends Number> entry = leaderboardExpansion.getLeaderboardsNumberData().get(ranking);
                                    return leaderboardExpansion.getEntryAvailable().replace("{PLAYER}", entry.getKey()).replace("{RANKING}",String.valueOf(ranking)).replace("{SCORE}",String.valueOf(entry.getValue()));
                                } else {
                                    return leaderboardExpansion.getNoDataAvailable();
                                }
                            }
                        } else {
                            if(leaderboardExpansion.getLeaderboardsStringData().containsKey(ranking)) {
                                Map.Entry<String,String> entry = leaderboardExpansion.getLeaderboardsStringData().get(ranking);
                                return leaderboardExpansion.getEntryAvailable().replace("{PLAYER}", entry.getKey()).replace("{RANKING}",String.valueOf(ranking)).replace("{SCORE}",entry.getValue());
                            } else {
                                return leaderboardExpansion.getNoDataAvailable();
                            }
                        }
                    } catch (NumberFormatException exception) {
                        // A non-integer rank gives null, not the no-data text.
                        return null;
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
        // Params that match no constant and no prefix give null.
        return null;
    }
    
    /**
     * Called once from the constructor; register() hands this expansion to PlaceholderAPI.
     */
    private void loadPlaceholders() {
    	register();
    }

	@Override
	public String getIdentifier() {
		// Returns the identifier given to the constructor, which PlaceholderAPI uses as the
		// placeholder prefix.
		return identifier;
	}

	@Override
	public String getAuthor() {
		return "ExampleDeveloper"; 
	}

	@Override
	public String getVersion() {
		// Reads the version from the plugin description on each call.
		return plugin.getDescription().getVersion();
	}
	
	@Override
	public boolean persist() {
		// Returning true keeps the expansion registered when PlaceholderAPI reloads its
		// expansions.
		return true;
	}
}
