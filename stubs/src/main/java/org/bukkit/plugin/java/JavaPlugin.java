// Stand-in for the Bukkit server API: the base class of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {

	private Server server;
	private PluginDescriptionFile description;
	private File file;
	private File dataFolder;
	private volatile boolean enabled;

	/** As on a server, the plug-in's class loader creates its one plug-in: a second JavaPlugin from it is refused. */
	protected JavaPlugin() {
		if (!(getClass().getClassLoader() instanceof PluginClassLoader loader)) {
			throw new IllegalStateException(getClass().getName() + " is not loaded by a plug-in class loader");
		}
		loader.initialize(this);
	}

	/** Called by the server once it has created the plug-in's main class. */
	public final void init(Server server, PluginDescriptionFile description, File file, File dataFolder) {
		this.server = server;
		this.description = description;
		this.file = file;
		this.dataFolder = dataFolder;
	}

	/** Called by the server: enables the plug-in (onEnable) or disables it (onDisable). */
	public final void setEnabled(boolean enabled) {
		// Runs onEnable or onDisable even when the state is unchanged; Bukkit's skips both then.
		this.enabled = enabled;
		if (enabled) {
			onEnable();
		} else {
			onDisable();
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public File getFile() {
		return file;
	}

	public InputStream getResource(String filename) {
		try {
			URL url = getClass().getClassLoader().getResource(filename);
			return url == null ? null : url.openStream();
		} catch (IOException e) {
			return null;
		}
	}
}
