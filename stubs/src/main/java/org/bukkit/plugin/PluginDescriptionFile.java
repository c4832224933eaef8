// Stand-in for Bukkit's PluginDescriptionFile (reads plugin.yml, no Minecraft server here).
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

public class PluginDescriptionFile {
	private final String name;
	private final String version;
	private final String main;
	private final List<String> authors;
	private final List<String> depend;
	private final List<String> softDepend;

	public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
		Object loaded;
		try {
			loaded = new Yaml(new SafeConstructor(new LoaderOptions())).load(stream);
		} catch (YAMLException e) {
			throw new InvalidDescriptionException(e, "plugin.yml is not valid YAML");
		}
		if (!(loaded instanceof Map)) {
			throw new InvalidDescriptionException("plugin.yml is not a map");
		}
		Map<?, ?> map = (Map<?, ?>) loaded;
		// Any name is taken as is here; Bukkit rejects characters other than letters, digits,
		// space, underscore, dot and hyphen, then turns spaces into underscores.
		name = required(map, "name");
		version = required(map, "version");
		// Bukkit also rejects a main class inside the org.bukkit package.
		main = required(map, "main");

		List<String> authorList = new ArrayList<>();
		if (map.get("author") != null) {
			authorList.add(map.get("author").toString());
		}
		authorList.addAll(list(map, "authors"));
		authors = Collections.unmodifiableList(authorList);
		depend = Collections.unmodifiableList(list(map, "depend"));
		softDepend = Collections.unmodifiableList(list(map, "softdepend"));
	}

	private static String required(Map<?, ?> map, String key) throws InvalidDescriptionException {
		Object value = map.get(key);
		if (value == null) {
			throw new InvalidDescriptionException(key + " is not defined");
		}
		return value.toString();
	}

	private static List<String> list(Map<?, ?> map, String key) throws InvalidDescriptionException {
		Object value = map.get(key);
		List<String> result = new ArrayList<>();
		if (value == null) {
			return result;
		}
		if (!(value instanceof List)) {
			throw new InvalidDescriptionException(key + " is of wrong type");
		}
		for (Object element : (List<?>) value) {
			if (element != null) {
				result.add(element.toString());
			}
		}
		return result;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getMain() {
		return main;
	}

	public List<String> getAuthors() {
		return authors;
	}

	public List<String> getDepend() {
		return depend;
	}

	public List<String> getSoftDepend() {
		return softDepend;
	}

	public String getFullName() {
		return name + " v" + version;
	}
}
