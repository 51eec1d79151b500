/*
 * Plugin entry class that ties the parts together. onEnable registers the move listener, loads the
 * stored world and area maps, seeds the town cache from copies of them, and starts two timers: the
 * async cache refresh and a main-thread task that writes each listed world's time and weather from
 * that cache. The rd command edits the two maps on the main thread and saves them through
 * MemoryManager under the same keys onEnable reads. A WORLDList entry drives a whole world, while
 * AREAList entries are applied per player by the listener.
 */
package me.gallevio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import me.gallevio.core.ConfigManager;
import me.gallevio.core.MainCore;
import me.gallevio.core.MemoryManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class RealisticDay extends JavaPlugin{

    private MainCore CORE;
    private ConfigManager CONFM;
    private MemoryManager MEMORYM;
    /**
     * Built in the field initializer with this, which also sets CacheManager's static plugin
     * reference before onEnable schedules anything.
     */
    protected CacheManager CACHE = new CacheManager(this);

    /**
     * World name to town name, e.g. "world" to "Berlin"; read on every run of startMainWorldThread
     * and edited by setTime, stop and stopAll.
     */
    private HashMap<String,String> WORLDList = new HashMap<String,String>();
    /**
     * Keys come from serializeLoc and values are "town#radius" with an integer radius, e.g.
     * "world#120#-45" to "Berlin#30".
     */
    protected HashMap<String,String> AREAList = new HashMap<String,String>();

    private Listeners listen = new Listeners(this);
    protected Logger log = Logger.getLogger("Minecraft");
    protected PluginDescriptionFile pdf;

    private String type = "Beta";


    // ###########################################################
    //                    STARTUP / SHUTDOWN
    // ###########################################################

    @Override
    public void onDisable() {
        // Set again here because msg reads the plugin name from pdf.
        pdf = getDescription();
        // Cancels both timers and any other task of this plugin the scheduler still holds.
        Bukkit.getScheduler().cancelTasks(this);
        msg( "is now disabled! - Author: "+pdf.getAuthors().toString() );
    }

    @Override
    public void onEnable() {
        // Set first because every msg call, including those in the startup steps below, builds its
        // prefix from pdf.
        pdf = getDescription();

        getServer().getPluginManager().registerEvents(listen, this);
        // Clears any task this plugin still has scheduled, so the timers started below don't run
        // beside older ones.
        Bukkit.getScheduler().cancelTasks(this);

        // get town overview site, buffer it
        bufferTownOverview();

        // start CORE
        CORE = new MainCore(log,pdf, getDataFolder().getPath(), "config.yml", "memoryfile.yml");
        CONFM = new ConfigManager(true, getResource("config.yml") );
        MEMORYM = new MemoryManager(true, getResource("memoryfile.yml") );

        // first start, load the stored lists and cache TownData for their towns
        WORLDList.putAll(MEMORYM.getHashMap("Lists.WorldsList"));
        CACHE.getTownsForCache( new HashMap<String,String>(WORLDList) ); // a copy: the async task reads it
        // The area map also goes over as a copy; getTownsForCacheArea keeps only the town part of
        // each value.
        AREAList.putAll(MEMORYM.getHashMap("Lists.AreaList"));
        CACHE.getTownsForCacheArea( new HashMap<String,String>(AREAList) );

        // start Metrics and AutoUpdate Service
        startMetricsService( type );
        startUpdateService();

        // This refresh timer and startMainWorldThread both start after 200 ticks and repeat every
        // 1200. The worlds are first set from whatever the seed tasks above have stored by then.
        CACHE.newCacheMainThread();
        // set correct time/weather at the entire server
        startMainWorldThread();

        msg( "is now enabled! - Author: "+pdf.getAuthors().toString() );
    }


    // ###########################################################
    //                    COMMAND INTERPRETER
    // ###########################################################

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {
        // Only players can use the command; from the console it just logs a line and still returns
        // true.
        if ( sender instanceof Player ){
            Player player = (Player) sender;
            World world = player.getWorld();

            // realisticday, realday and rd all lead to the same handling.
            if ( cmd.getName().equalsIgnoreCase("realisticday") || cmd.getName().equalsIgnoreCase("realday") || cmd.getName().equalsIgnoreCase("rd") ){

                if( args.length < 1 ){
                    msg( player, ChatColor.YELLOW+"Not enough arguments" );
                    help(player);
                    return true;
                }

                // --------------- SAVE -----------------
                /* /rd setTime [town] (world) */
                if( args[0].equalsIgnoreCase("setTime")) {
                    if (player.hasPermission("realisticday.settime")){
                        String town;
                        String pworld;
                        // One argument ends with usage, two use the player's current world, three
                        // name a world that must be loaded, and more are rejected.
                        switch( args.length ){
                            case 1: {
                                msg( player, ChatColor.YELLOW+"Not enough arguments" +"\nUsage: /rd settime [town] (world)");
                                return true; }
                            case 2: {
                                // Underscores stand for spaces, so "New_York" is looked up as "New
                                // York".
                                town = args[1].replaceAll("_", " ");
                                pworld = world.getName();
                                break;
                            }
                            case 3: {
                                town = args[1].replaceAll("_", " ");
                                if( !isBukkitWorld(args[2])){
                                    msg( player, "World doesnt exist!" );
                                    return true; }
                                pworld = args[2];
                                break;
                            }
                            default: {
                                msg( player, ChatColor.YELLOW+"Too many arguments" +"\nUsage: /rd settime [town] (world)");
                                return true; }
                        }
                        // Only towns that TimeManager.hasStadt accepts reach the cache or the
                        // world list.
                        if( !TimeManager.hasStadt(town)){ msg( player, "Town doesnt exist!" ); return true; }

                        //_____________________
                        // Normal case
                        CACHE.addTown( town );
                        // A world holds one town. Setting it again replaces the old town, while
                        // the old town's cache entry stays.
                        WORLDList.put(pworld, town);

                        saveWorldList();
                        // Applies the town's state to the world right away instead of waiting up
                        // to a minute for startMainWorldThread; it fetches on its own and doesn't
                        // read the cache.
                        startSofortWorldTime(pworld, town);
                        msg( player, town+" time for the world: "+pworld+" set!");

                    }else
                        msg( player, "No permission");
                    return true;
                }

                /* /rd stop [world] */
                if( args[0].equalsIgnoreCase("stop") ){
                    if (player.hasPermission("realisticday.stop")){
                        if( args.length < 2 ){ msg( player, ChatColor.YELLOW+"Not enough arguments" +"\nUsage: /rd stop [world]"); return true; }
                        if( !isBukkitWorld(args[1])){ msg( player, "World doesnt exist!"); return true; }

                        //_____________________
                        // Normal case
                        WORLDList.remove(args[1]);
                        // After the removal, the world timer no longer touches this world.
                        saveWorldList();
                        msg( player, "Time for "+args[1]+" are stopped and deleted!" );

                    }else
                        msg( player, "No permission");
                    return true;
                }



                /* /rd setArea [town] [radius]  */
                if( args[0].equalsIgnoreCase("setArea")) {
                    if (player.hasPermission("realisticday.setarea")) {
                        int area = 0;
                        if( args.length < 3 ){
                            msg( player,ChatColor.YELLOW+"Not enough arguments" +"\nUsage: /rd setarea [town] [radius]"); return true;
                        }
                        if( args.length > 3){
                            msg( player, ChatColor.YELLOW+"Too many arguments" +"\nUsage: /rd setarea [town] [radius]"); return true;
                        }
                        String town = args[1].replaceAll("_", " ");
                        if( !TimeManager.hasStadt(town)){ msg( player, "Town doesnt exist!" ); return true; }

                        //_____________________
                        // not a number
                        if( !isDouble(args[2])){ msg( player, "Radius must be an number!" ); return true; }
                        // The radius is truncated toward zero, so "12.9" gives 12, and "0.5" or
                        // "-0.5" give 0 and take the delete branch below.
                        area = (int) Double.parseDouble(args[2]);

                        if( area < 0 ){
                            msg( player, "No negativ area");
                            return true;
                        }
                        // A zero radius removes only the area whose key matches the exact world
                        // and block x and z the player stands on. Nothing is removed if no area is
                        // centered there, and the town is still checked first.
                        if( area == 0 ){
                            AREAList.remove( serializeLoc(player.getLocation()) );
                            saveAreaList();
                            msg( player, "Area is zero! Area deleted");
                            return true; }

                        //____________________
                        // Normal case
                        Location loc = player.getLocation();
                        loc.setY(60);
                        CACHE.addTown( town );
                        // A second area on the same block column replaces the first, since
                        // positions are kept at block precision.
                        AREAList.put( serializeLoc(loc), town+"#"+area);

                        saveAreaList();
                        msg( player, "Time for "+args[1]+" is set in a "+area+" radius around you!");

                    }else
                        msg( player, "No permission");
                    return true;
                }

                // Every remaining subcommand takes no argument, so "/rd info now" gets the
                // too-many message before any match.
                if (args.length > 1 ) {  msg( player, ChatColor.YELLOW+"Too many arguments" ); help(player); return true; }

                /* /rd stopall */
                if( args[0].equalsIgnoreCase("stopAll")) {
                    if (player.hasPermission("realisticday.stop")) {
                        // A fresh map replaces the old one. The world timer reads the field on
                        // each run, so it finds the empty map from its next run on; AREAList is
                        // left as it is.
                        WORLDList = new HashMap<String,String>();
                        saveWorldList();
                        msg(player, "All times are stopped and deleted!");
                    }else
                        msg( player, "No permission");
                    return true;
                }

                /* /rd version */
                if( args[0].equalsIgnoreCase("version")) {
                    if (player.hasPermission("realisticday.version")) {
                        msg( player, "Version-Plugin: "+ChatColor.YELLOW+pdf.getVersion());
                        msg( player, "Release Type: "+ChatColor.YELLOW+type);
                    }else
                        msg( player, "No permission");
                    return true;
                }




                // --------------- Alone --------------------

                /* /rd commands /rd help */
                if( args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("commands")) {
                    msg( player, "Commands:");
                    msg( player,"() = optional, [] = need");
                    msg( player,"/rd setTime [town] (world)");
                    msg( player,"/rd setArea [town] [radius]");
                    msg( player,"/rd stop [world]");
                    msg( player,"/rd stopall");
                    msg( player,"/rd worlds/tasks/list");
                    msg( player,"/rd info");
                    msg( player, "/rd version");
                    return true;
                }

                /* /rd info */
                if( args[0].equalsIgnoreCase("info")) {
                    if (player.hasPermission("realisticday.info")) {
                        msg(player, "World   : " + ChatColor.YELLOW + world.getName());
                        // Only the player's current world is shown; a world without a town prints
                        // dashes.
                        if ( !WORLDList.containsKey( world.getName()) ) {
                            msg( player, "Town    : "+ChatColor.YELLOW+"---");
                            msg( player, "Time     : "+ChatColor.YELLOW+"---");
                            msg( player, "Weather: "+ChatColor.YELLOW+"---");
                            msg( player, "Sunrise : "+ChatColor.YELLOW+"---");
                            msg( player, "Sunset  : "+ChatColor.YELLOW+"---");
                        } else{
                            TownData TD = CACHE.getTownInfos( WORLDList.get(world.getName()) );
                            msg( player, "Town    : "+ChatColor.YELLOW+TD.Town);
                            // A colon goes after the first two characters, so a stored time of
                            // "0630" shows as "06:30".
                            msg( player, "Time     : "+ChatColor.YELLOW+ new StringBuilder(TD.Time).insert(2, ":"));
                            // A true Weather flag reads as clear, as in the world timer and the
                            // listener.
                            if( TD.Weather )
                                msg( player, "Weather: "+ChatColor.YELLOW+"Clear");
                            else
                                msg( player, "Weather: "+ChatColor.YELLOW+"Storm");
                            msg( player, "Sunrise : "+ChatColor.YELLOW+ new StringBuilder(TD.Sunrise).insert(2, ":"));
                            msg( player, "Sunset  : "+ChatColor.YELLOW+ new StringBuilder(TD.Sunset).insert(2, ":"));
                        }
                    }else
                        msg( player, "No permission");
                    return true;
                }

                /* /rd worlds/tasks/list */
                if( args[0].equalsIgnoreCase("worlds") || args[0].equalsIgnoreCase("tasks") || args[0].equalsIgnoreCase("list") ){
                    if (player.hasPermission("realisticday.world")) {
                        msg( player, "Currently running tasks:");
                        // With no entries it falls through to the "No task activ!" line.
                        if (WORLDList.size() > 0) {
                            msg( player, "[WORLD] - [TOWN]");
                            for (Map.Entry<String,String> element : WORLDList.entrySet() ) {
                                msg( player,element.getKey()+" - "+element.getValue());
                            }
                            return true;
                        }
                        msg( player,"No task activ!");
                    }else
                        msg( player, "No permission");
                    return true;
                }
                // Any other subcommand gets an error and the help list.
                msg( player, "Unkown command" );
                help(player);
            }
        }else {
            msg( "Only for player, no console access!");
        }
        return true;
    }


    // ###########################################################
    //                      METHODS
    // ###########################################################

    private void help(Player player){
        msg( player, "Commands:");
        msg( player, "() = optional, [] = need");
        msg( player, "/rd setTime [town] (world)");
        msg( player, "/rd setArea [town] [radius]");
        msg( player, "/rd stop [world]");
        msg( player, "/rd stopall");
        msg( player, "/rd worlds/tasks/list");
        msg( player, "/rd info");
        msg( player, "/rd version");
    }

    private void msg(Player p, String msg){
        p.sendMessage( ChatColor.RED+"["+pdf.getName()+"] "+ChatColor.GREEN + msg);
    }

    protected void msg(String msg ){
        log.info("["+pdf.getName()+"] "+msg );
    }

    /**
     * Removes duplicates through a HashSet, so the returned list does not keep the input order.
     */
    protected static List<String> uniqueList(List<String> list){
        return new ArrayList<String>(new HashSet<String>(list));
    }

    /**
     * Exact, case-sensitive match against the names of the loaded worlds.
     */
    private boolean isBukkitWorld(String inputworld){
        for(World world : Bukkit.getWorlds()){
            if(world.getName().equals(inputworld)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts anything Double.parseDouble accepts, such as "1e2" or "NaN"; "NaN" then casts to a
     * radius of 0.
     */
    private boolean isDouble(String s){
        try{
            Double.parseDouble(s);
        }catch (NumberFormatException ex){
            return false;
        }
        return true;
    }

    private void bufferTownOverview(){
        TimeManager.OverviewSITE =  TimeManager.getSiteContent("http://www.timeanddate.com/worldclock/custom.html?continent=all&low=0");
    }

    private void startMetricsService(String state){
        try {
            Metrics metrics = new Metrics(this);
            Metrics.Graph stateUsedGraph = metrics.createGraph("Development state use");
            // A single plotter named after the release type and always reporting 1, so each server
            // counts once under its type.
            stateUsedGraph.addPlotter(new Metrics.Plotter( state ) {
                @Override
                public int getValue() { return 1; }});
            metrics.start();
        } catch (Exception e) {
            log.severe("["+pdf.getName()+"] "+"Metrics result: INIT FAILED");
        }
    }

    private void startUpdateService(){
        try {
            // The config value is cast to boolean; when main.AutoUpdate is unset, the default true
            // turns the updater on.
            if( (boolean) CONFM.getValueDefault("main.AutoUpdate", true)) {
                Updater updater = new Updater(this, 72516, this.getFile() , Updater.UpdateType.DEFAULT, false);
                // The updater's result is logged; any exception, including a failed cast, is
                // logged as severe and startup goes on.
                msg("Updater result: " + updater.getResult().toString());
            }
        } catch (Exception e) {
            log.severe("["+pdf.getName()+"] "+"Updater result: INIT FAILED");
        }
    }

    private void startMainWorldThread(){
        Bukkit.getScheduler().runTaskTimer(this, new Runnable() { // on the main thread, as the commands that change WORLDList
            public void run() {
                // Each run sets a listed world to tick 0 when the town's time lies between sunrise
                // and sunset inclusive, and to tick 14000 otherwise. For example, a time of "2130"
                // with sunset "2010" gives 14000.
                for(Map.Entry<String,String> element : WORLDList.entrySet() ){
                    if( Bukkit.getWorld( element.getKey() ) == null ) continue; // world not loaded
                    TownData TD =  CACHE.getTownInfos( element.getValue() );
                    if( Integer.parseInt(TD.Time) >= Integer.parseInt(TD.Sunrise) && Integer.parseInt(TD.Time) <= Integer.parseInt(TD.Sunset) ){
                        Bukkit.getWorld( element.getKey() ).setTime(0);
                    }else{
                        Bukkit.getWorld( element.getKey() ).setTime(14000);
                    }

                    // A clear flag turns storm and thunder off; otherwise both are turned on.
                    if(TD.Weather == true ){
                        Bukkit.getWorld( element.getKey() ).setThundering(false);
                        Bukkit.getWorld( element.getKey() ).setStorm(false);
                    }else{
                        Bukkit.getWorld( element.getKey() ).setThundering(true);
                        Bukkit.getWorld( element.getKey() ).setStorm(true);
                    }
                }
            }
        }, 200, 1200 ); // 10s delay, 60s loop
    }

    /**
     * Fetches off the main thread so the command doesn't wait on TimeManager, then hands the two
     * results to a main-thread task.
     */
    private void startSofortWorldTime(final String world, final String stadt){
        Bukkit.getScheduler().runTaskAsynchronously(this, new Runnable() {
            public void run() {
                TimeManager TM = new TimeManager( stadt );
                // Computed in the async task and captured as final locals, so the main-thread task
                // only applies values.
                final boolean day = Integer.parseInt(TM.getTime()) >= Integer.parseInt(TM.getSunrise()) && Integer.parseInt(TM.getTime()) <= Integer.parseInt(TM.getSunset());
                final boolean weather = TM.getWeather();
                Bukkit.getScheduler().runTask(RealisticDay.this, new Runnable() { // the world is changed on the main thread
                    public void run() {
                        if( day ){
                            Bukkit.getWorld( world ).setTime(0);
                        }else{
                            Bukkit.getWorld( world ).setTime(14000);
                        }
                        if( weather == true ){
                            Bukkit.getWorld( world ).setThundering(false);
                            Bukkit.getWorld( world ).setStorm(false);
                        }else{
                            Bukkit.getWorld( world ).setThundering(true);
                            Bukkit.getWorld( world ).setStorm(true);
                        }
                    }
                });
            }
        });
    }

    private void saveWorldList(){
        // Stores the whole map under the key onEnable loads it from; saveAreaList does the same
        // for areas.
        MEMORYM.setValue("Lists.WorldsList", WORLDList );
    }

    private void saveAreaList(){
        MEMORYM.setValue("Lists.AreaList", AREAList );
    }

    private String serializeLoc(Location loc){
        // Block coordinates are floored, so x 120.7 and z -44.2 give "world#120#-45"; Y is not
        // part of the key.
        return loc.getWorld().getName()+"#"+loc.getBlockX()+"#"+loc.getBlockZ();
    }

}
