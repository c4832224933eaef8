package com.selnebex.alonsoleaderboards;

import static com.selnebex.alonsoleaderboards.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Scanner;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.event.block.SignChangeEvent;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

class PluginStartTest {

	private static String resource(String name) {
		try (InputStream in = PluginStartTest.class.getClassLoader().getResourceAsStream(name); Scanner scanner = new Scanner(in, "UTF-8")) {
			return scanner.useDelimiter("\\A").next();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	void startWritesDefaultsAndHooksEverything() throws Exception {
		fresh("leaderboards/kills.yml", "Leaderboard:\n  Placeholder: '%stat_kills%'\n");
		for (String file : new String[] { "config.yml", "template.yml", "leaderboards.yml" }) {
			assertEquals(resource(file), read(file), file);
		}
		assertTrue(Arrays.stream(SignChangeEvent.getHandlerList().getRegisteredListeners()).anyMatch(listener -> listener.getPlugin() == plugin));
		StandInPlayer player = join("Steve", false);
		assertEquals("1.0.0", PlaceholderAPI.setPlaceholders(player, "%alonsoleaderboards_version%"));
		assertTrue(server.dispatchCommand(server.getConsoleSender(), "alonsoleaderboards help"));
		assertTrue(plugin.leaderboards.getLeaderboardExpansionsMap().containsKey("kills"));
	}
}
