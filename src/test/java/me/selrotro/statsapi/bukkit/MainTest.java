/*
 * Checks how Main starts up in the working folder plugins/StatsAPI: it writes default settings to
 * database.yml, keeps a value an admin set, disables through the plug-in manager and logs a config
 * error. Each test begins and ends by deleting database.yml and then the folder, in that order
 * because a folder that still holds the file is not deleted. keepsAndUsesAdminSettings opens its
 * own connection to MySQL on localhost:3306.
 */
package me.selrotro.statsapi.bukkit;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class MainTest {
	
	private final File folder = new File("plugins/StatsAPI");
	private final File database = new File(folder, "database.yml");
	
	@BeforeEach
	@AfterEach
	public void clean() {
		database.delete();
		folder.delete();
	}
	
	private Main start() {
		Main plugin = new Main();
		plugin.onLoad();
		plugin.onEnable();
		
		return plugin;
	}
	
	@Test
	public void writesDefaults() throws Exception {
		start();
		
		List<String> lines = Files.readAllLines(database.toPath());
		assertTrue(lines.containsAll(Arrays.asList("host: localhost", "port: 3306", "database: stats", "username: root", "password: password123")), lines.toString());
	}
	
	@Test
	public void keepsAndUsesAdminSettings() throws Exception {
		Statement sql = DriverManager.getConnection("jdbc:mysql://localhost:3306/", "root", "password123").createStatement();
		sql.execute("CREATE DATABASE IF NOT EXISTS statsbukkit");
		// The table is dropped first, so finding it after start shows that Main created it in the
		// database the file names.
		sql.execute("DROP TABLE IF EXISTS statsbukkit.stats");
		folder.mkdirs();
		// Only database is set, so the check below shows that start keeps an existing value rather
		// than writing the default stats.
		Files.write(database.toPath(), "database: statsbukkit\n".getBytes());
		
		start();
		
		assertTrue(Files.readAllLines(database.toPath()).contains("database: statsbukkit"));
		assertTrue(sql.executeQuery("SHOW TABLES FROM statsbukkit LIKE 'stats'").next());
	}
	
	@Test
	public void disablesThroughPluginManager() {
		Main plugin = start();
		
		Main.disable();
		
		assertFalse(Bukkit.getPluginManager().isPluginEnabled(plugin));
	}
	
	@Test
	public void logsConfigError() throws Exception {
		// A file stands where the data folder goes
		folder.getParentFile().mkdirs();
		folder.createNewFile();
		List<LogRecord> records = new ArrayList<LogRecord>();
		// The filter stores each record and returns false, so the records are captured without
		// being printed.
		Logger.getLogger("StatsAPI").setFilter(record -> records.add(record) == false);
		
		start();
		
		// The filter is cleared so that later use of the shared logger prints again.
		Logger.getLogger("StatsAPI").setFilter(null);
		assertEquals(Level.SEVERE, records.get(0).getLevel());
		assertEquals("Error while loading config files!", records.get(0).getMessage());
	}
	
}
