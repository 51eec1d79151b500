// Stand-in for the Bukkit server API: a world with its time and weather, which an asynchronous task may not change.
package org.bukkit;

import org.bukkit.scheduler.BukkitScheduler;

public class World {

	private final String name;
	/**
	 * Unlike Bukkit's, this time never advances by ticks.
	 */
	private volatile long time;
	private volatile boolean storm;
	private volatile boolean thundering;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setTime(long time) {
		refuseAsyncChange();
		this.time = time;
	}

	public void setStorm(boolean storm) {
		refuseAsyncChange();
		this.storm = storm;
	}

	public void setThundering(boolean thundering) {
		refuseAsyncChange();
		this.thundering = thundering;
	}

	/** On a server, a world that an asynchronous task changes is at risk; here the change is refused. */
	private void refuseAsyncChange() {
		if (BukkitScheduler.isAsyncThread()) {
			throw new IllegalStateException("Asynchronous change of the world " + name);
		}
	}

	@Override
	public String toString() {
		return name + ": time " + time + ", storm " + storm + ", thundering " + thundering;
	}
}
