// Stand-in for the server console: prints what it is sent and keeps it for tests; holds every permission.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.ConsoleCommandSender;

public class StandInConsole implements ConsoleCommandSender {
	private final List<String> messages = new ArrayList<>();

	@Override
	public synchronized void sendMessage(String message) {
		messages.add(message);
		System.out.println(ChatColor.stripColor(message));
	}

	public synchronized List<String> getMessages() {
		return new ArrayList<>(messages);
	}

	@Override
	public String getName() {
		return "CONSOLE";
	}

	@Override
	public boolean hasPermission(String name) {
		return true;
	}
}
