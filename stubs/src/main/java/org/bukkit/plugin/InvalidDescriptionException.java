// Stand-in for Bukkit's InvalidDescriptionException (no Minecraft server here).
package org.bukkit.plugin;

public class InvalidDescriptionException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidDescriptionException() {
		super();
	}

	public InvalidDescriptionException(String message) {
		super(message);
	}

	public InvalidDescriptionException(Throwable cause) {
		super(cause);
	}

	public InvalidDescriptionException(Throwable cause, String message) {
		super(message, cause);
	}
}
