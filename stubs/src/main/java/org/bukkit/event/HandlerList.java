// Stand-in for Bukkit's HandlerList: the listeners of one event class, in priority order.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

public class HandlerList {
	private static final List<HandlerList> allLists = new ArrayList<>();
	private final List<RegisteredListener> listeners = new ArrayList<>();

	public HandlerList() {
		synchronized (allLists) {
			allLists.add(this);
		}
	}

	/**
	 * Registering the same listener twice adds it twice here; Bukkit throws IllegalStateException
	 * instead.
	 */
	public synchronized void register(RegisteredListener listener) {
		listeners.add(listener);
		// Stable sort: equal priorities keep their registration order
		listeners.sort(Comparator.comparing(RegisteredListener::getPriority));
	}

	public synchronized void unregister(Plugin plugin) {
		listeners.removeIf(listener -> listener.getPlugin() == plugin);
	}

	public synchronized RegisteredListener[] getRegisteredListeners() {
		return listeners.toArray(new RegisteredListener[0]);
	}

	public static void unregisterAll(Plugin plugin) {
		synchronized (allLists) {
			for (HandlerList list : allLists) {
				list.unregister(plugin);
			}
		}
	}
}
