// Stand-in for the Bukkit server's API: only the members StatsAPI calls.
package org.bukkit.plugin;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	
	private final Set<JavaPlugin> disabled = new HashSet<JavaPlugin>();
	
	public void disablePlugin(JavaPlugin plugin) {
		if(disabled.add(plugin)) {
			plugin.onDisable();
		}
	}
	
	/**
	 * Unregistered plugins count as enabled here; Bukkit returns false.
	 */
	public boolean isPluginEnabled(JavaPlugin plugin) {
		return disabled.contains(plugin) == false;
	}
	
}
