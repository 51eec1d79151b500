/*
 * Keeps a shared, thread-safe cache of TownData per town name, and fills and refreshes it off the
 * main thread through the Bukkit scheduler. addTown and the two bulk loaders first put a TownData
 * built from the name alone, so lookups find the town at once. An async task then builds a
 * TimeManager for the town and overwrites the entry with its sunrise, sunset, weather and time.
 * newCacheMainThread repeats that fetch for every cached town on a timer. A CacheManager must be
 * constructed before any method runs, since the constructor sets the static plugin that every
 * scheduler call needs.
 */
package me.gallevio;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class CacheManager {

    private static RealisticDay plugin;
    /**
     * Keyed by town name. As a ConcurrentHashMap it lets main-thread lookups run while scheduler
     * threads replace entries.
     */
    protected static Map<String, TownData> listTown = new ConcurrentHashMap<String, TownData>(); // written by the async tasks


    // ###########################################################
    //                       METHODS
    // ###########################################################


    public CacheManager(RealisticDay instance) {
        plugin = instance;
    }

    /**
     * A town already cached is left alone, so a second command for the same town starts no new
     * fetch.
     */
    protected void addTown(String town){
        if( !isInList(town) ){
            listTown.put(town, new TownData(town ));
            genNewTownForList(town);
        }
    }

    /**
     * Returns null, after printing to standard output, when the town has no entry; otherwise it
     * returns the entry as it stands, placeholder or fetched.
     */
    protected TownData getTownInfos (String town){
        if( isInList(town) ){
            return listTown.get(town);
        }else{
            System.out.println("[RealisticDay] Town doesn´t exist!");
            return null;
        }
    }

    protected boolean isInList (String town){
        for(String key : listTown.keySet()){
            if(key.equals(town)){
                return true;
            }
        }
        return false;
    }

    protected void genNewTownForList(final String town){
        Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable() {
            public void run() {
                TimeManager TM = new TimeManager(town);
                listTown.put(town, new TownData(town, TM.getSunrise(), TM.getSunset(), TM.getWeather(), TM.getTime() ));
            }
        });
    }


     /*
    + Diese Methode erstellt für ALLE Städte in der objekt-eigenen List die neuen Infos und überschreibt diese dann !!!
     */
    protected void newCacheMainThread(){
        Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, new Runnable() {
            public void run() {
                // Any exception ends the current run; towns not yet reached keep their data until
                // the next run.
                try {
                    for (Map.Entry<String, TownData> element : listTown.entrySet()) {
                        TimeManager TM = new TimeManager(element.getKey());
                        listTown.put(element.getKey(), new TownData(element.getKey(), TM.getSunrise(), TM.getSunset(), TM.getWeather(), TM.getTime()) );
                    }
                } catch (Exception e) {
                    plugin.log.warning(ChatColor.RED+"["+plugin.pdf.getName()+"] "+ChatColor.GREEN+"Warning in CachingThread [Only a WARNING!]" );
                }
            }
        }, 200, 1200 ); // 10s delay , 60s loop
    }

    protected void getTownsForCache(final HashMap<String, String> configMap){
            Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable() {
                public void run() {
                    // Values are town names. All are registered first so lookups find them while
                    // the second pass fetches each in turn, once per entry even when several
                    // worlds share a town.
                    for(String town : configMap.values() ){
                        listTown.put( town, new TownData(town) );
                    }
                    for(String town : configMap.values() ){
                        TimeManager TM = new TimeManager(town);
                        listTown.put(town, new TownData(town, TM.getSunrise(), TM.getSunset(), TM.getWeather(), TM.getTime()) );
                    }
                }
            });
    }

    protected void getTownsForCacheArea(final HashMap<String, String> configMap){
        Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable() {
            public void run() {
                for(String element : configMap.values()){
                    // Values have the form "town#radius", so "Berlin#30" gives "Berlin"; a value
                    // without '#' makes substring throw and ends the task.
                    String town = element.substring(0 , element.indexOf("#") );
                    listTown.put(town, new TownData(town) );
                }
                for(String element : configMap.values() ){
                    String town = element.substring(0 , element.indexOf("#") );
                    TimeManager TM = new TimeManager(town);
                    listTown.put(town, new TownData(town, TM.getSunrise(), TM.getSunset(), TM.getWeather(), TM.getTime()) );
                }
            }
        });
    }

}
