/*
 * Mirrors a real town's day and night in a Minecraft world. On enable it registers the drop
 * listener, builds MainCore from the logger, description and data folder, then loads the config.
 * The set subcommand reads the town's sunrise and sunset through TimeManager, cancels this
 * plugin's tasks and starts a repeating async task. That task fetches the town's current time and
 * switches the world between day and night. Stop cancels the tasks; help and version only print.
 */
package me.gallevio;

import java.util.logging.Logger;

import me.gallevio.core.ConfigManager;
import me.gallevio.core.MainCore;
import me.gallevio.core.WorldManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class RealisticDay extends JavaPlugin {

	protected MainCore CORE;
	protected ConfigManager CONFM;
	/**
	 * Holds the sunrise and sunset strings the running task reads on each pass; every set replaces
	 * it before starting a new task.
	 */
	protected TimeManager TIMEM;

	private Listeners listen = new Listeners(this);

	protected Logger log = Logger.getLogger("Minecraft");
	private PluginDescriptionFile pdf;

	public void onDisable() {
		pdf = this.getDescription();
		// Stops the repeating time updater so it does not outlive the plugin.
		Bukkit.getScheduler().cancelTasks(this);
		log.info("[" + pdf.getName() + "] is now disabled!");
	}

	public void onEnable() {
		pdf = this.getDescription();
		getServer().getPluginManager().registerEvents(listen, this);
		// ConfigManager works only on MainCore's static file and config fields, so MainCore is
		// built first.
		CORE = new MainCore(log, pdf, this.getDataFolder().getPath());
		CONFM = new ConfigManager(this.getResource("config.yml"), true);
		CONFM.loadConfigFile();
		log.info("[" + pdf.getName() + "] is now enabled!");
		log.info("[" + pdf.getName() + "] Author: "
				+ pdf.getAuthors().toString());

	}

	public boolean onCommand(CommandSender sender, Command cmd,
			String cmdLabel, String[] args) {
		// Each command reloads the Worlds list from config into WorldManager's static field; the
		// instance itself is not kept.
		new WorldManager(WorldManager.loadWorlds("Worlds"));
		Player player = null;
		if (sender instanceof Player) {
			player = (Player) sender;
		}
		if (cmd.getName().equalsIgnoreCase("realisticday")
				|| cmd.getName().equalsIgnoreCase("realday")
				|| cmd.getName().equalsIgnoreCase("rd")) {
			if (args.length < 1) {
				if (player == null) {
					msg("Not enough arguments");
				} else {
					msg(player, ChatColor.YELLOW + "Not enough arguments");
				}
				return true;
			} else if (args[0].equalsIgnoreCase("set")) {
				// The console names both town and world; a player names only the town, and the
				// player's current world is used.
				if (player == null) {
					if (args.length < 3) {
						msg("Not enough arguments");
						return true;
					}
					// Cancelling first means a new set replaces any updater still running.
					Bukkit.getScheduler().cancelTasks(this);
					final String town = args[1];
					// The constructor fetches sunrise and sunset over the network; for an unknown
					// town they stay null, and the check below returns before any task starts.
					TIMEM = new TimeManager(town);
					final String worldname = args[2];
					if (!TimeManager.hasStadt(town)) {
						msg("Town doesnt exist!");
						return true;
					}
					if (Bukkit.getWorld(worldname) == null) {
						msg("World doesnt exist!");
						return true;
					}
					msg("Town-Time set!");
					msg("Worldtime now like " + town + " -> "
							+ TimeManager.getTime(args[1]) + " (SUNRISE: " + TIMEM.SUNRISE
							+ ") (SUNSET: " + TIMEM.SUNSET + ")");
					// 20-tick delay, 1200-tick period: at 20 ticks per second, first update after
					// 1 s, then every 60 s.
					Bukkit.getScheduler().scheduleAsyncRepeatingTask(this, new Runnable() {
						public void run() {
							final String time = TimeManager.getTime(town);
							Bukkit.getScheduler().runTask(RealisticDay.this, new Runnable() { // the world is changed on the main thread
								public void run() {
									World welt = Bukkit.getWorld(worldname);
									// Times are HHmm strings compared as integers, e.g. time 0730
									// gives 730, between sunrise 612 and sunset 2045, so the world
									// is set to 6000 (noon); otherwise 18000 (midnight).
									if (Integer.parseInt(time) >= Integer.parseInt(TIMEM.SUNRISE)
											&& Integer.parseInt(time) <= Integer.parseInt(TIMEM.SUNSET)) {		
										welt.setTime(6000);
									} else {
										welt.setTime(18000);
									}
								}
							});
						}
					}, 20L, 1200L);
				} else {
					if (args.length < 2) {
						msg(player, ChatColor.YELLOW + "Not enough arguments");
						return true;
					}
					Bukkit.getScheduler().cancelTasks(this);
					final Player targetPlayer=player;
					final String town = args[1];
					TIMEM = new TimeManager(town);
					if (!TimeManager.hasStadt(town)) {
						msg(player, "Town doesnt exist!");
						return true;
					}
					msg(player, "Town-Time set!");
					msg("Worldtime now like " + town + " -> "
							+ TimeManager.getTime(args[1]) + " (SUNRISE: " + TIMEM.SUNRISE
							+ ") (SUNSET: " + TIMEM.SUNSET + ")");
					Bukkit.getScheduler().scheduleAsyncRepeatingTask(this, new Runnable() {
						public void run() {
							final String time = TimeManager.getTime(town);
							Bukkit.getScheduler().runTask(RealisticDay.this, new Runnable() { // the world is changed on the main thread
								public void run() {
									// The world is read on every pass, so it follows the player if
									// they change worlds.
									World welt = targetPlayer.getWorld();
									if (Integer.parseInt(time) >= Integer.parseInt(TIMEM.SUNRISE)
											&& Integer.parseInt(time) <= Integer.parseInt(TIMEM.SUNSET)) {		
										welt.setTime(6000);
									} else {
										welt.setTime(18000);
									}
								}
							});
						}
					}, 20L, 1200L);
				}
				return true;
			} else if (args.length > 1) {
				if (player == null) {
					msg("Too many arguments");
				} else {
					msg(player, ChatColor.YELLOW + "Too many arguments");
				}
				return true;
			} else if (args[0].equalsIgnoreCase("stop")) {
				Bukkit.getScheduler().cancelTasks(this);
				return true;
			} else if (args[0].equalsIgnoreCase("help")
					|| args[0].equalsIgnoreCase("commands")) {
				if (player == null) {
					msg("Commands:");
					msg("() = optional, [] = need");
					msg("/rd set [town]");
					msg("/rd stop");
					msg("/rd version");
				} else {
					msg(player, "Commands:");
					msg(player, "() = optional, [] = need");
					msg(player, "/rd set [town]");
					msg(player, "/rd stop");
					msg(player, "/rd version");
				}
				return true;
			} else if (args[0].equalsIgnoreCase("version")) {
				if (player == null) {
					msg("Version-Plugin: " + pdf.getVersion());
				} else if (player.hasPermission("realisticday.version")) {
					msg(player, "Version-Plugin: " + ChatColor.YELLOW
							+ pdf.getVersion());
				} else {
					msg(player, "No permission");
				}
				return true;
			} else {
				if (player == null) {
					msg("Unkown command");
				} else {
					msg(player, "Unkown command");
				}
			}
		}
		// Returning true on every path keeps Bukkit from printing the command usage.
		return true;
	}

	protected void msg(Player p, String msg) {
		p.sendMessage(ChatColor.RED + "[" + pdf.getName() + "] "
				+ ChatColor.GREEN + msg);
	}

	protected void msg(String msg) {
		log.info("[" + pdf.getName() + "] " + msg);
	}
}
