/*
 * Bukkit plugin that sets each chosen world's day, night and weather from a real town's clock and
 * weather, read from a world-clock website through TimeManager. On enable it builds the core,
 * config and world managers, loads the shared town overview page, then restarts one repeating task
 * for every "world-town" entry saved under "Worlds". The /rd command adds, stops or reports these
 * tasks. Each running task's scheduler id is kept in the threads list as "world-id" so it can be
 * cancelled later. TimeManager.startManager must run before any town check or task start, because
 * both read the overview page it loads.
 */
package me.gallevio;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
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

public class RealisticDay extends JavaPlugin
{
	private MainCore CORE; // This plugin use the MainCore.class (System Class)
	private ConfigManager CONFM;
	private WorldManager WM;
	
	private Listeners listen = new Listeners(this);
	private Logger log = Logger.getLogger("Minecraft");
	private PluginDescriptionFile pdf;

	private String type = "Stable"; // Release type shown by /rd version and sent to Metrics
	
	/**
	 * Entries look like "worldName-taskId". setTaskID removes a world's old entry first, so each
	 * world has at most one entry.
	 */
	private List<String> threads = new ArrayList<String>();
	
	public void onDisable()
	{
		pdf = this.getDescription();
		
		// Cancels every repeating world task this plugin scheduled, so none keeps running after
		// the plugin is disabled.
		Bukkit.getScheduler().cancelTasks(this);
		
		msg("is now disabled!");
	}

	public void onEnable()
	{
		pdf = this.getDescription();
		
		getServer().getPluginManager().registerEvents(listen, this);
		
		// Clears tasks left from an earlier enable before loadWorldTimes schedules new ones.
		Bukkit.getScheduler().cancelTasks(this); // Reset
		
		CORE = new MainCore( // Call MainCore (System Class)
				log,
				pdf,
				getDataFolder().getPath()
				);
		CONFM = new ConfigManager(getResource("config.yml"), true); // Call Config-Manager
		CONFM.loadConfigFile(); // Update Configs

		WM = new WorldManager("Worlds"); // Include the WorldManager

		// Must come before loadWorldTimes, since hasStadt and the task lookups read the page
		// loaded here. If the download fails the page is empty, so every town check fails.
		TimeManager.startManager(); // Load the town overview

		loadWorldTimes(); // Load the SavedWorld Tasks

		try
		{
			Metrics metrics = new Metrics(this);
			Metrics.Graph stateUsedGraph = metrics.createGraph("Development state use");
			// The plotter is named after the release type and always reports 1.
			stateUsedGraph.addPlotter(new Metrics.Plotter(type) {
                  @Override
                  public int getValue()
                  {
                	  return 1;
                  }
             });
			metrics.start();
		}
		catch (Exception e)
		{
			log.severe("["+pdf.getName()+"] Metrics result: INIT FAILED");
		}
		
		try
		{
			// AutoUpdate counts as true when it is missing from the config. A stored value that is
			// not a Boolean throws here and is logged by the catch below.
			if(((Boolean) CONFM.getValueDefault("AutoUpdate", true))==true)
			{
				Updater updater = new Updater(this, 72516, this.getFile(), Updater.UpdateType.DEFAULT, false);
				this.msg("Updater result: " + updater.getResult().toString());
			}
		}
		catch (Exception e)
		{
			log.severe("["+pdf.getName()+"] Updater result: INIT FAILED");
		}
		
		
		msg("is now enabled! - Author: "+pdf.getAuthors().toString());
	}

	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args)
	{
		if(!(sender instanceof Player)) // Only for Player - no Console Accepss
		{
			msg("Only for player, no console access!"); return true;
		}
		
		Player player = (Player)sender;
		World world = player.getWorld();
		if (cmd.getName().equalsIgnoreCase("realisticday") ||
			cmd.getName().equalsIgnoreCase("realday") ||
			cmd.getName().equalsIgnoreCase("rd"))
		{
			if(args.length < 1)
			{
				msg(player, ChatColor.YELLOW+"Not enough arguments"); return true;
			}
			
			if(args[0].equalsIgnoreCase("setTime"))
			{
				if(player.hasPermission("realisticday.settime"))
				{
					String town = null;
					World pworld = null;
					// args.length includes the subcommand. "/rd setTime New_York" gives 2 and uses
					// the player's world. "/rd setTime New_York world_nether" gives 3. Underscores
					// stand for spaces in town names.
					switch(args.length)
					{
					case 1: msg(player, ChatColor.YELLOW+"Not enough arguments"); return true;
					case 2: town = args[1].replaceAll("_", " "); pworld = world; break;
					case 3: town = args[1].replaceAll("_", " "); pworld = Bukkit.getWorld(args[2]); break;
					default:
						msg(player, ChatColor.YELLOW+"Too many arguments"); return true;
					}
					
					if(!TimeManager.hasStadt(town)) // Town exist?
					{
						msg(player, "Town doesnt exist!"); return true;
					}
					
					if(pworld == null) // World exist?
					{
						msg(player, "World doesnt exist!"); return true;
					}
					
					// Any older task for this world is cancelled inside startWorldTask before the
					// new one starts.
					startWorldTask(pworld.getName(), town); // Start the Task for time free run
					msg(player, town+" time for the world: "+pworld.getName()+" set!");
					// The "world-town" pair saved here is what loadWorldTimes splits again at the
					// next enable.
					WM.delWorld(pworld.getName());
					WM.addWorld(pworld.getName()+"-"+town);
					
				}
				else{msg(player, "No permission");} // No Permission
				
				return true;
			}
			
			if(args[0].equalsIgnoreCase("stop"))
			{
				if(player.hasPermission("realisticday.stop"))
				{
					if(args.length < 2)
					{
						msg(player, ChatColor.YELLOW+"Not enough arguments"); return true;
					}
				
					// Only loaded worlds pass, matched exactly and with case.
					if(!isBukkitWorld(args[1])) // the world exist? - Double Check
					{
						msg(player, "World doesnt exist!"); return true;
					}
					// getTaskID gives 0 when no task is tracked for this world.
					Bukkit.getScheduler().cancelTask(getTaskID(args[1])); // stop the Task
					WM.delWorld(args[1]); // delete in Config
					
					msg(player, "Time for "+args[1]+" are stopped and deleted!");
				}
				else{msg(player, "No permission");} // No Permission
				
				return true;
			}
			
			// setTime and stop take extra arguments. Every subcommand below takes only the one
			// word, so longer input stops here.
			if(args.length > 1)
			{
				msg(player, ChatColor.YELLOW+"Too many arguments"); return true;
			}
			
			if(args[0].equalsIgnoreCase("stopAll"))
			{
				if(player.hasPermission("realisticday.stop"))
				{
					Bukkit.getScheduler().cancelTasks(this); // stop ALL Task
					WM.resetWorlds();
					
					msg(player, "All times are stopped and deleted!");
				}
				else{msg(player, "No permission");} // No Permission
				
				return true;
			}
			
			if(args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("commands"))
			{
				msg(player, "Commands:");
				msg(player, "() = optional, [] = need");
				msg(player, "/rd setTime [town] (world)");
				msg(player, "/rd stop [world]");
				msg(player, "/rd stopall");
				msg(player, "/rd worlds/tasks (NOT - ACTIV)");
				msg(player, "/rd info");
				msg(player, "/rd version");
				return true;
			}
			
			if(args[0].equalsIgnoreCase("version")) // Just the version of the plugin
			{
				if(player.hasPermission("realisticday.version"))
				{
					msg(player, "Version-Plugin: "+ChatColor.YELLOW+pdf.getVersion());
					msg(player, "Release Type: "+ChatColor.YELLOW+type);
				}
				else{msg(player, "No permission");}
				return true;
			}
			
			if(args[0].equalsIgnoreCase("info")) // Infos
			{
				if(player.hasPermission("realisticday.info"))
				{
					msg(player, "World   : "+ChatColor.YELLOW+player.getWorld().getName());
					if(!WM.isWorldsStartWith(player.getWorld().getName())) // World is not in Save / Running Tasks?
					{
						msg(player, "Town    : "+ChatColor.YELLOW+"---");
						msg(player, "Time     : "+ChatColor.YELLOW+"---");
						msg(player, "Weather: "+ChatColor.YELLOW+"---");
						msg(player, "Sunrise : "+ChatColor.YELLOW+"---");
						msg(player, "Sunset  : "+ChatColor.YELLOW+"---");
					}
					else
					{
						// The saved entry is "world-town", so the town is the text after its first
						// '-'.
						String town = getTown(WM.getWorldsStartWith(player.getWorld().getName()));
						// Downloads the town's pages again, just for this report.
						TimeManager TM = new TimeManager(town);
						
						msg(player, "Town    : "+ChatColor.YELLOW+town);
						// TIME is four digits "HHMM"; inserting ':' at index 2 turns "1405" into
						// "14:05".
						msg(player, "Time     : "+ChatColor.YELLOW+new StringBuilder(TM.TIME).insert(2, ":"));
						if(TM.WEATHER)
						{
							msg(player, "Weather: "+ChatColor.YELLOW+"Clear");
						}
						else
						{
							msg(player, "Weather: "+ChatColor.YELLOW+"Storm");
						}
						msg(player, "Sunrise : "+ChatColor.YELLOW+new StringBuilder(TM.SUNRISE).insert(2, ":"));
						msg(player, "Sunset  : "+ChatColor.YELLOW+new StringBuilder(TM.SUNSET).insert(2, ":"));
					}
				}
				else{msg(player, "No permission");}
				return true;
			}
			
			// These words only check the permission and send nothing back.
			if(args[0].equalsIgnoreCase("worlds") || args[0].equalsIgnoreCase("tasks")) // Not implemented yet
			{
				if(player.hasPermission("realisticday.world"))
				{
					return true;
				}
				else{msg(player, "No permission");}

				return true;
			}

			// Reached by any one-word subcommand that matched nothing above.
			msg(player, "Unkown command"); // No function exist
		}
		return true;
	}

	private void msg(Player p, String msg)
	{
		// Chat lines get a red "[PluginName]" prefix and green text.
		p.sendMessage(ChatColor.RED + "[" + pdf.getName() + "] " + ChatColor.GREEN + msg);
	}
	
	private void msg(String msg)
	{
		log.info("[" + pdf.getName() + "] " +  msg);
	}
	
	/**
	 * Removes duplicates through a HashSet, so the order of the returned list is not kept.
	 */
	protected static List<String> uniqueList(List<String> list){
	    HashSet<String> hashSet = new HashSet<String>(list);
	    return new ArrayList<String>(hashSet);
	}
	
	/**
	 * Each saved entry is split at its first '-', so "world-Berlin" starts a task for world
	 * "world" and town "Berlin".
	 */
	private void loadWorldTimes()
	{
		List<String> worlds = ConfigManager.getUniqueValueList("Worlds");
		for(String str : worlds)
		{
			startWorldTask(str.substring(0, str.indexOf("-")), str.substring(str.indexOf("-")+1));
		}
		msg("Load Worldtimes for: "+worlds.toString());
	}
	
	/**
	 * The timer first runs after 20 ticks, then every 20*60*5 = 6000 ticks, which is five minutes
	 * at 20 ticks per second. The async run downloads the town data, then hands the world changes
	 * to the main thread with runTask.
	 */
	private void startWorldTask(final String world, final String town)
	{
		// Cancels any earlier timer for this world so each world runs at most one.
		removeWorldTask(world);
		setTaskID(world, Bukkit.getScheduler().runTaskTimerAsynchronously(this, new Runnable()
    	{
    		@Override
    		public void run()
    		{
				final TimeManager TM = new TimeManager(town);
				Bukkit.getScheduler().runTask(RealisticDay.this, new Runnable() // the world is changed on the main thread
				{
					@Override
					public void run()
					{
						// An unloaded world just skips this cycle; the timer keeps running.
						if(Bukkit.getWorld(world) == null){return;} // world not loaded
						// Compares "HHMM" values as numbers. For TIME "0730", SUNRISE "0615" and
						// SUNSET "2040", 730 lies between 615 and 2040, so the world is set to day
						// (0). Otherwise it is set to night (14000).
						if((Integer.parseInt(TM.TIME)>=Integer.parseInt(TM.SUNRISE)) && ((Integer.parseInt(TM.TIME)<=Integer.parseInt(TM.SUNSET))))
						{
							Bukkit.getWorld(world).setTime(0);
						}
						else
						{
							Bukkit.getWorld(world).setTime(14000);
						}
						
						// WEATHER true means clear skies; false turns on both storm and thunder.
						if(TM.WEATHER)
						{
							Bukkit.getWorld(world).setThundering(false);
							Bukkit.getWorld(world).setStorm(false);
						}
						else
						{
							Bukkit.getWorld(world).setThundering(true);
							Bukkit.getWorld(world).setStorm(true);
						}
					}
				});
    		}
		},
    		20,
    		20*60*5).getTaskId());
	}
	
	private void removeWorldTask(String world)
	{
		Bukkit.getScheduler().cancelTask(getTaskID(world));
		delTaskID(world);
	}

	private void setTaskID(String world, int id)
	{
		// Removing first keeps one entry per world; uniqueList then also drops exact duplicates.
		delTaskID(world);
		threads.add(world+"-"+id);
		threads = uniqueList(threads);
	}
	
	/**
	 * Removes only the first entry starting with "world-". The trailing '-' stops "world" from
	 * matching "world_nether-12".
	 */
	private boolean delTaskID(String world)
	{
		for(int i = 0; i<threads.size(); i++)
		{
			if(threads.get(i).startsWith(world+"-"))
			{
				threads.remove(i);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Parses the id after the first '-' of the matching entry, or returns 0 if there is none.
	 */
	private int getTaskID(String world)
	{
		for(int i = 0; i<threads.size(); i++)
		{
			if(threads.get(i).startsWith(world+"-"))
			{
				return Integer.parseInt(threads.get(i).substring(threads.get(i).indexOf("-")+1));
			}
		}
		return 0;
	}
	
	private String getTown(String str)
	{
		// With no '-', indexOf gives -1 and the whole string is returned.
		return str.substring(str.indexOf("-")+1);
	}
	
	/**
	 * Checks loaded worlds only, using exact, case-sensitive names.
	 */
	private boolean isBukkitWorld(String inputworld)
	{

		for(World world : Bukkit.getWorlds())
		{
			if(world.getName().equals(inputworld))
			{
				return true;
			}
		}
		return false;
	}
}
