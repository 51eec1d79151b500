// Stand-in for the Bukkit server API: a world with its time and weather.
package org.bukkit;

public class World {

	private final String name;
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
		this.time = time;
	}

	public void setStorm(boolean storm) {
		this.storm = storm;
	}

	public void setThundering(boolean thundering) {
		this.thundering = thundering;
	}

	@Override
	public String toString() {
		return name + ": time " + time + ", storm " + storm + ", thundering " + thundering;
	}
}
