package com.selnebex.alonsoleaderboards.utils;

import com.selnebex.alonsoleaderboards.AlonsoLeaderboards;
import com.selnebex.alonsoleaderboards.others.FileManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Shared helpers: the plugin contract, server version and type detection, enable and disable
 * texts, and the update checker.
 */
public class AlonsoUtils {
	// Colour prefixes used in console lines
	public static String first = "§b";
	public static String second = "§e";
	
	// Kept from the enable text so the disable text can name the plugin
	private static String pluginName = "";
	
	/**
	 * What the utilities need from the main class.
	 */
	public interface AlonsoPlugin {
		AlonsoLeaderboards getMain();
		PluginUtils getPluginUtils();
		FileManager getFiles();
		JavaPlugin getPlugin();
	}
	
	public enum ServerType {
		SPIGOT, PAPER, BUKKIT
	}
	
	/**
	 * One value per minor version. Older versions read as v1_8 and unknown newer ones as the
	 * newest.
	 */
	public enum ServerVersion {
		v1_8, v1_9, v1_10, v1_11, v1_12, v1_13, v1_14, v1_15, v1_16, v1_17, v1_18, v1_19, v1_20, v1_21;
		
		public boolean isNewerEqualThanV1_13() {
			return ordinal() >= v1_13.ordinal();
		}
		
		public boolean isNewerEqualThanV1_16() {
			return ordinal() >= v1_16.ordinal();
		}
		
		public boolean isOlderEqualThan(ServerVersion version) {
			return ordinal() <= version.ordinal();
		}
		
		// Legacy means before the 1.13 material names
		public boolean isLegacy() {
			return ordinal() < v1_13.ordinal();
		}
		
		public static ServerVersion fromMinor(int minor) {
			int index = Math.max(0, Math.min(values().length-1, minor-8));
			return values()[index];
		}
	}
	
	/**
	 * Minor version from a Bukkit version such as "1.20.4-R0.1-SNAPSHOT" (20). A major version
	 * above 1 or an unreadable version gives Integer.MAX_VALUE, which counts as the newest.
	 */
	private static int getMinorVersion() {
		String[] parts = Bukkit.getBukkitVersion().split("-")[0].split("\\.");
		try {
			if(parts.length < 2 || Integer.parseInt(parts[0]) > 1) {
				return Integer.MAX_VALUE;
			}
			return Integer.parseInt(parts[1]);
		} catch (NumberFormatException e) {
			return Integer.MAX_VALUE;
		}
	}
	
	public static ServerType getServerType() {
		if(classExists("com.destroystokyo.paper.PaperConfig") || classExists("io.papermc.paper.configuration.Configuration")) {
			return ServerType.PAPER;
		}
		if(classExists("org.spigotmc.SpigotConfig")) {
			return ServerType.SPIGOT;
		}
		return ServerType.BUKKIT;
	}
	
	private static boolean classExists(String name) {
		try {
			Class.forName(name);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
	
	public static void sendEnableText(AlonsoPlugin plugin) {
		pluginName = plugin.getPlugin().getDescription().getName();
		LocalUtils.log(first+pluginName+" "+second+"v"+plugin.getPlugin().getDescription().getVersion()+" §7is enabling..");
	}
	
	public static void sendDisableText() {
		LocalUtils.log(first+pluginName+" §7has been disabled!");
	}
	
	/**
	 * Logs the server type and version. Versions older than 1.8 are not supported; newer unknown
	 * ones run as the newest known.
	 */
	public static boolean isSupported() {
		int minor = getMinorVersion();
		String type = LocalUtils.firstCase(getServerType().toString());
		if(minor < 8) {
			LocalUtils.loge("Server version "+Bukkit.getBukkitVersion()+" ("+type+") is not supported!");
			return false;
		}
		if(minor > 21) {
			LocalUtils.logp("Server version "+Bukkit.getBukkitVersion()+" ("+type+") is newer than the tested ones. Running as 1.21..");
			return true;
		}
		LocalUtils.logp("Server version "+Bukkit.getBukkitVersion()+" ("+type+") is supported!");
		return true;
	}
	
	public static class PluginUtils {
		@SuppressWarnings("unused")
		private AlonsoPlugin plugin;
		private ServerVersion serverVersion;
		
		public PluginUtils(AlonsoPlugin plugin) {
			this.plugin = plugin;
			this.serverVersion = ServerVersion.fromMinor(getMinorVersion());
		}
		
		// Each hook is checked live, so a plugin disabled later reads as missing
		public boolean isCitizensSupported() {
			return Bukkit.getPluginManager().isPluginEnabled("Citizens");
		}
		
		public boolean isPlaceholderApiSupported() {
			return Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI");
		}
		
		public boolean isProtocolLibSupported() {
			return Bukkit.getPluginManager().isPluginEnabled("ProtocolLib");
		}
		
		public boolean isNbtApiSupported() {
			return Bukkit.getPluginManager().isPluginEnabled("NBTAPI");
		}
		
		public ServerVersion getServerVersion() {
			return serverVersion;
		}
	}
	
	/**
	 * Reads the newest version off the main thread. When it differs from this plugin's version the
	 * message is logged and, with notify, sent to permitted players who join afterwards.
	 */
	public static class Updater implements Listener {
		private AlonsoPlugin plugin;
		private String resourceID;
		private boolean notify;
		private String permission;
		private String message;
		private String updateMessage = null;
		
		public Updater(AlonsoPlugin plugin, String resourceID, boolean notify, String permission, String message) {
			this.plugin = plugin;
			this.resourceID = resourceID;
			this.notify = notify;
			// Null means every player is notified
			this.permission = permission;
			this.message = message == null ? "&eA new version ({VERSION}) is available!" : message;
			Bukkit.getScheduler().runTaskAsynchronously(plugin.getPlugin(), this::checkUpdates);
		}
		
		private void checkUpdates() {
			String address = plugin.getFiles().getConfig().get().getString("Updates.Url", "https://api.spigotmc.org/legacy/update.php?resource="+resourceID);
			String newestVersion;
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(5000);
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
					newestVersion = reader.readLine();
				}
				if(newestVersion == null) {
					throw new IOException("empty answer");
				}
				newestVersion = newestVersion.trim();
			} catch (Exception e) {
				String error = e.toString();
				// Logged on the main thread, one line and no stack trace
				Bukkit.getScheduler().runTask(plugin.getPlugin(), () -> LocalUtils.loge("Couldn't check for updates: "+error));
				return;
			}
			if(newestVersion.equals(plugin.getPlugin().getDescription().getVersion())) {
				return;
			}
			updateMessage = LocalUtils.colorize(message.replace("{VERSION}", newestVersion));
			// Back on the main thread to log and register the join listener
			Bukkit.getScheduler().runTask(plugin.getPlugin(), () -> {
				LocalUtils.logp(updateMessage);
				if(notify) {
					plugin.getPlugin().getServer().getPluginManager().registerEvents(this, plugin.getPlugin());
				}
			});
		}
		
		@EventHandler
		public void onJoin(PlayerJoinEvent e) {
			if(permission == null || e.getPlayer().hasPermission(permission)) {
				e.getPlayer().sendMessage(updateMessage);
			}
		}
	}
}
