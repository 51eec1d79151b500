// Stand-in for Updater, the BukkitDev update checker: the update server can't be reached here, so it downloads
// nothing and its result says so.
package me.gallevio;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

public class Updater {

	public enum UpdateType {
		DEFAULT
	}

	public enum UpdateResult {
		NO_UPDATE_SERVER_REACHED
	}

	public Updater(JavaPlugin plugin, int id, File file, UpdateType type, boolean announce) {
	}

	public UpdateResult getResult() {
		return UpdateResult.NO_UPDATE_SERVER_REACHED;
	}
}
