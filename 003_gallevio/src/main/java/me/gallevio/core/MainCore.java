/*
 * Copies plugin details into static fields and loads two YAML files from the given folder, making
 * them reachable as class-wide state. Construct it before any static field is read, since they
 * stay null until then; each new instance overwrites them.
 */
package me.gallevio.core;

import java.io.File;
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
	
	//Config
	public static File CONFIGFILE;
	public static FileConfiguration CONFIG;
	protected static String CONFIGFILENAME;
	
	//MEMORY
	public static File MEMORYFILE;
	public static FileConfiguration MEMORY;
	protected static String MEMORYFILENAME;
	
	
	public MainCore(Logger log, PluginDescriptionFile pdf, String folder, 
			String configfilename, String memoryfilename) 
	{
		LOG = log;
		PDF = pdf;
		NAME = pdf.getName();
		FOLDER = folder;
		VERSION = pdf.getVersion();
		
		CONFIGFILENAME = configfilename;
		MEMORYFILENAME = memoryfilename;

		//Config
		CONFIGFILE = new File(FOLDER, CONFIGFILENAME);
		// A missing file yields an empty configuration rather than an exception.
		CONFIG = YamlConfiguration.loadConfiguration(CONFIGFILE);
		
		//Memory
		MEMORYFILE = new File(FOLDER, MEMORYFILENAME);
		MEMORY = YamlConfiguration.loadConfiguration(MEMORYFILE);
	 }

}
