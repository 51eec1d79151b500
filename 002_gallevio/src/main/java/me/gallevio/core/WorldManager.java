/*
 * Keeps a list of world entries stored under one config path, in static fields that every instance
 * shares. Entries look like "<world>-<suffix>", and the lookups match on the prefix "<name>-".
 * Each method first removes duplicates from the list through MainCore.uniqueList, and each change
 * writes the list back to MainCore.CONFIG and saves the file.
 */
package me.gallevio.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WorldManager {
	protected static List<String> Worlds;
	private static String path;
	
	/**
	 * Because both fields are static, creating a new instance replaces the list and the path for
	 * all existing instances.
	 */
	public WorldManager(String path){
		Worlds = loadWorlds(path);
		WorldManager.path = path;
	}
	
	public boolean isWorlds(String inputworld){
		Worlds = MainCore.uniqueList(Worlds);
		for(String world : Worlds){
			if(world.equalsIgnoreCase(inputworld)){
				return true;
			}
		}
		return false;
	}
	public boolean isWorldsStartWith(String inputworld){
		Worlds = MainCore.uniqueList(Worlds);
		for(String world : Worlds){
			// For example, "farm" matches "farm-north" but not "farmland" or a bare "farm".
			if(world.startsWith(inputworld+"-")){
				return true;
			}
		}
		return false;
	}
	/**
	 * Returns the first matching entry in list order, or null if none matches.
	 */
	public String getWorldsStartWith(String inputworld){
		Worlds = MainCore.uniqueList(Worlds);
		for(String world : Worlds){
			if(world.startsWith(inputworld+"-")){
				return world;
			}
		}
		return null;
	}
	public void addWorld(String inputworld){
		Worlds = MainCore.uniqueList(Worlds);
		Worlds.add(inputworld);
		saveWorlds();
	}
	
	// removes the last stored entry of the given world ("<world>-<town>")
	public void delWorld(String inputworld){
		Worlds = MainCore.uniqueList(Worlds);
		String row = null;
		for(String world : Worlds){
			if(world.startsWith(inputworld+"-")){
				row= world;
				}
		}	
		if(row != null){
			// Only the one entry found is removed, and the file is saved only when something was
			// removed.
			Worlds.remove(row);
			saveWorlds();
		}
		
	}

	public void resetWorlds(){
		Worlds.clear();
		// The path is stored as an empty list rather than removed from the config.
		MainCore.CONFIG.set(path, new ArrayList<String>());		
		try {
			MainCore.CONFIG.save(MainCore.CONFIGFILE);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private void saveWorlds(){
		MainCore.CONFIG.set(path, MainCore.uniqueList(Worlds));		
		try {
			MainCore.CONFIG.save(MainCore.CONFIGFILE);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static List<String> loadWorlds(String path){
		return ConfigManager.getUniqueValueList(path);
			}
	
	
}
