// Stand-in for Bukkit's SkullMeta interface (the owner of a head item).
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

public interface SkullMeta extends ItemMeta {
	String getOwner();

	boolean setOwner(String owner);

	boolean setOwningPlayer(OfflinePlayer owner);
}
