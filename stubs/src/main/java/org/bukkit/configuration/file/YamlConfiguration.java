// Stand-in for the Bukkit server API: reads a YAML configuration file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	private YamlConfiguration(Map<String, Object> map) {
		super(map == null ? new LinkedHashMap<>() : map);
	}

	/** The file's configuration; an empty one when the file is missing. */
	public static YamlConfiguration loadConfiguration(File file) {
		if (!file.exists()) {
			return new YamlConfiguration(null);
		}
		try (Reader in = new FileReader(file)) {
			return new YamlConfiguration(new Yaml().load(in));
		} catch (IOException e) {
			// Bukkit logs a read failure instead of throwing.
			throw new UncheckedIOException(e);
		}
	}
}
