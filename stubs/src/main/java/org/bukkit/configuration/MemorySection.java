// Stand-in for Bukkit's MemorySection (in-memory, no Minecraft server here).
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A section of a configuration tree. Paths are '.'-separated; each section keeps
 * its own direct values in insertion order, and child sections are MemorySection
 * objects stored in that map, so every section shares the one tree.
 */
public class MemorySection implements ConfigurationSection {
	private final Map<String, Object> map = new LinkedHashMap<>();

	/**
	 * Public here and usable alone, where Bukkit's constructor is protected and throws
	 * IllegalStateException unless the object is a Configuration.
	 */
	public MemorySection() {
	}

	@Override
	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<>();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			keys.add(entry.getKey());
			if (deep && entry.getValue() instanceof ConfigurationSection) {
				for (String sub : ((ConfigurationSection) entry.getValue()).getKeys(true)) {
					keys.add(entry.getKey() + "." + sub);
				}
			}
		}
		return keys;
	}

	@Override
	public boolean contains(String path) {
		// There are no defaults here, so only values actually set count, where Bukkit's contains
		// also consults defaults.
		return get(path) != null;
	}

	@Override
	public Object get(String path) {
		return get(path, null);
	}

	@Override
	public Object get(String path, Object def) {
		if (path == null) {
			throw new IllegalArgumentException("Path cannot be null");
		}
		if (path.isEmpty()) {
			return this;
		}
		String[] parts = path.split("\\.", -1);
		MemorySection section = this;
		for (int i = 0; i < parts.length - 1; i++) {
			Object child = section.map.get(parts[i]);
			if (!(child instanceof MemorySection)) {
				return def;
			}
			section = (MemorySection) child;
		}
		Object value = section.map.get(parts[parts.length - 1]);
		return value == null ? def : value;
	}

	@Override
	public void set(String path, Object value) {
		if (path == null || path.isEmpty()) {
			throw new IllegalArgumentException("Cannot set to an empty path");
		}
		String[] parts = path.split("\\.", -1);
		MemorySection section = this;
		for (int i = 0; i < parts.length - 1; i++) {
			Object child = section.map.get(parts[i]);
			if (!(child instanceof MemorySection)) {
				if (value == null) {
					return; // nothing there to remove
				}
				child = new MemorySection();
				section.map.put(parts[i], child);
			}
			section = (MemorySection) child;
		}
		String key = parts[parts.length - 1];
		if (value == null) {
			section.map.remove(key);
		} else if (value instanceof Map) {
			MemorySection created = new MemorySection();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				created.set(String.valueOf(entry.getKey()), entry.getValue());
			}
			section.map.put(key, created);
		} else {
			section.map.put(key, value);
		}
	}

	@Override
	public String getString(String path) {
		return getString(path, null);
	}

	@Override
	public String getString(String path, String def) {
		Object value = get(path);
		return value != null ? value.toString() : def;
	}

	@Override
	public int getInt(String path) {
		return getInt(path, 0);
	}

	@Override
	public int getInt(String path, int def) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : def;
	}

	@Override
	public double getDouble(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	@Override
	public boolean getBoolean(String path) {
		return getBoolean(path, false);
	}

	@Override
	public boolean getBoolean(String path, boolean def) {
		Object value = get(path);
		return value instanceof Boolean ? (Boolean) value : def;
	}

	@Override
	public List<String> getStringList(String path) {
		Object value = get(path);
		if (!(value instanceof List)) {
			return new ArrayList<>();
		}
		List<String> result = new ArrayList<>();
		for (Object element : (List<?>) value) {
			if (element != null) {
				// Any non-null element is turned into text here, where Bukkit's getStringList
				// keeps only strings and primitive wrappers.
				result.add(element.toString());
			}
		}
		return result;
	}

	@Override
	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
	}
}
