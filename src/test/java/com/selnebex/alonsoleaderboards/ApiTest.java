/*
 * Tests the public API from a separately loaded plugin named ApiOther. It registers expansions,
 * queries rankings, and unregisters expansions either by a call or by disabling the owning plugin.
 * It also checks that the events fired by board clicks reach the other plugin's listener, and that
 * cancelling them keeps the GUI closed.
 */
package com.selnebex.alonsoleaderboards;

import static com.selnebex.alonsoleaderboards.Host.*;
import static com.selnebex.alonsoleaderboards.api.AlonsoLeaderboardsAPI.*;
import static org.junit.jupiter.api.Assertions.*;

import com.selnebex.alonsoleaderboards.api.LeaderboardExpansion;
import com.selnebex.alonsoleaderboards.api.events.*;
import com.selnebex.alonsoleaderboards.enums.OrderType;

import java.io.ByteArrayInputStream;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.TreeMap;

import net.citizensnpcs.api.event.NPCRightClickEvent;

import org.bukkit.Location;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

class ApiTest {

	/** Another plug-in: keeps the leaderboard events it gets and cancels the cancellable ones. */
	public static class Other extends JavaPlugin implements Listener {
		final List<Event> got = new ArrayList<>();

		private void got(Event event) {
			got.add(event);
			// Cancelling every cancellable event lets the tests check that the plugin respects a
			// listener's cancellation.
			if (event instanceof Cancellable) {
				((Cancellable) event).setCancelled(true);
			}
		}

		@EventHandler
		public void on(LeaderboardExpansionRegisterEvent e) {
			got(e);
		}

		@EventHandler
		public void on(LeaderboardExpansionUnregisterEvent e) {
			got(e);
		}

		@EventHandler
		public void on(LeaderboardSignCreatedEvent e) {
			// Sign-creation events are recorded directly, without the cancelling step.
			got.add(e);
		}

		@EventHandler
		public void on(LeaderboardSignInteractEvent e) {
			got(e);
		}

		@EventHandler
		public void on(LeaderboardHeadRightClickEvent e) {
			got(e);
		}

		@EventHandler
		public void on(LeaderboardArmorstandRightClickEvent e) {
			got(e);
		}

		@EventHandler
		public void on(LeaderboardNPCRightClickEvent e) {
			got(e);
		}

		/** Whether an event of the type came; for an expansion event, one for "plugin:identifier". */
		boolean got(Class<?> type, String expansion) {
			// A null expansion matches any event of the type. A non-null one should only be passed
			// with the register or unregister event types, because expansion(e) casts to those and
			// is reached only after the isInstance check.
			return got.stream().anyMatch(e -> type.isInstance(e) && (expansion == null || expansion.equals(expansion(e))));
		}

		private static String expansion(Event e) {
			if (e instanceof LeaderboardExpansionRegisterEvent) {
				LeaderboardExpansionRegisterEvent registered = (LeaderboardExpansionRegisterEvent) e;
				return registered.getPluginName() + ":" + registered.getLeaderboardIdentifier();
			}
			LeaderboardExpansionUnregisterEvent unregistered = (LeaderboardExpansionUnregisterEvent) e;
			return unregistered.getPluginName() + ":" + unregistered.getLeaderboardIdentifier();
		}
	}

	/** The other plug-in, enabled afresh with its listener registered. */
	private static Other other() throws Exception {
		if (plugins.getPlugin("ApiOther") == null) {
			// Loaded only once; later calls reuse the same instance, main class, ApiOther name and
			// events list.
			plugins.loadPlugin(new PluginDescriptionFile(new ByteArrayInputStream("name: ApiOther\nversion: 1\nmain: com.selnebex.alonsoleaderboards.ApiTest$Other\n".getBytes())), ApiTest.class.getClassLoader());
		}
		Other other = (Other) plugins.getPlugin("ApiOther");
		// Disabling first means the plugin is freshly enabled whatever its state. Bukkit drops a
		// plugin's listeners when it is disabled, so they are registered again after enabling.
		plugins.disablePlugin(other);
		plugins.enablePlugin(other);
		plugins.registerEvents(other, other);
		return other;
	}

	@AfterEach
	void disableOther() {
		plugins.disablePlugin(plugins.getPlugin("ApiOther"));
	}

	@Test
	void expansionOfAnotherPluginAnswersApiUntilUnregisteredOrDisabled() throws Exception {
		fresh();
		Other other = other();
		HashMap<String, Integer> scores = new HashMap<>();
		scores.put("Alex", 5);
		scores.put("Bob", 9);
		List<String> lines = Arrays.asList("{PLAYER}");
		// In descending order Bob (9) ranks 1 and Alex (5) ranks 2. The identifier "Coins" is
		// looked up as "coins" below.
		LeaderboardExpansion coins = new LeaderboardExpansion(other, "Coins", scores, OrderType.DESCENDING, lines, lines, "", "", "", "", 1, 1) {
			public void playEffect(Location location) {
			}

			public void reloadMessages() {
			}
		};
		// A replaced expansion's timer stops: its update no longer runs
		int[] replacedUpdates = new int[1];
		// Registered first under the same identifier, then replaced by coins.register(); the
		// counter shows whether its update still runs.
		new LeaderboardExpansion(other, "Coins", scores, OrderType.DESCENDING, lines, lines, "", "", "", "", 1, 1) {
			public void playEffect(Location location) {
			}

			public void reloadMessages() {
			}

			public void update() {
				replacedUpdates[0]++;
			}
		}.register();
		coins.register();
		int updatesBefore = replacedUpdates[0];
		// If the replaced expansion's timer were still running, the counter would have grown over
		// 2500 ticks.
		server.tick(2500);
		assertEquals(updatesBefore, replacedUpdates[0]);
		TreeMap<Integer, Entry<String, String>> ranks = new TreeMap<>();
		ranks.put(1, new SimpleEntry<>("Cleo", "gold"));
		// This constructor takes ranks that are already made: rank 1 maps to (Cleo, gold).
		new LeaderboardExpansion(other, "titles", ranks, lines, lines, "", "", "", "", 1, 1) {
			public void playEffect(Location location) {
			}

			public void reloadMessages() {
			}
		}.register();
		assertTrue(other.got(LeaderboardExpansionRegisterEvent.class, "ApiOther:coins"));
		assertTrue(isIdentifierRegistered("coins"));
		List<String> identifiers = getRegisteredIdentifiers();
		Collections.sort(identifiers);
		assertEquals(Arrays.asList("coins", "titles"), identifiers);
		assertEquals(new SimpleEntry<>("Bob", 9), getRanking("coins", 1));
		// The name lookup ignores case: "alex" gives rank 2 with (Alex, 5).
		assertEquals(new SimpleEntry<>(2, new SimpleEntry<>("Alex", 5)), getRanking("coins", "alex"));
		assertEquals(new SimpleEntry<>(1, new SimpleEntry<>("Cleo", "gold")), getRanking("titles", "cleo"));
		assertTrue(hasRanking("coins", 2));
		// Only two players have scores, so rank 3 does not exist.
		assertFalse(hasRanking("coins", 3));

		coins.unregister();
		assertFalse(isIdentifierRegistered("coins"));
		assertTrue(other.got(LeaderboardExpansionUnregisterEvent.class, "ApiOther:coins"));
		assertNull(getRanking("coins", 1));
		// Disabling the owner unregisters its remaining expansion, titles, and fires the
		// unregister event for it.
		plugins.disablePlugin(other);
		assertFalse(isIdentifierRegistered("titles"));
		assertTrue(other.got(LeaderboardExpansionUnregisterEvent.class, "ApiOther:titles"));
	}

	@Test
	void listenerGetsEventsAndCancellingClicksKeepsGuiShut() throws Exception {
		Other other = other();
		StandInPlayer admin = DisplaysTest.board();
		// Both commands link to the board the admin is looking at, made by DisplaysTest.board().
		admin.performCommand("alonsoleaderboards armorstand");
		admin.performCommand("alonsoleaderboards npc");
		StandInPlayer guest = join("Guest", false);
		guest.rightClick(server.getWorld().getBlockAt(0, 64, 3));
		guest.rightClick(server.getWorld().getBlockAt(0, 65, 3));
		guest.rightClick(DisplaysTest.stand());
		plugins.callEvent(new NPCRightClickEvent(DisplaysTest.npc(), guest));
		// The two ticks let any scheduled GUI opening run; no inventory opens because the listener
		// cancelled each click.
		server.tick(2);
		assertNull(guest.getOpenInventory());
		for (Class<?> type : new Class<?>[] { LeaderboardSignCreatedEvent.class, LeaderboardSignInteractEvent.class, LeaderboardHeadRightClickEvent.class, LeaderboardArmorstandRightClickEvent.class, LeaderboardNPCRightClickEvent.class }) {
			assertTrue(other.got(type, null), type.getName());
		}
	}
}
