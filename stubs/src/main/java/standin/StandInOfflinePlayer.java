// Stand-in for a player known to the server but not online (offline-mode unique id from the name).
package standin;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.OfflinePlayer;

public class StandInOfflinePlayer implements OfflinePlayer {
	private final String name;

	public StandInOfflinePlayer(String name) {
		this.name = name;
	}

	static UUID offlineId(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public UUID getUniqueId() {
		return offlineId(name);
	}

	@Override
	public boolean isOnline() {
		return false;
	}
}
