// Stand-in for Bukkit's ArmorStand interface.
package org.bukkit.entity;

public interface ArmorStand extends LivingEntity {
}
