/*
 * Keeps a static list of world names loaded from the config path given to loadWorlds; each
 * construction replaces that list for every instance. addWorld and delWorld edit the list, then
 * save MainCore.CONFIG to its file.
 */
package me.gallevio.core;

import java.io.IOException;
import java.util.List;

public class WorldManager {
	
	protected static List<String> Worlds;
	
	public WorldManager(List<String> Worlds){
		WorldManager.Worlds=Worlds;
	}

	public List<String> getWorlds(String path) {
		return MainCore.CONFIG.getStringList(path);
	}

	/**
	 * Matches names ignoring case, while delWorld's remove is case-sensitive.
	 */
	public boolean isWorlds(String world) {
		for (String name : Worlds) {
			if (name.equalsIgnoreCase(world)) {
				return true;
			}
		}
		return false;
	}

	public boolean addWorld(String world) {
		WorldManager.Worlds=MainCore.uniqueList(WorldManager.Worlds);
		// Added to the list uniqueList returned, then passed through uniqueList again.
		WorldManager.Worlds.add(world);
		WorldManager.Worlds=MainCore.uniqueList(WorldManager.Worlds);
		try {
			MainCore.CONFIG.save(MainCore.CONFIGFILE);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public boolean delWorld(String world) {
		WorldManager.Worlds=MainCore.uniqueList(WorldManager.Worlds);
		WorldManager.Worlds.remove(world);
		WorldManager.Worlds=MainCore.uniqueList(WorldManager.Worlds);
		try {
			MainCore.CONFIG.save(MainCore.CONFIGFILE);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static List<String> loadWorlds(String path) {
		return MainCore.uniqueList(ConfigManager.getUniqueValueList(path));
	}
}
