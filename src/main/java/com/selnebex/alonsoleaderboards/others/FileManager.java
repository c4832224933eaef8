package com.selnebex.alonsoleaderboards.others;

import com.selnebex.alonsoleaderboards.AlonsoLeaderboards;
import com.selnebex.alonsoleaderboards.utils.LocalUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * The plugin's three YAML files in its data folder. A missing file is written from the default
 * in the jar before it is loaded.
 */
public class FileManager {
	private AlonsoLeaderboards plugin;
	private Configuration config;
	private Configuration template;
	private Configuration leaderboards;
	
	public FileManager(AlonsoLeaderboards plugin) {
		this.plugin = plugin;
		if(!plugin.getDataFolder().exists()) {
			plugin.getDataFolder().mkdirs();
		}
		this.config = new Configuration("config.yml");
		this.template = new Configuration("template.yml");
		this.leaderboards = new Configuration("leaderboards.yml");
	}
	
	public Configuration getConfig() {
		return config;
	}
	
	public Configuration getTemplate() {
		return template;
	}
	
	public Configuration getLeaderboards() {
		return leaderboards;
	}
	
	/**
	 * One file and its loaded configuration. reload reads the file again, so unsaved changes are
	 * lost.
	 */
	public class Configuration {
		private String fileName;
		private File file;
		private FileConfiguration configuration;
		
		public Configuration(String fileName) {
			this.fileName = fileName;
			this.file = new File(plugin.getDataFolder(), fileName);
			reload();
		}
		
		public FileConfiguration get() {
			return configuration;
		}
		
		public String getFileName() {
			return fileName;
		}
		
		public void save() {
			try {
				configuration.save(file);
			} catch (IOException e) {
				LocalUtils.loge("Couldn't save "+fileName+" file: "+e.getMessage());
			}
		}
		
		public void reload() {
			if(!file.exists()) {
				// Copied from the jar's default
				try (InputStream defaults = plugin.getResource(fileName)) {
					Files.copy(defaults, file.toPath());
					LocalUtils.logp("File "+fileName+" successfully created!");
				} catch (IOException e) {
					LocalUtils.loge("Couldn't create "+fileName+" file: "+e.getMessage());
				}
			}
			configuration = YamlConfiguration.loadConfiguration(file);
		}
	}
}
