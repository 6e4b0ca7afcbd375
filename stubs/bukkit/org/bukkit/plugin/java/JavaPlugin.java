// Stand-in for the Bukkit server's API: only the members StatsAPI calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.Map;
import java.util.logging.Logger;

import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
	
	// The name from plugin.yml, as the server reads it
	private final String name = (String) new Yaml().<Map<String, Object>>load(getClass().getClassLoader().getResourceAsStream("plugin.yml")).get("name");
	
	public void onLoad() {
	}
	
	public void onEnable() {
	}
	
	public void onDisable() {
	}
	
	// Under the server's working folder
	public File getDataFolder() {
		return new File("plugins", name);
	}
	
	/**
	 * Bukkit's PluginLogger is named after the class instead.
	 */
	public Logger getLogger() {
		return Logger.getLogger(name);
	}
	
}
