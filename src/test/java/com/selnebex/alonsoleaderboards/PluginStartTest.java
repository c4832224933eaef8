/*
 * Checks what the plug-in does on enable and disable: it writes the default files, registers its
 * listener, placeholder expansion and command, loads its leaderboards, and saves in-memory scores
 * when it is disabled. It also checks that config auto-update puts missing keys back from the
 * defaults while keeping changed values, and that it leaves the file as written when the option is
 * off. The update check is pointed first at a local HTTP server that answers with a newer version,
 * then at a port with nothing listening, to see who is told and that a failed check logs one line.
 */
package com.selnebex.alonsoleaderboards;

import static com.selnebex.alonsoleaderboards.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import com.selnebex.alonsoleaderboards.others.PlaceholderExpansion;
import com.sun.net.httpserver.HttpServer;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.block.SignChangeEvent;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

class PluginStartTest {

	@Test
	void startWritesDefaultsAndHooksEverything() throws Exception {
		fresh("leaderboards/kills.yml", "Leaderboard:\n  Placeholder: '%stat_kills%'\n");
		// After a fresh start each default file must be exactly the jar's resource.
		for (String file : new String[] { "config.yml", "template.yml", "leaderboards.yml" }) {
			assertEquals(resource(file), read(file), file);
		}
		assertTrue(Arrays.stream(SignChangeEvent.getHandlerList().getRegisteredListeners()).anyMatch(listener -> listener.getPlugin() == plugin));
		StandInPlayer player = join("Steve", false);
		// The version placeholder answers with the plugin.yml version.
		assertEquals("1.0.0", PlaceholderAPI.setPlaceholders(player, "%alonsoleaderboards_version%"));
		assertTrue(server.dispatchCommand(server.getConsoleSender(), "alonsoleaderboards help"));
		assertTrue(plugin.leaderboards.getLeaderboardExpansionsMap().containsKey("kills"));

		// Stored in memory only, then saved by onDisable
		stats.put("Steve.kills", "7");
		((PlaceholderExpansion) plugin.leaderboards.getLeaderboardExpansionsMap().get("kills")).savePlayer(player);
		// savePlayer only keeps the score in memory, so it shows up in data/kills.yml only once
		// disabling saves it.
		plugins.disablePlugin(plugin);
		assertTrue(read("data/kills.yml").contains("Score: 7"));
	}

	@Test
	void autoUpdateAddsMissingKeysAndKeepsValues() throws Exception {
		// Removes Delay and the Aliases list and changes the default skin, to see which keys come
		// back and which value is kept.
		String config = resource("config.yml").replace("  Delay: 30\n", "").replace("Default-skin: ExampleDev", "Default-skin: Notch")
				.replace("  Aliases:\n    - alonsoleaderboard\n    - aleaderboard\n    - aleaderboards\n", "");
		fresh("config.yml", config);
		YamlConfiguration saved = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "config.yml"));
		assertEquals(30, saved.getInt("Options.Delay"));
		assertEquals(Arrays.asList("alonsoleaderboard", "aleaderboard", "aleaderboards"), saved.getStringList("Options.Aliases"));
		assertEquals("Notch", saved.getString("Options.Default-skin"));
		// The restored default is also the value the running plug-in uses.
		assertEquals(30, plugin.delay);

		String off = config.replace("Auto-update-configuration: true", "Auto-update-configuration: false");
		fresh("config.yml", off);
		// With auto-update off, the file is left exactly as written, missing keys and all.
		assertEquals(off, read("config.yml"));
	}

	@Test
	void updateCheckTellsConsoleAndPermittedJoiners() throws Exception {
		// Port 0 lets the system choose a free port, which is read back through getAddress.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			// The body ends in a newline, yet the expected message below shows the version without
			// it.
			byte[] answer = "2.0.0\n".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		http.start();
		try {
			fresh("config.yml", updates("http://127.0.0.1:" + http.getAddress().getPort() + "/"));
			// Two ticks let the scheduled check report before the console is read.
			server.tick(2);
			String message = "§eA new version §b2.0.0 §eof this plugin is available!";
			assertTrue(server.getConsoleSender().getMessages().stream().anyMatch(line -> line.endsWith(message)));
			// An operator who joins afterwards gets only the update message, and a non-operator
			// gets nothing.
			assertEquals(Arrays.asList(message), join("Admin", true).getMessages());
			assertEquals(Arrays.asList(), join("Guest", false).getMessages());
		} finally {
			http.stop(0);
		}

		int closedPort;
		// Binding port 0 and then closing the socket gives a port with nothing listening, so the
		// connection is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		// Only console lines from this second start are counted.
		int before = server.getConsoleSender().getMessages().size();
		fresh("config.yml", updates("http://127.0.0.1:" + closedPort + "/"));
		server.tick(2);
		List<String> lines = server.getConsoleSender().getMessages();
		// The unreachable URL logs exactly one failure line.
		assertEquals(1, lines.subList(before, lines.size()).stream().filter(line -> line.contains("Couldn't check for updates")).count());
	}

	private static String updates(String url) {
		// Turns the check on and adds a Url key on the next line, with the same two-space indent.
		return resource("config.yml").replace("Check-updates: false", "Check-updates: true\n  Url: '" + url + "'");
	}
}
