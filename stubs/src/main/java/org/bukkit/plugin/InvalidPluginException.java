// Stand-in for Bukkit's InvalidPluginException.
package org.bukkit.plugin;

public class InvalidPluginException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidPluginException(Throwable cause) {
		super(cause);
	}
}
