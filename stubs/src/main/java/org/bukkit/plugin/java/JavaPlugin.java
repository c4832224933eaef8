// Stand-in for Bukkit's JavaPlugin: the base class of a plug-in, set up by standin.StandInPluginManager.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	private boolean enabled = false;
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private ClassLoader classLoader;

	public final void init(Server server, PluginDescriptionFile description, File dataFolder, ClassLoader classLoader) {
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
		this.classLoader = classLoader;
	}

	public final String getName() {
		return description.getName();
	}

	public final PluginDescriptionFile getDescription() {
		return description;
	}

	public final File getDataFolder() {
		return dataFolder;
	}

	public final Server getServer() {
		return server;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	/** Bukkit marks the plug-in enabled before onEnable runs, and disabled after onDisable. */
	public final void setEnabled(boolean enabled) {
		// Here isEnabled still returns true while onDisable runs; Bukkit's JavaPlugin sets the
		// flag before calling onEnable or onDisable, and its setEnabled is protected.
		if (this.enabled != enabled) {
			if (enabled) {
				this.enabled = true;
				onEnable();
			} else {
				try {
					onDisable();
				} finally {
					this.enabled = false;
				}
			}
		}
	}

	public InputStream getResource(String filename) {
		try {
			URL url = classLoader.getResource(filename);
			if (url == null) {
				return null;
			}
			URLConnection connection = url.openConnection();
			connection.setUseCaches(false);
			return connection.getInputStream();
		} catch (IOException e) {
			return null;
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}
}
