/*
 * BungeeCord entry point with the same startup as the Bukkit one. onLoad stores the instance, and
 * onEnable loads or creates database.yml and sets any connection keys that are absent. It saves
 * the file, connects a SQLManager and passes it to StatsAPI.init. Defaults are applied by hand
 * through addDefault using this platform's Configuration API.
 */
package me.selrotro.statsapi.bungee;

import java.io.File;
import java.io.IOException;

import me.selrotro.statsapi.StatsAPI;
import me.selrotro.statsapi.manager.SQLManager;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class Main extends Plugin {
	
	public static Main instance;
	
	public void onLoad() {
		instance = this;
	}
	
	public void onEnable() {
		try {
			loadConfig();
		} catch(IOException e) {
			// Only a stack trace is printed, and StatsAPI stays uninitialized, so getAPI returns
			// null.
			e.printStackTrace();
		}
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
		
		ConfigurationProvider provider = ConfigurationProvider.getProvider(YamlConfiguration.class);
		Configuration databaseCfg = provider.load(database);
		
		addDefault(databaseCfg, "host", "localhost");
		addDefault(databaseCfg, "port", 3306);
		addDefault(databaseCfg, "database", "stats");
		addDefault(databaseCfg, "username", "root");
		addDefault(databaseCfg, "password", "password123");
		
		// Saving writes any defaults that were added, so the file shows every connection setting.
		provider.save(databaseCfg, database);
		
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
	
	private void addDefault(Configuration cfg, String path, Object value) {
		// Sets the value only when the path is absent, so a port of 3307 already in the file stays
		// 3307.
		if(cfg.contains(path) == false) {
			cfg.set(path, value);
		}
	}

}
