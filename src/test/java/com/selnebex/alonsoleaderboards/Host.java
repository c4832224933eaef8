package com.selnebex.alonsoleaderboards;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.stream.Stream;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

import standin.StandInPlayer;
import standin.StandInPluginManager;
import standin.StandInServer;

/**
 * Plays the host for the tests: one stand-in server for the whole run, with the plug-in loaded from its
 * plugin.yml beside the PlaceholderAPI and Citizens stand-ins.
 */
final class Host {
	static final StandInServer server = new StandInServer(new File("target/server"));
	static final StandInPluginManager plugins = server.getPluginManager();
	static final AlonsoLeaderboards plugin = load();
	/** Values of %stat_<key>% by "<player>.<key>"; a missing one leaves the placeholder unresolved. */
	static final Map<String, String> stats = new HashMap<>();

	private Host() {
	}

	private static AlonsoLeaderboards load() {
		try {
			server.loadStandIns();
			return (AlonsoLeaderboards) plugins.loadPlugin(Host.class.getClassLoader());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the plug-in on an empty world, its folder holding only the given files (path, text, path, text...). */
	static void fresh(String... files) throws IOException {
		plugins.disablePlugin(plugin);
		server.clearWorld();
		stats.clear();
		Path folder = plugin.getDataFolder().toPath();
		if (Files.exists(folder)) {
			try (Stream<Path> paths = Files.walk(folder)) {
				paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		for (int i = 0; i < files.length; i += 2) {
			write(files[i], files[i + 1]);
		}
		plugins.enablePlugin(plugins.getPlugin("PlaceholderAPI"));
		plugins.enablePlugin(plugins.getPlugin("Citizens"));
		new PlaceholderExpansion() {
			@Override
			public String getIdentifier() {
				return "stat";
			}

			@Override
			public String getAuthor() {
				return "tests";
			}

			@Override
			public String getVersion() {
				return "1";
			}

			@Override
			public String onPlaceholderRequest(Player player, String params) {
				return stats.get(player.getName() + "." + params);
			}
		}.register();
		plugins.enablePlugin(plugin);
		server.tick(1);
	}

	/** Disables and enables the plug-in (and the given ones before it), the world kept. */
	static void restart(Plugin... before) {
		plugins.disablePlugin(plugin);
		for (Plugin other : before) {
			plugins.disablePlugin(other);
			plugins.enablePlugin(other);
		}
		plugins.enablePlugin(plugin);
		server.tick(1);
	}

	static void write(String path, String text) throws IOException {
		File file = new File(plugin.getDataFolder(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** The text of a default file in the jar. */
	static String resource(String name) {
		try (InputStream in = plugin.getResource(name); Scanner scanner = new Scanner(in, "UTF-8")) {
			return scanner.useDelimiter("\\A").next();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The last of the messages a player or the console got. */
	static String last(List<String> messages) {
		return messages.get(messages.size() - 1);
	}

	static String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(plugin.getDataFolder(), path).toPath()), StandardCharsets.UTF_8);
	}

	/** A player who joins, an operator or holding the given permissions. */
	static StandInPlayer join(String name, boolean op, String... permissions) {
		return server.join(name, op, permissions);
	}
}
