// Stand-in for Bukkit's YamlConfiguration (in-memory, no Minecraft server here).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.NoSuchFileException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.representer.Representer;

/**
 * A configuration read from and written to YAML by SnakeYAML. The only serialized
 * object understood is org.bukkit.Location, kept as a map tagged "==".
 */
public class YamlConfiguration extends FileConfiguration {
	private static final String TYPE_KEY = "==";
	private static final String LOCATION_TYPE = "org.bukkit.Location";

	private final Yaml yaml;

	public YamlConfiguration() {
		DumperOptions dumperOptions = new DumperOptions();
		dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		dumperOptions.setIndent(2);
		dumperOptions.setAllowUnicode(true);
		LoaderOptions loaderOptions = new LoaderOptions();
		loaderOptions.setMaxAliasesForCollections(Integer.MAX_VALUE);
		loaderOptions.setCodePointLimit(Integer.MAX_VALUE);
		yaml = new Yaml(new SafeConstructor(loaderOptions), new Representer(dumperOptions), dumperOptions, loaderOptions);
	}

	@Override
	public String saveToString() {
		Map<String, Object> values = toPlain(this);
		if (values.isEmpty()) {
			return "";
		}
		return yaml.dump(values);
	}

	@Override
	public void loadFromString(String contents) throws InvalidConfigurationException {
		Object loaded;
		try {
			loaded = yaml.load(contents);
			if (loaded != null && !(loaded instanceof Map)) {
				throw new InvalidConfigurationException("Top level is not a Map.");
			}
			loaded = fromYaml(loaded);
		} catch (YAMLException | IllegalArgumentException | ClassCastException e) {
			throw new InvalidConfigurationException(e.getMessage(), e);
		}
		for (String key : getKeys(false)) {
			set(key, null);
		}
		if (loaded != null) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) loaded).entrySet()) {
				set(String.valueOf(entry.getKey()), entry.getValue());
			}
		}
	}

	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.load(file);
		} catch (NoSuchFileException e) {
			// Bukkit ignores a missing file silently and returns an empty configuration
		} catch (IOException | InvalidConfigurationException e) {
			// Printed to standard error, where Bukkit logs this through its logger at SEVERE
			// level.
			System.err.println("[SEVERE] Cannot load " + file);
			e.printStackTrace();
		}
		return config;
	}

	/** Turns a section into plain maps and lists that SnakeYAML can dump. */
	private static Map<String, Object> toPlain(ConfigurationSection section) {
		Map<String, Object> result = new LinkedHashMap<>();
		for (String key : section.getKeys(false)) {
			result.put(key, toPlainValue(section.get(key)));
		}
		return result;
	}

	private static Object toPlainValue(Object value) {
		if (value instanceof ConfigurationSection) {
			return toPlain((ConfigurationSection) value);
		}
		if (value instanceof Location) {
			Location location = (Location) value;
			Map<String, Object> result = new LinkedHashMap<>();
			result.put(TYPE_KEY, LOCATION_TYPE);
			if (location.getWorld() != null) {
				result.put("world", location.getWorld().getName());
			}
			result.put("x", location.getX());
			result.put("y", location.getY());
			result.put("z", location.getZ());
			// floats written as doubles with the float's own digits (-12.3, not -12.300000190734863)
			result.put("pitch", Double.valueOf(Float.toString(location.getPitch())));
			result.put("yaw", Double.valueOf(Float.toString(location.getYaw())));
			return result;
		}
		if (value instanceof List) {
			List<Object> result = new ArrayList<>();
			for (Object element : (List<?>) value) {
				result.add(toPlainValue(element));
			}
			return result;
		}
		return value;
	}

	/** Turns maps tagged as a Location back into Locations, throughout what SnakeYAML loaded. */
	private static Object fromYaml(Object value) {
		if (value instanceof Map) {
			Map<?, ?> map = (Map<?, ?>) value;
			if (LOCATION_TYPE.equals(map.get(TYPE_KEY))) {
				return toLocation(map);
			}
			// A map tagged with any other "==" type stays a plain section here, where Bukkit fails
			// the load because it cannot deserialize an unknown type.
			Map<Object, Object> result = new LinkedHashMap<>();
			for (Map.Entry<?, ?> entry : map.entrySet()) {
				result.put(entry.getKey(), fromYaml(entry.getValue()));
			}
			return result;
		}
		if (value instanceof List) {
			List<Object> result = new ArrayList<>();
			for (Object element : (List<?>) value) {
				result.add(fromYaml(element));
			}
			return result;
		}
		return value;
	}

	private static Location toLocation(Map<?, ?> map) {
		World world = null;
		if (map.containsKey("world")) {
			world = Bukkit.getWorld(String.valueOf(map.get("world")));
			if (world == null) {
				throw new IllegalArgumentException("unknown world");
			}
		}
		return new Location(world,
				number(map, "x").doubleValue(),
				number(map, "y").doubleValue(),
				number(map, "z").doubleValue(),
				number(map, "yaw").floatValue(),
				number(map, "pitch").floatValue());
	}

	/** Like Bukkit: a number, or a numeric string, else 0. */
	private static Number number(Map<?, ?> map, String key) {
		Object value = map.get(key);
		if (value instanceof Number) {
			return (Number) value;
		}
		try {
			return Double.valueOf(String.valueOf(value));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
