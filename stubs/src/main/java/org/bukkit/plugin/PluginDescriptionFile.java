// Stand-in for the Bukkit server API: what a plug-in's plugin.yml declares.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

	private final Map<String, Object> yml;

	public PluginDescriptionFile(InputStream in) {
		yml = new Yaml().load(in);
	}

	public String getName() {
		return yml.get("name").toString();
	}

	public String getVersion() {
		return yml.get("version").toString();
	}

	public String getMain() {
		return yml.get("main").toString();
	}

	public List<String> getAuthors() {
		// Reads only author; Bukkit also adds the authors list.
		return List.of(yml.get("author").toString());
	}

	/** The declared name of the command typed as name or alias, or null. */
	@SuppressWarnings("unchecked")
	public String getCommand(String typed) {
		Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) yml.get("commands");
		for (Map.Entry<String, Map<String, Object>> command : commands.entrySet()) {
			List<String> aliases = (List<String>) command.getValue().getOrDefault("aliases", List.of());
			if (command.getKey().equalsIgnoreCase(typed) || aliases.stream().anyMatch(typed::equalsIgnoreCase)) {
				return command.getKey();
			}
		}
		return null;
	}
}
