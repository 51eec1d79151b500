/*
 * Keeps plugin-wide state in static fields: the logger, the plugin's name and version, the data
 * folder, and a YAML configuration read from a file in that folder. Each constructor with
 * arguments overwrites these shared statics, so the latest one called sets them for every user.
 * The no-argument constructor leaves them as they are.
 */
package me.gallevio.core;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public class MainCore {
	
	protected static Logger LOG;
    protected static PluginDescriptionFile PDF;
    protected static String NAME;
    protected static String FOLDER;
    protected static String VERSION;
    protected static File CONFIGFILE;
    protected static FileConfiguration CONFIG;
    /**
     * Being static, a name set by the four-argument constructor stays for later three-argument
     * constructions.
     */
    protected static String FILENAME="config.yml";
	
	
	public MainCore(){
		
	}
	
	public MainCore(Logger log,PluginDescriptionFile pdf,String folder){
		LOG=log;
		PDF=pdf;
		NAME=pdf.getName();
		FOLDER=folder;
		VERSION=pdf.getVersion();
		CONFIGFILE = new File(FOLDER, FILENAME);
		// The file is read once, here; later edits to it on disk need another construction to take
		// effect.
		CONFIG = YamlConfiguration.loadConfiguration(CONFIGFILE);
	}
	
	public MainCore(Logger log,PluginDescriptionFile pdf,String folder,String filename){
		LOG=log;
		PDF=pdf;
		NAME=pdf.getName();
		FOLDER=folder;
		FILENAME=filename;
		VERSION=pdf.getVersion();
		CONFIGFILE = new File(FOLDER, FILENAME);
		CONFIG = YamlConfiguration.loadConfiguration(CONFIGFILE);
	}
	
	protected static List<String> uniqueList(List<String> list){
        // Putting the items in a hash set drops duplicates but not their order, so [a, b, a]
        // returns two items in either order.
        HashSet<String> set = new HashSet<String>(list);
        return new ArrayList<String>(set);
	}

}
