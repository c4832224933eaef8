// Stand-in for Bukkit's Effect enum: only a few effects (no renderer here).
package org.bukkit;

public enum Effect {
	MOBSPAWNER_FLAMES
}
