// Stand-in for the Bukkit server API: fired when the player drops an item (the stand-in player has none).
package org.bukkit.event.player;

public class PlayerDropItemEvent {
}
