/*
 * Installs and loads the YAML config held in MainCore's static fields. A bundled default stream is
 * copied to disk when the file is missing or lacks Version. After loading, a Version differing
 * from MainCore.VERSION moves the file to a .old backup and copies the default again. The setters
 * write to the shared config and save it at once.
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

	/**
	 * copy closes this stream after reading it.
	 */
	private InputStream InputFile;
	private boolean Config_neu;

	public ConfigManager(InputStream InputFile, boolean Config_neu) {
		this.InputFile = InputFile;
		this.Config_neu = Config_neu;
	}

	public void loadConfigFile() {
		if (MainCore.CONFIGFILE.exists() == false
				|| MainCore.CONFIG.getString("Version") == null) {
			MainCore.CONFIGFILE.getParentFile().mkdirs();
			if (copy(InputFile, MainCore.CONFIGFILE)) {
				MainCore.LOG.info("[" + MainCore.NAME + "] Sucsessfully create config file!");
			}
		}
		// Rebuilt from folder and file name and reloaded so CONFIG reflects whatever copy just
		// wrote.
		MainCore.CONFIGFILE = new File(MainCore.FOLDER, MainCore.FILENAME);
		MainCore.CONFIG = YamlConfiguration.loadConfiguration(MainCore.CONFIGFILE);
		String version = MainCore.CONFIG.getString("Version");
		if (!(version.equalsIgnoreCase(MainCore.VERSION))&&Config_neu) {
			File source = new File(MainCore.FOLDER, MainCore.FILENAME);
			File destination = new File(MainCore.FOLDER,
					MainCore.FILENAME + ".old");
			// Removing an earlier backup gives renameTo a free target.
			destination.delete();
			source.renameTo(destination);
			MainCore.CONFIGFILE.getParentFile().mkdirs();
			if (copy(InputFile, MainCore.CONFIGFILE)) {
				MainCore.LOG.info("[" + MainCore.NAME + "] Sucsessfully update config file!");
			}
			MainCore.CONFIG = YamlConfiguration.loadConfiguration(MainCore.CONFIGFILE);
		}
	}

	public Object getValue(String path) {
		return MainCore.CONFIG.get(path);
	}

	public static List<String> getUniqueValueList(String path) {
		return MainCore.uniqueList(MainCore.CONFIG.getStringList(path));
	}

	public void setValue(String path, Object value) throws IOException {
		MainCore.CONFIG.set(path, value);
		MainCore.CONFIG.save(MainCore.CONFIGFILE);
	}

	public void setValueUniqueList(String path, List<String> list) throws IOException {
		MainCore.CONFIG.set(path, MainCore.uniqueList(list));
		MainCore.CONFIG.save(MainCore.CONFIGFILE);
	}

	/**
	 * Copies in 1 KB chunks until read returns -1; both streams are closed, and any error is
	 * printed and reported as false.
	 */
	protected boolean copy(InputStream in, File file) {
		try (in; OutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[1024];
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
