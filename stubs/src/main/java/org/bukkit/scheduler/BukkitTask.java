// Stand-in for the Bukkit server API: a task the scheduler runs.
package org.bukkit.scheduler;

import java.util.concurrent.Future;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Lacks Bukkit's cancel() and getOwner().
 */
public class BukkitTask {

	private final int id;
	final JavaPlugin plugin;
	Future<?> future;

	BukkitTask(int id, JavaPlugin plugin) {
		this.id = id;
		this.plugin = plugin;
	}

	public int getTaskId() {
		return id;
	}
}
