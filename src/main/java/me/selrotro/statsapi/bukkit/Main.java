/*
 * Bukkit entry point that connects the stats database and initializes StatsAPI. onLoad stores the
 * instance, and onEnable then creates the data folder and database.yml and fills in any missing
 * connection settings. It saves the file, opens the SQLManager connection and hands it to
 * StatsAPI.init.
 */
package me.selrotro.statsapi.bukkit;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import me.selrotro.statsapi.StatsAPI;
import me.selrotro.statsapi.manager.SQLManager;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	/**
	 * Assigned in onLoad, which runs before onEnable, so loadConfig and disable can use it.
	 */
	public static Main instance;
	
	public void onLoad() {
		instance = this;
	}
	
	public void onEnable() {
		try {
			loadConfig();
		} catch(IOException e) {
			// The error is only logged. StatsAPI.init is then skipped, and getAPI stays null.
			instance.getLogger().log(Level.SEVERE, "Error while loading config files!", e);
		}
	}
	
	/**
	 * Static so that other code can shut this plugin down through the plugin manager.
	 */
	public static void disable() {
		Bukkit.getPluginManager().disablePlugin(instance);
	}
	
	private void loadConfig() throws IOException {
		// Load Database
		
		File dataFolder = instance.getDataFolder();
		
		if(!dataFolder.exists()) {
			dataFolder.mkdirs();
		}
		
		File database = new File(dataFolder.getPath(), "database.yml");
		
		if(!database.exists()) {
			database.createNewFile();
		}
		
		YamlConfiguration databaseCfg = YamlConfiguration.loadConfiguration(database);
		
		databaseCfg.addDefault("host", "localhost");
		databaseCfg.addDefault("port", 3306);
		databaseCfg.addDefault("database", "stats");
		databaseCfg.addDefault("username", "root");
		databaseCfg.addDefault("password", "password123");
		
		// Copies the defaults only for keys missing from the file, so the save below writes them
		// out and leaves values already set unchanged.
		databaseCfg.options().copyDefaults(true);
		
		databaseCfg.save(database);
		
		// SQLManager Init
		
		SQLManager sql = new SQLManager(
				databaseCfg.getString("host"),
				databaseCfg.getInt("port"),
				databaseCfg.getString("database"),
				databaseCfg.getString("username"),
				databaseCfg.getString("password")
		);
		
		sql.connect();
		
		StatsAPI.init(sql);
	}

}
