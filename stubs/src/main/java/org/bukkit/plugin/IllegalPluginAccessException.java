// Stand-in for Bukkit's IllegalPluginAccessException.
package org.bukkit.plugin;

public class IllegalPluginAccessException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public IllegalPluginAccessException(String message) {
		super(message);
	}
}
