// Stand-in for the Bukkit server API: runs the plug-ins' asynchronous tasks on threads of their own, counted in ticks.
package org.bukkit.scheduler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

	private final ScheduledExecutorService threads = Executors.newScheduledThreadPool(8);
	private final Map<Integer, BukkitTask> tasks = new ConcurrentHashMap<>();
	private final long microsPerTick;
	private int lastId;

	public BukkitScheduler(long microsPerTick) {
		this.microsPerTick = microsPerTick;
	}

	public int scheduleAsyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		return schedule(plugin, task, delay, period).getTaskId();
	}

	public BukkitTask runTaskTimerAsynchronously(JavaPlugin plugin, Runnable task, long delay, long period) {
		return schedule(plugin, task, delay, period);
	}

	public BukkitTask runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
		return schedule(plugin, task, 0, 0);
	}

	public synchronized void cancelTask(int id) {
		BukkitTask task = tasks.remove(id);
		if (task != null) {
			task.future.cancel(false);
		}
	}

	public synchronized void cancelTasks(JavaPlugin plugin) {
		for (BukkitTask task : tasks.values()) {
			if (task.plugin == plugin) {
				cancelTask(task.getTaskId());
			}
		}
	}

	public void shutdown() {
		threads.shutdownNow();
	}

	private synchronized BukkitTask schedule(JavaPlugin plugin, Runnable task, long delay, long period) {
		BukkitTask scheduled = new BukkitTask(++lastId, plugin);
		Runnable run = () -> {
			try {
				task.run();
			} catch (Throwable e) {
				Logger.getLogger("Minecraft").log(Level.WARNING, "Task #" + scheduled.getTaskId() + " for "
						+ plugin.getDescription().getName() + " generated an exception", e);
			} finally {
				if (period <= 0) {
					tasks.remove(scheduled.getTaskId());
				}
			}
		};
		tasks.put(scheduled.getTaskId(), scheduled);
		scheduled.future = period > 0
				? threads.scheduleAtFixedRate(run, delay * microsPerTick, period * microsPerTick, TimeUnit.MICROSECONDS)
				: threads.schedule(run, delay * microsPerTick, TimeUnit.MICROSECONDS);
		return scheduled;
	}
}
