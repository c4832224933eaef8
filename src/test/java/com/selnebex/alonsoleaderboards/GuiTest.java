/*
 * Checks the paged top-players inventory that a sign board opens: its title, heads, lore and page
 * buttons. config() cuts the head slots to three, so the four stored players fill two pages.
 * start() builds that board on a freshly started plug-in, with an operator who wrote the sign.
 * Each test clicks through the player helpers and then calls after(), which ticks so that the
 * plug-in's scheduled open or page turn has run before the view is read.
 */
package com.selnebex.alonsoleaderboards;

import static com.selnebex.alonsoleaderboards.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.meta.SkullMeta;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

class GuiTest {

	/** The default config with three head slots a page, so four entries make two pages. */
	private static String config() {
		// The regex replaces the whole quoted Slots value, whatever the default lists, with slots
		// 0 to 2.
		return resource("config.yml").replaceAll("Slots: '.*'", "Slots: '0,1,2'");
	}

	/** The kills leaderboard of four players, and a standing sign board for rank 1 with a head above it. */
	private static StandInPlayer start(String config) throws Exception {
		// The scores 10, 5, 3 and 1 are all different, so the descending order is fixed: three
		// heads on page 1 and one on page 2.
		fresh("config.yml", config, "leaderboards/kills.yml", "Leaderboard:\n  Placeholder: '%stat_kills%'\n",
				"data/kills.yml", "Data:\n  a: {Name: Alice, Score: 10}\n  b: {Name: Bob, Score: 5}\n  c: {Name: Carl, Score: 3}\n  d: {Name: Dan, Score: 1}\n");
		StandInPlayer player = join("Admin", true);
		// The head is placed above the sign before the sign is written, so the board picks it up
		// as its head when it is created.
		server.getWorld().setBlock(0, 65, 0, Material.PLAYER_HEAD);
		player.writeSign(server.getWorld().setBlock(0, 64, 0, Material.OAK_SIGN), "[alonsoleader]", "kills", "1");
		server.tick(1);
		return player;
	}

	private static Block sign() {
		return server.getWorld().getBlockAt(0, 64, 0);
	}

	private static Block head() {
		return server.getWorld().getBlockAt(0, 65, 0);
	}

	/** What the player has open once the click's tasks ran. */
	private static InventoryView after(StandInPlayer player) {
		server.tick(2);
		return player.getOpenInventory();
	}

	private static SkullMeta meta(InventoryView view, int slot) {
		return (SkullMeta) view.getTopInventory().getItem(slot).getItemMeta();
	}

	@Test
	void rightClickOnSignOpensPagedGui() throws Exception {
		StandInPlayer player = start(config());
		player.rightClick(sign());
		InventoryView view = after(player);
		// Four entries over three slots a page, rounded up, give the page count of 2.
		assertEquals("§8Top players (1/2)", view.getTitle());
		String[] names = { "Alice", "Bob", "Carl" };
		for (int i = 0; i < 3; i++) {
			assertEquals(names[i], meta(view, i).getOwner());
			assertEquals("§eRanking #" + (i + 1), meta(view, i).getDisplayName());
		}
		assertEquals(Arrays.asList("§7Player: §bAlice", "§7Score: §e10"), meta(view, 0).getLore());
		Inventory top = view.getTopInventory();
		// Slot 3 is not a head slot, so it stays empty even though a fourth entry exists.
		assertNull(top.getItem(3));
		// Slots 45 and 53 are the first and last slots of the bottom row of a six-row inventory,
		// where the page buttons sit.
		assertEquals("§ePrevious page", top.getItem(45).getItemMeta().getDisplayName());
		assertEquals("§eNext page", top.getItem(53).getItemMeta().getDisplayName());
	}

	@Test
	void pageButtonsTurnPagesWithinBounds() throws Exception {
		StandInPlayer player = start(config());
		player.rightClick(sign());
		InventoryView first = after(player);
		// Clicks inside the GUI come back cancelled, so items cannot be taken out.
		assertTrue(player.click(0).isCancelled());
		player.click(45);
		// Previous on page 1 does nothing: the very same view object is still open, not a reopened
		// one.
		assertSame(first, after(player));
		player.click(53);
		InventoryView second = after(player);
		assertEquals("§8Top players (2/2)", second.getTitle());
		assertEquals("Dan", meta(second, 0).getOwner());
		assertNull(second.getTopInventory().getItem(1));
		player.click(53);
		// Next on the last page is ignored in the same way.
		assertSame(second, after(player));
		player.click(45);
		assertEquals("Alice", meta(after(player), 0).getOwner());
	}

	@Test
	void headAndCommandOpenItAndOptionsSwitchOpenersOff() throws Exception {
		StandInPlayer player = start(config());
		player.rightClick(head());
		assertEquals("§8Top players (1/2)", after(player).getTitle());
		player.closeInventory();
		player.performCommand("alonsoleaderboards open kills");
		assertEquals("Alice", meta(after(player), 0).getOwner());
		// A second start with both opener options off; after that, clicking the sign or the head
		// opens nothing, so the player has no view at all.
		player = start(config().replace("Sign: true", "Sign: false").replace("Head: true", "Head: false"));
		player.rightClick(sign());
		player.rightClick(head());
		assertNull(after(player));
	}
}
