/*
 * Holds permission node names read from the main config and can register a node with the server's
 * plugin manager. The constructor loads the names through reloadMessages, which can be called
 * again to refresh them.
 */
package com.selnebex.alonsoleaderboards.others;

import com.selnebex.alonsoleaderboards.utils.AlonsoUtils;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;

public class Permissions {
	private AlonsoUtils.AlonsoPlugin plugin;
	public String adminPermission;
	public String mainPermission;
	public String placePermission;
	public String breakPermission;
	
	public Permissions(AlonsoUtils.AlonsoPlugin plugin) {
		this.plugin = plugin;
		reloadMessages();
	}
	
	public void reloadMessages() {
		FileConfiguration config = plugin.getFiles().getConfig().get();
		adminPermission = config.getString("Permissions.Admin","alonsoleaderboards.admin");
		// Falls back to the same node as the admin permission when the key is absent.
		mainPermission = config.getString("Permissions.Main","alonsoleaderboards.admin");
		// The comparison ignores case, so None or NONE also leave mainPermission null, and the
		// other three nodes get no such treatment.
		if(mainPermission.equalsIgnoreCase("none")) {
			mainPermission=null;
		}
		placePermission = config.getString("Permissions.Place","alonsoleaderboards.place");
		breakPermission = config.getString("Permissions.Break","alonsoleaderboards.break");
	}
	
	/**
	 * Builds a Permission with the given default and registers it. Registering a duplicate name
	 * throws, and the catch turns a repeat call for the same node into a no-op.
	 */
	public void addPermission(String permission,PermissionDefault permissionDefault) {
		try{
			Bukkit.getServer().getPluginManager().addPermission(new Permission(permission,permissionDefault));
		}catch (IllegalArgumentException iae) {} // permission is already registered
	}
}
