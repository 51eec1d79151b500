/*
 * Loads the YAML configuration into the shared MainCore.CONFIG field, creating the file from the
 * given input stream when it is absent, and, when Config_neu is true, backing up an outdated file
 * as ".old" and writing a new copy. All getters and setters work on MainCore.CONFIG, and each
 * setter saves the whole file at once.
 */
package me.gallevio.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {
	
	public ConfigManager(boolean config_neu, InputStream Input)
	{
		loadFile(Input, config_neu); 
	}
	
	public void loadFile(InputStream Input, boolean Config_neu)
	{
		// Short-circuit: CONFIG is only read when the file exists, so MainCore.CONFIG must already
		// be non-null in that case.
		if(!MainCore.CONFIGFILE.exists() || MainCore.CONFIG.getString("Version") == null)
		{
			MainCore.CONFIGFILE.getParentFile().mkdirs();
			if(copy(Input, MainCore.CONFIGFILE))
				MainCore.LOG.info("["+ MainCore.NAME +"] Sucsessfully create config file!");
		}
		
		// The file handle is rebuilt from FOLDER and CONFIGFILENAME before loading, so later saves
		// go to that path.
		MainCore.CONFIGFILE = new File(MainCore.FOLDER, MainCore.CONFIGFILENAME);
		MainCore.CONFIG = YamlConfiguration.loadConfiguration(MainCore.CONFIGFILE);
	
		// Replacement needs both a Version that differs from MainCore.VERSION, ignoring case, and
		// Config_neu; "1.0" against "1.1" with Config_neu false keeps the old file.
		if(!MainCore.CONFIG.getString("Version").equalsIgnoreCase(MainCore.VERSION) && Config_neu)
		{
			File source = new File(MainCore.FOLDER, MainCore.CONFIGFILENAME);
			File destination = new File(MainCore.FOLDER, MainCore.CONFIGFILENAME + ".old");
			destination.delete();
			source.renameTo(destination);
			
			MainCore.CONFIGFILE.getParentFile().mkdirs();
			if(copy(Input, MainCore.CONFIGFILE))
				MainCore.LOG.info("["+ MainCore.NAME +"] Sucsessfully update config file!");
			MainCore.CONFIG = YamlConfiguration.loadConfiguration(MainCore.CONFIGFILE);
		}
			
	}
	
	//set / get
	public Object getValue(String path)
	{
		return MainCore.CONFIG.get(path);
	}
	
	public Object getValueDefault(String path , Object obj)
	{
		return MainCore.CONFIG.get(path , obj);
	}

	public List<String> getValueList(String path)
	{
		return MainCore.CONFIG.getStringList(path);
	}
	
	/**
	 * If saving throws an IOException, the trace is printed and the value stays set in memory
	 * only.
	 */
	public void setValue(String path, Object value)
	{
		MainCore.CONFIG.set(path, value);
		try
		{
			MainCore.CONFIG.save(MainCore.CONFIGFILE);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public void setValueList(String path, List<String> list)
	{
		MainCore.CONFIG.set(path, list);
		try
		{
			MainCore.CONFIG.save(MainCore.CONFIGFILE);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	//Hilfsfunktion für Kopievorgang
	private boolean copy(InputStream in, File file) 
	{
			    // Try-with-resources closes the passed-in stream as well as the file stream; any
			    // exception yields false.
			    try (in; OutputStream out = new FileOutputStream(file)) {
			        byte[] buf = new byte[1024];
			        int len;
			        while((len=in.read(buf))>0){
			            out.write(buf,0,len);
			        }
			        out.flush();
			        return true;
			    } catch (Exception e) {
			    	e.printStackTrace();
			    	return false;
				}
	}

}
