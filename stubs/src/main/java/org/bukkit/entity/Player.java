// Stand-in for Bukkit's Player interface (implemented in memory by standin.StandInPlayer).
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, CommandSender, OfflinePlayer {
	void playSound(Location location, Sound sound, float volume, float pitch);

	Block getTargetBlock(Set<Material> transparent, int maxDistance);

	boolean performCommand(String command);
}
