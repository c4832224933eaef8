// Stand-in for Bukkit's plugin manager: loads plug-ins from plugin.yml (in a jar or on a class loader), enables
// them in softdepend order, disables them, registers @EventHandler methods and calls events as Bukkit does.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredListener;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInPluginManager implements PluginManager {
	private final StandInServer server;
	private final File pluginsFolder;
	private final Logger logger;
	private final Map<String, Plugin> plugins = new LinkedHashMap<>();
	private final Map<String, Permission> permissions = new HashMap<>();

	StandInPluginManager(StandInServer server, File pluginsFolder, Logger logger) {
		this.server = server;
		this.pluginsFolder = pluginsFolder;
		this.logger = logger;
	}

	@Override
	public Plugin loadPlugin(File file) throws InvalidPluginException, InvalidDescriptionException {
		try {
			return loadPlugin(new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader()));
		} catch (IOException e) {
			throw new InvalidPluginException(e);
		}
	}

	/** Loads the plug-in whose plugin.yml the class loader holds (a plug-in on the class path, as in tests). */
	public Plugin loadPlugin(ClassLoader loader) throws InvalidPluginException, InvalidDescriptionException {
		try (InputStream stream = loader.getResourceAsStream("plugin.yml")) {
			if (stream == null) {
				throw new InvalidDescriptionException("Jar does not contain plugin.yml");
			}
			return loadPlugin(new PluginDescriptionFile(stream), loader);
		} catch (IOException e) {
			throw new InvalidPluginException(e);
		}
	}

	public Plugin loadPlugin(PluginDescriptionFile description, ClassLoader loader) throws InvalidPluginException {
		try {
			JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
			plugin.init(server, description, new File(pluginsFolder, description.getName()), loader);
			plugins.put(description.getName(), plugin);
			return plugin;
		} catch (ReflectiveOperationException | ClassCastException e) {
			throw new InvalidPluginException(e);
		}
	}

	/** Enables every loaded plug-in, each after the loaded plug-ins it (soft)depends on. */
	public void enablePlugins() {
		List<Plugin> pending = new ArrayList<>();
		for (Plugin plugin : plugins.values()) {
			if (!plugin.isEnabled()) {
				pending.add(plugin);
			}
		}
		while (!pending.isEmpty()) {
			Plugin next = pending.get(0);
			for (Plugin plugin : pending) {
				if (!waitsFor(plugin, pending)) {
					next = plugin;
					break;
				}
			}
			pending.remove(next);
			enablePlugin(next);
		}
	}

	private boolean waitsFor(Plugin plugin, List<Plugin> pending) {
		// A missing hard dependency is no error here; Bukkit will not load such a plug-in.
		List<String> before = new ArrayList<>(plugin.getDescription().getDepend());
		before.addAll(plugin.getDescription().getSoftDepend());
		for (Plugin other : pending) {
			if (before.contains(other.getName())) {
				return true;
			}
		}
		return false;
	}

	/** Disables every plug-in, the last loaded first. */
	public void disablePlugins() {
		List<Plugin> all = new ArrayList<>(plugins.values());
		Collections.reverse(all);
		for (Plugin plugin : all) {
			disablePlugin(plugin);
		}
	}

	@Override
	public void enablePlugin(Plugin plugin) {
		// Fires no PluginEnableEvent, which Bukkit fires once the plug-in is enabled.
		if (!plugin.isEnabled()) {
			logger.info("Enabling " + plugin.getDescription().getFullName());
			try {
				((JavaPlugin) plugin).setEnabled(true);
			} catch (Throwable e) {
				logger.log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getFullName(), e);
			}
		}
	}

	@Override
	public void disablePlugin(Plugin plugin) {
		if (plugin.isEnabled()) {
			logger.info("Disabling " + plugin.getDescription().getFullName());
			callEvent(new PluginDisableEvent(plugin));
			try {
				((JavaPlugin) plugin).setEnabled(false);
			} catch (Throwable e) {
				logger.log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName(), e);
			}
			server.getScheduler().cancelTasks(plugin);
			// Services and plug-in messaging channels stay registered here, unlike Bukkit, which
			// unregisters them on disable.
			HandlerList.unregisterAll(plugin);
		}
	}

	@Override
	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	@Override
	public Plugin[] getPlugins() {
		return plugins.values().toArray(new Plugin[0]);
	}

	@Override
	public boolean isPluginEnabled(String name) {
		Plugin plugin = plugins.get(name);
		return plugin != null && plugin.isEnabled();
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		if (!plugin.isEnabled()) {
			throw new IllegalPluginAccessException("Plugin attempted to register " + listener + " while not enabled");
		}
		Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
		methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
		for (Method method : methods) {
			EventHandler handler = method.getAnnotation(EventHandler.class);
			if (handler == null || method.isBridge() || method.isSynthetic()) {
				continue;
			}
			Class<?>[] parameters = method.getParameterTypes();
			if (parameters.length != 1 || !Event.class.isAssignableFrom(parameters[0])) {
				logger.severe(plugin.getDescription().getFullName() + " attempted to register an invalid EventHandler method signature \"" + method.toGenericString() + "\" in " + listener.getClass());
				continue;
			}
			Class<? extends Event> eventClass = parameters[0].asSubclass(Event.class);
			method.setAccessible(true);
			EventExecutor executor = (target, event) -> {
				// A handler list is shared with subclasses, so each handler takes only its own event class
				if (!eventClass.isInstance(event)) {
					return;
				}
				try {
					method.invoke(target, event);
				} catch (InvocationTargetException e) {
					throw e.getCause() instanceof Exception ? (Exception) e.getCause() : new RuntimeException(e.getCause());
				}
			};
			getHandlerList(eventClass).register(new RegisteredListener(listener, executor, handler.priority(), plugin, handler.ignoreCancelled()));
		}
	}

	/** The handler list of the event class or of the nearest superclass that declares a static getHandlerList(). */
	private HandlerList getHandlerList(Class<? extends Event> type) {
		Class<?> clazz = type;
		while (true) {
			try {
				Method method = clazz.getDeclaredMethod("getHandlerList");
				if (!Modifier.isStatic(method.getModifiers())) {
					throw new IllegalPluginAccessException("Error while registering listener for event type " + type.getName() + ": getHandlerList() of " + clazz.getName() + " is not static");
				}
				method.setAccessible(true);
				return (HandlerList) method.invoke(null);
			} catch (NoSuchMethodException e) {
				Class<?> parent = clazz.getSuperclass();
				if (parent == null || parent == Event.class || !Event.class.isAssignableFrom(parent)) {
					throw new IllegalPluginAccessException("Unable to find handler list for event " + type.getName() + ". Static getHandlerList method required!");
				}
				clazz = parent;
			} catch (ReflectiveOperationException e) {
				throw new IllegalPluginAccessException(e.toString());
			}
		}
	}

	@Override
	public void callEvent(Event event) {
		// Runs on the calling thread with no check; Bukkit throws IllegalStateException for a
		// synchronous event called off the main thread.
		for (RegisteredListener registration : event.getHandlers().getRegisteredListeners()) {
			if (!registration.getPlugin().isEnabled()) {
				continue;
			}
			try {
				registration.callEvent(event);
			} catch (Throwable e) {
				logger.log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + registration.getPlugin().getDescription().getFullName(), e);
			}
		}
	}

	@Override
	public void addPermission(Permission permission) {
		String name = permission.getName().toLowerCase();
		if (permissions.containsKey(name)) {
			throw new IllegalArgumentException("The permission " + name + " is already defined!");
		}
		permissions.put(name, permission);
	}

	@Override
	public Permission getPermission(String name) {
		return permissions.get(name.toLowerCase());
	}
}
