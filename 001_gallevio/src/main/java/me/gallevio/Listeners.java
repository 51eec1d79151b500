/*
 * Listens for player item drops at highest priority; the handler is empty, so drops pass
 * unchanged, and the plugin reference is only stored.
 */
package me.gallevio;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerDropItemEvent;

public class Listeners implements Listener {

	@SuppressWarnings("unused")
	private RealisticDay plugin;

	public Listeners(RealisticDay plugin) {
		this.plugin = plugin;
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void move(PlayerDropItemEvent event) {
	}

}
