// Stand-in for Bukkit's BlockState interface: a snapshot of a block, written back by update().
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.material.MaterialData;

public interface BlockState {
	Location getLocation();

	MaterialData getData();

	boolean update();
}
