/*
 * Loads and maintains the plugin's YAML config, which lives in MainCore's static CONFIGFILE and
 * CONFIG fields. On load, the bundled default stream is written out when the file is missing or
 * has no Version key, and the file is then reloaded. If its Version differs from MainCore.VERSION
 * and the replace flag is set, the old file is kept as ".old" and the default is written again.
 * The getters and setters read and write MainCore.CONFIG directly, and each setter saves the whole
 * file at once.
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
	private boolean Config_neu ;
	private InputStream InputFile;

	public ConfigManager(InputStream InputFile, boolean Config_neu) {
		this.InputFile = InputFile;
		this.Config_neu = Config_neu;
	}
	public void loadConfigFile(){
		if(!MainCore.CONFIGFILE.exists() || MainCore.CONFIG.getString("Version") == null){
			MainCore.CONFIGFILE.getParentFile().mkdirs();
			if(copy(InputFile, MainCore.CONFIGFILE)){
				MainCore.LOG.info("[" + MainCore.NAME + "] Sucsessfully create config file!");
			}
			}
		
		MainCore.CONFIGFILE = new File(MainCore.FOLDER, MainCore.FILENAME);
		MainCore.CONFIG = YamlConfiguration.loadConfiguration(MainCore.CONFIGFILE);
		// Config version Check					
		final String version = MainCore.CONFIG.getString("Version");
		if(!version.equalsIgnoreCase(MainCore.VERSION) && this.Config_neu){
		// keep the old config as .old and write the new default one
		final File source = new File(MainCore.FOLDER, MainCore.FILENAME);
		final File destination = new File(MainCore.FOLDER, MainCore.FILENAME + ".old");
		// Any earlier ".old" backup is deleted first, so only the latest replaced file is kept and
		// renameTo is not blocked by an existing target.
		destination.delete();
		source.renameTo(destination);
		MainCore.CONFIGFILE.getParentFile().mkdirs();
		if(copy(InputFile, MainCore.CONFIGFILE)){
			MainCore.LOG.info("[" + MainCore.NAME + "] Sucsessfully update config file!");
		}
		MainCore.CONFIG = YamlConfiguration.loadConfiguration(MainCore.CONFIGFILE);
		}

	}
	
	public Object getValue(String path){
		return MainCore.CONFIG.get(path);
	}
	public Object getValueDefault(String path, Object def){
		return MainCore.CONFIG.get(path,def);
	}
	/**
	 * This is static so that WorldManager.loadWorlds can call it without an instance.
	 */
	public static List<String> getUniqueValueList(String path){
		return MainCore.uniqueList(MainCore.CONFIG.getStringList(path));
	}
	
	/**
	 * If the save fails, the error is only printed and the new value stays set in memory.
	 */
	public void setValue(String path,Object obj){
		MainCore.CONFIG.set(path, obj);
		try {
			MainCore.CONFIG.save(MainCore.CONFIGFILE);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}	
	public void setValueUniqueList(String path,List<String> lst){
		MainCore.CONFIG.set(path, MainCore.uniqueList(lst));
		try {
			MainCore.CONFIG.save(MainCore.CONFIGFILE);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}	
	
    /**
     * Copies in chunks of 1024 bytes. The try-with-resources closes the given stream as well as
     * the file, so the stream cannot be read again after this call. Any exception gives false.
     */
    protected boolean copy(InputStream in, File file) {
        try (in; OutputStream out = new FileOutputStream(file)) {
            final byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


}
