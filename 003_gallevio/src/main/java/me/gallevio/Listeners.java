/*
 * Applies town-based time and weather per player. On every move it checks the circular areas in
 * RealisticDay's AREAList; inside one, it fixes that player's own clock and weather from the
 * cached TownData of the area's town, and otherwise it resets the player to the world's time and
 * weather.
 */
package me.gallevio;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.WeatherType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class Listeners implements Listener {

    private RealisticDay plugin;


    // ###########################################################
    //                        Events
    // ###########################################################


    public  Listeners(RealisticDay instance) {
        this.plugin = instance;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void move(PlayerMoveEvent event){
        Player player = event.getPlayer();
        Location loc = event.getPlayer().getLocation();
        // Area centers are built at Y 60 too, so distance is horizontal only: a center at x 100, z
        // 100 and a player at x 103, z 104 give 5, within a radius of 5.
        loc.setY( 60 );

        // area entries: "world#x#z" -> "town#radius"
        for(Map.Entry<String,String> element : plugin.AREAList.entrySet()){
            String town = element.getValue().substring(0 ,element.getValue().indexOf("#") );
            int area = Integer.parseInt( element.getValue().substring(element.getValue().indexOf("#")+1 ) );

            Location areaLoc = deserializeLoc(element.getKey());
            // The first containing area wins and ends the handler, and each area checked before it
            // resets the player. A center whose world isn't loaded has a null world and never
            // matches.
            if( loc.getWorld().equals( areaLoc.getWorld() ) && Math.round( areaLoc.distance( loc ) ) <= area ){
                setWeatherTime( player, town );
                return;
            }
            player.resetPlayerTime();
            player.resetPlayerWeather();
        }

        // With no areas the loop never runs, so the reset happens here.
        if(plugin.AREAList.size() <= 0){
            player.resetPlayerTime();
            player.resetPlayerWeather();
        }
    }

    // ###########################################################
    //                        METHODS
    // ###########################################################

    private void setWeatherTime(Player player, String town){
        TownData TD = plugin.CACHE.getTownInfos(town);
        // Times compare as integers with the bounds counted as day: "0630" <= "1415" <= "2010"
        // fixes the player's clock at tick 0, while a time after sunset gives 14000.
        if( Integer.parseInt(TD.Time) >= Integer.parseInt(TD.Sunrise) && Integer.parseInt(TD.Time) <= Integer.parseInt(TD.Sunset) ){
            player.setPlayerTime(0,false);
        }else{
            player.setPlayerTime(14000,false);
        }

        if(TD.Weather == true ){
            player.setPlayerWeather(WeatherType.CLEAR);
        }else{
            player.setPlayerWeather(WeatherType.DOWNFALL);
        }
    }

    private Location deserializeLoc(String loc){
        String[] temp = loc.split("#");
        return new Location( Bukkit.getWorld( temp[0] ) , Double.parseDouble( temp[1] ), 60D , Double.parseDouble( temp[2] ) );
    }

}
