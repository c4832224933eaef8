/*
 * Checks leaderboards fed by PlaceholderAPI values: creating them by console command, when a
 * player's value is read and stored, and how the plug-in's own %alonsoleaderboards_...%
 * placeholders answer. Values come from the Host stats map through the stat expansion, so a test
 * sets a stat before a player joins or quits and then ticks the server past the wait it needs.
 * console() sends a subcommand and returns the console's last message, and expect() resolves
 * placeholder keys for a player and compares each with its expected text. Further tests cover the
 * ascending and decimal file flags, values that are unresolved or not numbers, NPC texts set to
 * none, and the answers given for bad flags or when PlaceholderAPI is off.
 */
package com.selnebex.alonsoleaderboards;

import static com.selnebex.alonsoleaderboards.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import com.selnebex.alonsoleaderboards.others.LeaderboardData;

import me.clip.placeholderapi.PlaceholderAPI;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

class PlaceholderLeaderboardTest {
	/**
	 * A minimal leaderboard file that reads the stat_kills placeholder and keeps every flag at its
	 * default.
	 */
	private static final String KILLS = "Leaderboard:\n  Placeholder: '%stat_kills%'\n";
	/**
	 * Two stored entries with scores 7 and 3, so they rank 1 and 2 and rank 3 is empty.
	 */
	private static final String DATA = "Data:\n  a:\n    Name: Steve\n    Score: 7\n  b:\n    Name: Alex\n    Score: 3\n";

	private static String console(String line) {
		// Sent from the console, so no player permission or location is involved.
		server.dispatchCommand(server.getConsoleSender(), "alonsoleaderboards " + line);
		List<String> messages = server.getConsoleSender().getMessages();
		return messages.get(messages.size() - 1);
	}

	/** Key, expected value (null: the placeholder stays as written), key, expected... */
	private static void expect(Player player, String... pairs) {
		for (int i = 0; i < pairs.length; i += 2) {
			String text = "%alonsoleaderboards_" + pairs[i] + "%";
			// A null expectation means the text must come back unchanged, so the plug-in left that
			// placeholder unanswered; the placeholder text doubles as the assertion message.
			assertEquals(pairs[i + 1] == null ? text : pairs[i + 1], PlaceholderAPI.setPlaceholders(player, text), text);
		}
	}

	@Test
	void placeholderCommandStoresValuesOnJoinQuitAndTimer() throws Exception {
		fresh();
		// Creating a board through the command writes its leaderboard file but stores no player
		// until someone's value is read.
		assertEquals(plugin.messages.placeholderLeaderboardCreated.replace("{IDENTIFIER}", "kills"), console("placeholder kills %stat_kills%"));
		assertTrue(read("leaderboards/kills.yml").contains("%stat_kills%"));
		assertFalse(read("data/kills.yml").contains("Steve"));
		stats.put("Steve.kills", "7");
		StandInPlayer steve = join("Steve", false);
		// After 29 ticks the value is still not stored, and the 30th tick stores it, so the read
		// on join waits 30 ticks.
		server.tick(29);
		assertFalse(read("data/kills.yml").contains("Steve"));
		server.tick(1);
		assertTrue(read("data/kills.yml").contains("Score: 7"));
		stats.put("Steve.kills", "9");
		// Quitting stores the value at once, here the new 9 rather than the 7 read on join.
		server.quit(steve);
		assertTrue(read("data/kills.yml").contains("Score: 9"));
		stats.put("Alex.kills", "5");
		StandInPlayer alex = join("Alex", false);
		server.tick(30);
		stats.put("Alex.kills", "25");
		// The ranking placeholders read a list that the timer refreshes, not the stored file, so
		// right after the read on join rank 1 still gives the empty-rank text.
		expect(alex, "ranking_name_kills_1", "§7None");
		// After 1200 more ticks the timer has read the online player again and refreshed the list:
		// 25 is stored and ranks first, with the quit player's 9 second.
		server.tick(1200);
		assertTrue(read("data/kills.yml").contains("Score: 25"));
		expect(alex, "ranking_name_kills_1", "Alex", "ranking_score_kills_2", "9");
	}

	@Test
	void linkedPlaceholderRanksByNumberAndShowsText() throws Exception {
		fresh();
		// A linked board takes two placeholders: the first is the number it ranks by, the second
		// the text shown as the score.
		assertEquals(plugin.messages.linkedPlaceholderLeaderboardCreated.replace("{IDENTIFIER}", "top"), console("linkedplaceholder top %stat_kills% %stat_title%"));
		stats.put("Steve.kills", "5");
		stats.put("Steve.title", "Knight");
		stats.put("Alex.kills", "8");
		stats.put("Alex.title", "King");
		StandInPlayer steve = join("Steve", false);
		join("Alex", false);
		server.tick(1300);
		// Ranked by kills, 8 before 5, the rank lines show the title text in place of the number,
		// and the score placeholder for rank 2 also returns text.
		expect(steve, "ranking_top_1", "§e#1 §bAlex §7- §eKing", "ranking_score_top_2", "Knight", "ranking_name_top_2", "Steve");
	}

	@Test
	void ownPlaceholdersAnswerAsTheHookSays() throws Exception {
		// The second board's identifier, top_kills, contains an underscore, so these keys check
		// that it is still read whole.
		fresh("leaderboards/kills.yml", KILLS, "data/kills.yml", DATA, "leaderboards/top_kills.yml", KILLS, "data/top_kills.yml", DATA);
		StandInPlayer steve = join("Steve", false);
		// Plain ranking keys give empty-rank texts past the last entry, while the fixed_ variants
		// leave those ranks unanswered; position gives a named player's rank, the asking player's
		// own rank when no name follows, and 0 for a name that is not ranked.
		expect(steve, "version", plugin.getDescription().getVersion(), "developer", "ExampleDeveloper",
				"ranking_top_kills_2", "§e#2 §bAlex §7- §e3", "ranking_top_kills_3", "§7No data available",
				"ranking_fixed_top_kills_1", "§e#1 §bSteve §7- §e7", "ranking_fixed_top_kills_3", null,
				"ranking_name_top_kills_2", "Alex", "ranking_name_top_kills_3", "§7None",
				"ranking_name_fixed_top_kills_1", "Steve", "ranking_name_fixed_top_kills_3", null,
				"ranking_score_top_kills_1", "7", "ranking_score_top_kills_3", "§70",
				"ranking_score_fixed_top_kills_2", "3", "ranking_score_fixed_top_kills_3", null,
				"ranking_position_kills_Alex", "2", "ranking_position_kills", "1", "ranking_position_kills_Bob", "0",
				"ranking_position_fixed_kills_Alex", "2", "ranking_position_fixed_kills_Bob", null);
	}

	@Test
	void fileFlagsSetOrderAndDecimals() throws Exception {
		// The time board ranks ascending and keeps decimals, while kills uses the defaults, which
		// rank descending without decimals.
		fresh("leaderboards/kills.yml", KILLS, "leaderboards/time.yml", "Leaderboard:\n  Placeholder: '%stat_time%'\n  Descending: false\n  Decimal: true\n");
		stats.put("Steve.kills", "12.9");
		stats.put("Steve.time", "2.5");
		stats.put("Alex.kills", "3");
		stats.put("Alex.time", "1.25");
		StandInPlayer steve = join("Steve", false);
		join("Alex", false);
		server.tick(1300);
		// Without the Decimal flag, 12.9 ranks and shows as 12, cut down rather than rounded to
		// 13.
		assertFalse(read("data/kills.yml").contains("12.9"));
		expect(steve, "ranking_name_kills_1", "Steve", "ranking_score_kills_1", "12", "ranking_name_time_1", "Alex", "ranking_score_time_1", "1.25");
	}

	@Test
	void unresolvedAndNonNumericValuesAreNotStored() throws Exception {
		// The relational top board needs two placeholders; each player misses one of the two
		// values, so neither is stored there.
		fresh("leaderboards/kills.yml", KILLS, "leaderboards/top.yml", "Leaderboard:\n  Placeholder: '%stat_kills%'\n  Relational: true\n  Relational-placeholder: '%stat_title%'\n");
		stats.put("Steve.title", "Knight");
		stats.put("Alex.kills", "4");
		join("Steve", false);
		StandInPlayer alex = join("Alex", false);
		server.tick(30);
		// A stat with no value leaves the placeholder unresolved, and that text is not stored as a
		// score.
		assertFalse(read("data/kills.yml").contains("Steve"));
		assertTrue(read("data/kills.yml").contains("Score: 4"));
		assertFalse(read("data/top.yml").contains("Name"));
		// A value that is not a number is ignored on quit, and the earlier stored 4 stays.
		stats.put("Alex.kills", "lots");
		server.quit(alex);
		assertTrue(read("data/kills.yml").contains("Score: 4"));
		assertFalse(read("data/kills.yml").contains("lots"));
	}

	@Test
	void noneNpcTextsHideTheNpcName() throws Exception {
		// Sets the template's Rank text for NPCs to none; the replace only works if the default
		// line matches exactly.
		String template = resource("template.yml").replace("Rank: '&e#{RANKING} &b{PLAYER} &7- &e{SCORE}'", "Rank: none");
		fresh("template.yml", template, "leaderboards/kills.yml", KILLS, "data/kills.yml", "Data:\n  a:\n    Name: Steve\n    Score: 7\n");
		StandInPlayer admin = join("Admin", true);
		for (int rank = 1; rank <= 2; rank++) {
			// Signs at x = 1 for rank 1 and x = -1 for rank 2 keep the two boards apart, and rank
			// 2 has no entry.
			Block sign = server.getWorld().setBlock(3 - 2 * rank, 64, 0, Material.OAK_SIGN);
			admin.writeSign(sign, "[alonsoleader]", "kills", "" + rank);
			admin.lookAt(sign);
			admin.performCommand("alonsoleaderboards npc");
		}
		// Both the filled rank and the empty rank got an NPC.
		assertEquals(2, plugin.leaderboards.getLeaderboardsNPCMap().size());
		for (LeaderboardData board : plugin.leaderboards.getLeaderboardsNPCMap().values()) {
			NPC npc = board.getNPC();
			// With the text set to none, the NPC name is a lone reset code and its nameplate is
			// turned off.
			assertEquals("§r", npc.getName());
			assertEquals(false, npc.data().get(NPC.NAMEPLATE_VISIBLE_METADATA));
		}
	}

	@Test
	void badFlagsAndMissingPlaceholderApiAreAnswered() throws Exception {
		fresh("leaderboards/kills.yml", KILLS);
		// A bad decimal flag, then a bad order flag and a bad decimal flag on the linked command
		// are each answered with their own error, and none of them creates a file.
		assertEquals(plugin.messages.placeholderLeaderboardErrorDecimal, console("placeholder deaths %stat_deaths% true 1"));
		assertEquals(plugin.messages.linkedPlaceholderLeaderboardErrorOrder, console("linkedplaceholder deaths %stat_deaths% %stat_title% up"));
		assertEquals(plugin.messages.linkedPlaceholderLeaderboardErrorDecimal, console("linkedplaceholder deaths %stat_deaths% %stat_title% false no"));
		assertFalse(new File(plugin.getDataFolder(), "leaderboards/deaths.yml").exists());
		// An identifier that already exists is refused.
		assertEquals(plugin.messages.placeholderLeaderboardError, console("placeholder kills %stat_deaths%"));
		// With PlaceholderAPI disabled before the restart, both create commands report it as
		// disabled, and the existing kills board is not loaded, so opening it gives the
		// invalid-identifier message.
		plugins.disablePlugin(plugins.getPlugin("PlaceholderAPI"));
		restart();
		assertEquals(plugin.messages.placeholderLeaderboardDisabled, console("placeholder deaths %stat_deaths%"));
		assertEquals(plugin.messages.linkedPlaceholderLeaderboardDisabled, console("linkedplaceholder deaths %stat_deaths% %stat_title%"));
		StandInPlayer admin = join("Admin", true);
		admin.performCommand("alonsoleaderboards open kills");
		assertTrue(admin.getMessages().contains(plugin.messages.createInvalidIdentifier.replace("{IDENTIFIER}", "kills")));
	}
}
