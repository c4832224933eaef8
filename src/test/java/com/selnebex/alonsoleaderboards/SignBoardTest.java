/*
 * Checks sign leaderboards. Writing [alonsoleader], an identifier and a rank on a sign makes a
 * board that fills the sign lines from the leaderboard's Signs texts and sets the head above it to
 * the ranked player. It saves the identifier, the rank and both locations in leaderboards.yml.
 * start() gives every test the same two-player kills board, and board() builds the wall sign on
 * stone with the head on top before a player writes it. The tests cover who may create and break
 * boards, a listener cancelling creation through LeaderboardSignCreatedEvent, refresh on the
 * timer, empty ranks, a sign removed between refreshes, and the sign, head and armor stand being
 * drawn again after a restart.
 */
package com.selnebex.alonsoleaderboards;

import static com.selnebex.alonsoleaderboards.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.block.Skull;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Item;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

import com.selnebex.alonsoleaderboards.api.events.LeaderboardSignCreatedEvent;

import standin.StandInPlayer;

class SignBoardTest {

	/** Another plug-in that cancels boards made by the player named Rebel. */
	public static class Rebel extends JavaPlugin implements Listener {
		@Override
		public void onEnable() {
			getServer().getPluginManager().registerEvents(this, this);
		}

		@EventHandler
		public void onCreate(LeaderboardSignCreatedEvent e) {
			// Cancels for that one player name and sets cancelled to false for anyone else.
			e.setCancelled(e.getPlayer().getName().equals("Rebel"));
		}
	}

	/** The kills leaderboard with Alice 10 and Bob 5. */
	private static void start() throws Exception {
		// The Rank lines fill player, score and rank in that order, the Empty lines are used for a
		// rank with no entry, and sign lines with no text stay blank.
		fresh("leaderboards/kills.yml", "Leaderboard:\n  Placeholder: '%stat_kills%'\n  Signs:\n    Rank: ['{PLAYER}', '{SCORE}', '#{RANKING}']\n    Empty: [Nobody, '#{RANKING}']\n",
				"data/kills.yml", "Data:\n  a: {Name: Alice, Score: 10}\n  b: {Name: Bob, Score: 5}\n");
	}

	/** A wall sign hanging on stone with a head above the stone, written by the player. */
	private static Block board(StandInPlayer player, String identifier, String rank) {
		server.getWorld().setBlock(0, 64, 0, Material.STONE);
		server.getWorld().setBlock(0, 65, 0, Material.PLAYER_HEAD);
		// The sign hangs on the south face of the stone, so the head at y 65 sits on top of the
		// block the sign is attached to.
		Block sign = server.getWorld().placeWallSign(0, 64, 1, BlockFace.SOUTH);
		player.writeSign(sign, "[alonsoleader]", identifier, rank);
		server.tick(1);
		return sign;
	}

	private static Block head() {
		return server.getWorld().getBlockAt(0, 65, 0);
	}

	private static String[] lines(Block sign) {
		return ((Sign) sign.getState()).getLines();
	}

	private static String owner(Block head) {
		return ((Skull) head.getState()).getOwner();
	}

	/** The one board saved in leaderboards.yml on disk, or null. */
	private static ConfigurationSection saved() {
		ConfigurationSection all = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "leaderboards.yml")).getConfigurationSection("Leaderboards");
		// Returns the first board section, or null when the Leaderboards section is missing or
		// empty, which is how the tests check that a board was removed.
		return all == null || all.getKeys(false).isEmpty() ? null : all.getConfigurationSection(all.getKeys(false).iterator().next());
	}

	@Test
	void writtenSignBecomesBoard() throws Exception {
		start();
		StandInPlayer admin = join("Admin", true);
		// The identifier is written in capitals yet saved as kills, so it is matched regardless of
		// case.
		Block sign = board(admin, "Kills", "1");
		// The three Rank lines fill the first three sign lines, and the fourth stays blank.
		assertArrayEquals(new String[] { "Alice", "10", "#1", "" }, lines(sign));
		assertEquals("Alice", owner(head()));
		ConfigurationSection saved = saved();
		assertEquals("kills", saved.getString("Identifier"));
		assertEquals(1, saved.getInt("Rank"));
		assertEquals(sign.getLocation(), saved.get("Sign"));
		assertEquals(head().getLocation(), saved.get("Head"));
		assertEquals("§aLeaderboard 'kills' created for rank #1!", last(admin.getMessages()));
	}

	@Test
	void badSignInputMakesNoBoard() throws Exception {
		start();
		StandInPlayer admin = join("Admin", true), guest = join("Guest", false);
		// A guest without permission gets no board and no message at all.
		board(guest, "kills", "1");
		assertTrue(guest.getMessages().isEmpty());
		board(admin, "deaths", "1");
		assertEquals("§cThere is no leaderboard with identifier 'deaths'.", last(admin.getMessages()));
		// A rank that is not a number makes no board; the check below finds nothing saved.
		board(admin, "kills", "first");
		Plugin rebel = plugins.loadPlugin(new PluginDescriptionFile(new ByteArrayInputStream(
				"name: SignRebel\nversion: 1\nmain: com.selnebex.alonsoleaderboards.SignBoardTest$Rebel\n".getBytes())), getClass().getClassLoader());
		plugins.enablePlugin(rebel);
		// The Rebel player is an operator, so only the listener's cancel stops this board; the
		// sign is then broken, which leaves air and a dropped sign item.
		Block sign = board(join("Rebel", true), "kills", "1");
		plugins.disablePlugin(rebel);
		assertEquals(Material.AIR, sign.getType());
		assertTrue(server.getWorld().getEntities().stream().anyMatch(e -> e instanceof Item && ((Item) e).getItemStack().getType() == Material.OAK_SIGN));
		assertNull(saved());
		assertTrue(plugin.leaderboards.getLeaderboardsSignLocationMap().isEmpty());
	}

	@Test
	void timerRefreshFollowsRanking() throws Exception {
		start();
		Block sign = board(join("Admin", true), "kills", "1");
		stats.put("Zed.kills", "50");
		join("Zed", false);
		// 1205 ticks covers the read on join and a timer refresh, after which the new top score
		// takes rank 1 on both the sign and the head.
		server.tick(1205);
		assertArrayEquals(new String[] { "Zed", "50", "#1", "" }, lines(sign));
		assertEquals("Zed", owner(head()));
	}

	@Test
	void emptyRankShowsEmptyLinesAndGoneSignDropsBoard() throws Exception {
		start();
		Block sign = board(join("Admin", true), "kills", "3");
		// Rank 3 has no entry, so the two Empty lines show and the head gets the default skin
		// name.
		assertArrayEquals(new String[] { "Nobody", "#3", "", "" }, lines(sign));
		assertEquals("ExampleDev", owner(head()));
		// Setting the block to air fires no break event, so the next timer refresh finds the sign
		// gone and drops the board from memory and from the file.
		sign.setType(Material.AIR);
		server.tick(1205);
		assertTrue(plugin.leaderboards.getLeaderboardsSignLocationMap().isEmpty());
		assertNull(saved());
	}

	@Test
	void boardComesBackAfterRestartWithItsRank() throws Exception {
		start();
		StandInPlayer admin = join("Admin", true);
		// Rank 15 is far past the two entries, so the board draws as empty.
		Block sign = board(admin, "kills", "15");
		// The admin stands south of the sign and faces it, so the armorstand command attaches to
		// this board.
		admin.teleport(new Location(server.getWorld(), 0.5, 64, 4.5));
		admin.lookAt(sign);
		admin.performCommand("alonsoleaderboards armorstand");
		ArmorStand stand = (ArmorStand) server.getWorld().getEntities().stream().filter(e -> e instanceof ArmorStand).findFirst().get();
		// After the restart, replacing the block resets the head and the stand loses its helmet,
		// so only a redraw by the reloaded board can bring them back.
		restart();
		head().setType(Material.STONE);
		head().setType(Material.PLAYER_HEAD);
		stand.getEquipment().setHelmet(null);
		server.tick(1205);
		assertArrayEquals(new String[] { "Nobody", "#15", "", "" }, lines(sign));
		assertEquals("ExampleDev", owner(head()));
		assertEquals("ExampleDev", ((SkullMeta) stand.getEquipment().getHelmet().getItemMeta()).getOwner());
	}

	@Test
	void permittedBreakRemovesBoard() throws Exception {
		start();
		StandInPlayer admin = join("Admin", true);
		// Breaking the sign itself removes the board and its saved entry.
		admin.breakBlock(board(admin, "kills", "1"));
		assertTrue(plugin.leaderboards.getLeaderboardsSignLocationMap().isEmpty());
		assertNull(saved());
		assertEquals("§aLeaderboard 'kills' for rank #1 removed!", last(admin.getMessages()));
	}

	@Test
	void headBreakKeepsSignAndOthersCannotBreak() throws Exception {
		start();
		StandInPlayer admin = join("Admin", true), guest = join("Guest", false);
		Block sign = board(admin, "kills", "1");
		// Guests cannot break the sign or its head: both break events come back cancelled.
		assertTrue(guest.breakBlock(sign).isCancelled());
		assertTrue(guest.breakBlock(head()).isCancelled());
		// Breaking the head only unlinks the head: the board keeps its sign and stays saved,
		// without a Head key.
		admin.breakBlock(head());
		assertEquals("§aHead of leaderboard 'kills' for rank #1 removed!", last(admin.getMessages()));
		assertFalse(saved().contains("Head"));
		assertEquals(sign.getLocation(), saved().get("Sign"));
		assertTrue(plugin.leaderboards.getLeaderboardsSignLocationMap().containsKey(sign.getLocation()));
		assertTrue(plugin.leaderboards.getLeaderboardsHeadsLocationMap().isEmpty());
	}
}
