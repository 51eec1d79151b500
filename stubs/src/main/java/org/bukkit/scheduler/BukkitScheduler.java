// Stand-in for the Bukkit server API: runs the plug-ins' tasks, counted in ticks: the synchronous ones on the server's
// main thread, where its commands and events run too, and the asynchronous ones on threads of their own.
package org.bukkit.scheduler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

	private static final String ASYNC_THREAD = "Asynchronous task thread";

	private final ScheduledExecutorService threads = Executors.newScheduledThreadPool(8, task -> new Thread(task, ASYNC_THREAD));
	private final ScheduledExecutorService main = Executors.newSingleThreadScheduledExecutor();
	private final Map<Integer, BukkitTask> tasks = new ConcurrentHashMap<>();
	private final long microsPerTick;
	private int lastId;

	public BukkitScheduler(long microsPerTick) {
		this.microsPerTick = microsPerTick;
	}

	/** Whether the caller runs in an asynchronous task, where the server's worlds must not be changed. */
	public static boolean isAsyncThread() {
		return Thread.currentThread().getName().equals(ASYNC_THREAD);
	}

	/** Runs the work on the main thread and waits until it is done. */
	public void runOnMainThread(Runnable work) {
		try {
			main.submit(work).get();
		} catch (InterruptedException | ExecutionException e) {
			throw new IllegalStateException(e);
		}
	}

	public int scheduleAsyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		return schedule(plugin, task, delay, period, threads).getTaskId();
	}

	public BukkitTask runTaskTimerAsynchronously(JavaPlugin plugin, Runnable task, long delay, long period) {
		return schedule(plugin, task, delay, period, threads);
	}

	public BukkitTask runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
		return schedule(plugin, task, 0, 0, threads);
	}

	public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
		return schedule(plugin, task, delay, period, main);
	}

	public BukkitTask runTask(JavaPlugin plugin, Runnable task) {
		return schedule(plugin, task, 0, 0, main);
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
		main.shutdownNow();
	}

	private synchronized BukkitTask schedule(JavaPlugin plugin, Runnable task, long delay, long period, ScheduledExecutorService on) {
		if (!plugin.isEnabled()) {
			// Bukkit throws IllegalPluginAccessException for a disabled plug-in; this stub throws
			// IllegalStateException instead.
			throw new IllegalStateException(plugin.getDescription().getName() + " is disabled: it can't schedule a task");
		}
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
		// A period of 0 or less runs the task once here, whereas Bukkit turns a period of 0 into
		// one tick and repeats; ticks here are wall-clock microseconds, not server ticks.
		scheduled.future = period > 0
				? on.scheduleAtFixedRate(run, delay * microsPerTick, period * microsPerTick, TimeUnit.MICROSECONDS)
				: on.schedule(run, delay * microsPerTick, TimeUnit.MICROSECONDS);
		return scheduled;
	}
}
