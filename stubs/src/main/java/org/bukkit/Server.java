// Stand-in for the Bukkit server API: a plain host with the worlds world, world_nether and world_the_end and one
// player standing in world. It loads one plug-in jar the way a server does and runs the console's and the player's
// commands on its main thread; what it prints (the "Minecraft" log and what the player is sent) goes to standard output.
package org.bukkit;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginClassLoader;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

	private final List<World> worlds = List.of(new World("world"), new World("world_nether"), new World("world_the_end"));
	private final Player player = new Player(this, "Steve", new Location(worlds.get(0), 0, 64, 0));
	private final CommandSender console = this::print;
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler;
	private final Logger log = Logger.getLogger("Minecraft");
	private final StringBuffer transcript = new StringBuffer();
	private final Handler printer = new Handler() {
		public void publish(LogRecord record) {
			print("[" + record.getLevel() + "] " + record.getMessage()
					+ (record.getThrown() == null ? "" : ": " + record.getThrown()));
		}

		public void flush() {
		}

		public void close() {
		}
	};
	private final JavaPlugin plugin;
	private boolean running = true;

	/** Loads the plug-in (a jar or a folder of classes), its data folder below pluginsFolder, and enables it. */
	public Server(File pluginFile, File pluginsFolder, long microsPerTick) throws Exception {
		Bukkit.setServer(this);
		scheduler = new BukkitScheduler(microsPerTick);
		log.setUseParentHandlers(false);
		log.addHandler(printer);
		PluginClassLoader loader = new PluginClassLoader(pluginFile, getClass().getClassLoader());
		PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, pluginFile, new File(pluginsFolder, description.getName()));
		plugin.setEnabled(true);
	}

	/**
	 * Runs a line as typed: "/command args" by the player, else by the console, which also has the server commands
	 * tp world x z, op, deop, status and stop, on the main thread. Returns what was printed meanwhile.
	 */
	public String command(String line) {
		int start = transcript.length();
		scheduler.runOnMainThread(() -> run(line));
		return transcript.substring(start);
	}

	private void run(String line) {
		boolean byPlayer = line.startsWith("/");
		String[] words = line.substring(byPlayer ? 1 : 0).trim().split("\\s+");
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		String name = plugin.getDescription().getCommand(words[0]);
		try {
			if (name != null) {
				// The result of onCommand is ignored here; Bukkit sends the command's usage when
				// it is false.
				plugin.onCommand(byPlayer ? player : console, new Command(name), words[0], args);
			} else if (byPlayer) {
				player.sendMessage("Unknown command.");
			} else if (words[0].equals("tp")) {
				player.teleport(new Location(Objects.requireNonNull(getWorld(args[0]), "no world " + args[0]), Double.parseDouble(args[1]), 64, Double.parseDouble(args[2])));
				pluginManager.callEvent(new PlayerMoveEvent(player));
				print(player.toString());
			} else if (words[0].equals("op") || words[0].equals("deop")) {
				player.setOp(words[0].equals("op"));
			} else if (words[0].equals("status")) {
				worlds.forEach(world -> print(world.toString()));
				print(player.toString());
			} else if (words[0].equals("stop")) {
				stop();
			} else {
				print("Unknown command. Server commands: tp <world> <x> <z>, op, deop, status, stop");
			}
		} catch (Exception e) {
			log.log(Level.SEVERE, "Could not run '" + line + "'", e);
		}
	}

	/** All that was printed since the start. */
	public String getOutput() {
		return transcript.toString();
	}

	public boolean isRunning() {
		return running;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public World getWorld(String name) {
		return worlds.stream().filter(world -> world.getName().equals(name)).findFirst().orElse(null);
	}

	public List<World> getWorlds() {
		return worlds;
	}

	public synchronized void print(String line) {
		line = line.replaceAll("\u00A7.", "");
		transcript.append(line).append('\n');
		System.out.println(line);
	}

	private void stop() {
		plugin.setEnabled(false);
		scheduler.shutdown();
		log.removeHandler(printer);
		running = false;
	}
}
