// Stand-in for the Bukkit server API: loads a plug-in's classes and resources from its jar before the server's.
// One JavaPlugin, the plug-in itself, may be created from its classes.
package org.bukkit.plugin.java;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

public class PluginClassLoader extends URLClassLoader {

	private JavaPlugin plugin;

	public PluginClassLoader(File file, ClassLoader parent) throws MalformedURLException {
		super(new URL[] { file.toURI().toURL() }, parent);
	}

	synchronized void initialize(JavaPlugin plugin) {
		// Bukkit throws IllegalArgumentException and also rejects null; this stub throws
		// IllegalStateException.
		if (this.plugin != null) {
			throw new IllegalStateException("The plug-in " + this.plugin.getClass().getName() + " is created already, "
					+ plugin.getClass().getName() + " can't be another one");
		}
		this.plugin = plugin;
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		synchronized (getClassLoadingLock(name)) {
			Class<?> loaded = findLoadedClass(name);
			if (loaded != null) {
				return loaded;
			}
			try {
				return findClass(name);
			} catch (ClassNotFoundException e) {
				return super.loadClass(name, resolve);
			}
		}
	}

	@Override
	public URL getResource(String name) {
		URL url = findResource(name);
		return url != null ? url : super.getResource(name);
	}
}
