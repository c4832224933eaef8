// Stand-in for Bukkit's CommandMap interface (implemented by standin.StandInCommandMap).
package org.bukkit.command;

public interface CommandMap {
	boolean register(String fallbackPrefix, Command command);

	boolean dispatch(CommandSender sender, String commandLine);
}
