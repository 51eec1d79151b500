/*
 * Loads the YAML memory file into the shared MainCore.MEMORY field, creating it from the given
 * input stream when it is absent, and, when Config_neu is true and its Version differs, keeping
 * the old file as ".old" and writing a new copy. Getters and setters all read or write
 * MainCore.MEMORY, each setter saves the whole file at once, and the list methods remove duplicate
 * entries.
 */
package me.gallevio.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class MemoryManager {
	
	public MemoryManager(boolean config_neu, InputStream Input)
	{
		loadFile(Input, config_neu); 
	}

	public void loadFile(InputStream Input, boolean Config_neu)
	{
		// Only a missing file triggers creation here; an existing file is kept even if it has no
		// Version.
		if(!MainCore.MEMORYFILE.exists())
		{
			MainCore.MEMORYFILE.getParentFile().mkdirs();
			if(copy(Input, MainCore.MEMORYFILE))
				MainCore.LOG.info("["+ MainCore.NAME +"] Sucsessfully create memory file!");
		}
		
		MainCore.MEMORYFILE = new File(MainCore.FOLDER, MainCore.MEMORYFILENAME);
		MainCore.MEMORY = YamlConfiguration.loadConfiguration(MainCore.MEMORYFILE);
	
		// Version is read without a null check, so the loaded file must define it; replacement
		// happens only when Config_neu is true and the versions differ, ignoring case.
		if(!MainCore.MEMORY.getString("Version").equalsIgnoreCase(MainCore.VERSION) && Config_neu)
		{
			File source = new File(MainCore.FOLDER, MainCore.MEMORYFILENAME);
			File destination = new File(MainCore.FOLDER, MainCore.MEMORYFILENAME + ".old");
			destination.delete();
			source.renameTo(destination);
			
			MainCore.MEMORYFILE.getParentFile().mkdirs();
			if(copy(Input, MainCore.MEMORYFILE))
				MainCore.LOG.info("["+ MainCore.NAME +"] Sucsessfully update memory file!");
			MainCore.MEMORY = YamlConfiguration.loadConfiguration(MainCore.MEMORYFILE);
		}
			
	}
	
	//set / get
	public Object getValue(String path)
	{
		return MainCore.MEMORY.get(path);
	}
	
	public Object getValueDefault(String path , Object obj)
	{
		return MainCore.MEMORY.get(path , obj);
	}

	public HashMap<String, String> getHashMap(String path)
	{
		HashMap<String, String> temp = new HashMap<String, String>();
		ConfigurationSection section = MainCore.MEMORY.getConfigurationSection(path); 
		if (section == null)
		{
			return temp; // no such section
		}
		// getValues(false) takes only the direct children of the section, and each value becomes
		// its String.valueOf form, so 5 becomes "5".
		for (Map.Entry<String, Object> element: section.getValues(false).entrySet())
		{
			temp.put(element.getKey(), String.valueOf(element.getValue()));
		}
		return temp;
	}
	
	public List<String> getUniqueValueList(String path)
	{
		return uniqueList(MainCore.MEMORY.getStringList(path));
	}
	
	public void setValue(String path, Object value)
	{
		MainCore.MEMORY.set(path, value);
		try
		{
			MainCore.MEMORY.save(MainCore.MEMORYFILE);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Duplicates are removed before storing; a failed save only prints the trace and leaves the
	 * list set in memory.
	 */
	public void setValueUniqueList(String path, List<String> list)
	{
		MainCore.MEMORY.set(path, uniqueList(list));
		try
		{
			MainCore.MEMORY.save(MainCore.MEMORYFILE);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	//Hilfsfunktion für Kopievorgang
	private boolean copy(InputStream in, File file) 
	{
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

	/**
	 * A HashSet drops duplicates but keeps no order: ["b","a","b"] gives the two entries "a" and
	 * "b" in an unspecified order.
	 */
	private List<String> uniqueList(List<String> list)
	{
		return new ArrayList<String>( new HashSet<String>( list ) );
	}
	
}
