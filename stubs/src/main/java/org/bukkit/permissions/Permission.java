// Stand-in for Bukkit's Permission: a node and its default.
package org.bukkit.permissions;

public class Permission {
	public static final PermissionDefault DEFAULT_PERMISSION = PermissionDefault.OP;
	private final String name;
	private final PermissionDefault defaultValue;

	public Permission(String name) {
		this(name, DEFAULT_PERMISSION);
	}

	/**
	 * No description or children, unlike Bukkit's.
	 */
	public Permission(String name, PermissionDefault defaultValue) {
		this.name = name;
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	public PermissionDefault getDefault() {
		return defaultValue;
	}
}
