// Stand-in for Bukkit's Skull block state (a player head).
package org.bukkit.block;

import org.bukkit.OfflinePlayer;

public interface Skull extends BlockState {
	String getOwner();

	boolean setOwner(String name);

	void setOwningPlayer(OfflinePlayer player);
}
