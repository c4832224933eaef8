// Stand-in for Bukkit's command map: commands by name, alias and "prefix:name"; dispatches a command line.
package standin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;

public class StandInCommandMap implements CommandMap {
	private final Map<String, Command> knownCommands = new HashMap<>();
	private final Logger logger;

	StandInCommandMap(Logger logger) {
		this.logger = logger;
	}

	@Override
	public synchronized boolean register(String fallbackPrefix, Command command) {
		String prefix = fallbackPrefix.toLowerCase(Locale.ENGLISH).trim();
		String label = command.getName().toLowerCase(Locale.ENGLISH).trim();
		knownCommands.put(prefix + ":" + label, command);
		// A label or alias already taken keeps its command; the prefixed form still reaches this one
		boolean registered = knownCommands.putIfAbsent(label, command) == null;
		for (String alias : command.getAliases()) {
			alias = alias.toLowerCase(Locale.ENGLISH).trim();
			knownCommands.put(prefix + ":" + alias, command);
			knownCommands.putIfAbsent(alias, command);
		}
		return registered;
	}

	private synchronized Command getCommand(String name) {
		return knownCommands.get(name.toLowerCase(Locale.ENGLISH));
	}

	@Override
	public boolean dispatch(CommandSender sender, String commandLine) {
		String[] parts = commandLine.trim().split(" +");
		String label = parts[0].startsWith("/") ? parts[0].substring(1) : parts[0];
		Command command = getCommand(label);
		if (command == null) {
			return false;
		}
		// Catches every exception, logs it and tells the sender, where Bukkit's SimpleCommandMap
		// rethrows it as a CommandException.
		try {
			command.execute(sender, label, Arrays.copyOfRange(parts, 1, parts.length));
		} catch (Throwable e) {
			logger.log(Level.SEVERE, "Unhandled exception executing '" + commandLine + "'", e);
			sender.sendMessage("An internal error occurred while attempting to perform this command");
		}
		return true;
	}
}
