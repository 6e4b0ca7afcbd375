// Stand-in for the Bukkit server's API: only the members StatsAPI calls.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

public final class Bukkit {
	
	private static final PluginManager pluginManager = new PluginManager();
	
	/**
	 * Works without a server here; Bukkit throws when none is set.
	 */
	public static PluginManager getPluginManager() {
		return pluginManager;
	}
	
}
