// Stand-in for the Bukkit server API: the weather a player sees.
package org.bukkit;

public enum WeatherType {
	CLEAR, DOWNFALL
}
