// Stand-in for the Bukkit server API: the one player on the stand-in server.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.WeatherType;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

	private final Server server;
	private final String name;
	private volatile Location location;
	private volatile boolean op = true;
	private volatile Long playerTime;
	private volatile WeatherType playerWeather;

	public Player(Server server, String name, Location location) {
		this.server = server;
		this.name = name;
		this.location = location;
	}

	public void sendMessage(String message) {
		server.print("[to " + name + "] " + message);
	}

	public boolean hasPermission(String permission) {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public Location getLocation() {
		return location.copy();
	}

	public void teleport(Location location) {
		this.location = location;
	}

	public void setPlayerTime(long time, boolean relative) {
		// relative is ignored here; in Bukkit, true keeps the time as an offset following the
		// world's clock.
		playerTime = time;
	}

	public void resetPlayerTime() {
		playerTime = null;
	}

	public void setPlayerWeather(WeatherType type) {
		playerWeather = type;
	}

	public void resetPlayerWeather() {
		playerWeather = null;
	}

	@Override
	public String toString() {
		return name + " at " + location + ": player time " + (playerTime == null ? "reset" : playerTime)
				+ ", player weather " + (playerWeather == null ? "reset" : playerWeather);
	}
}
