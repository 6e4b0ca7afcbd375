package me.selrotro.statsapi.bungee;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

public class ProxyStartIT {
	
	@Test
	public void proxyLoadsPluginWithAdminSettings() throws Exception {
		File folder = new File("target/proxy");
		File database = new File(folder, "plugins/StatsAPI/database.yml");
		Statement sql = DriverManager.getConnection("jdbc:mysql://localhost:3306/", "root", "password123").createStatement();
		sql.execute("CREATE DATABASE IF NOT EXISTS statsproxy");
		// Dropping the table first lets the final SHOW TABLES check prove that the plug-in created
		// it.
		sql.execute("DROP TABLE IF EXISTS statsproxy.stats");
		database.getParentFile().mkdirs();
		Files.write(database.toPath(), "database: statsproxy\n".getBytes());
		Files.copy(new File("target/StatsAPI.jar").toPath(), new File(folder, "plugins/StatsAPI.jar").toPath(), StandardCopyOption.REPLACE_EXISTING);
		
		// The proxy runs in a JVM of its own, on the built jar
		String classpath = new String(Files.readAllBytes(new File("target/classpath").toPath()));
		Process proxy = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", classpath, new File("stubs/bungee/ProxyStandIn.java").getAbsolutePath())
				.directory(folder).redirectErrorStream(true).redirectOutput(new File(folder, "proxy.log")).start();
		
		assertEquals(0, proxy.waitFor());
		String log = new String(Files.readAllBytes(new File(folder, "proxy.log").toPath()));
		assertTrue(log.contains("Enabled plugin StatsAPI"), log);
		List<String> lines = Files.readAllLines(database.toPath());
		assertTrue(lines.containsAll(Arrays.asList("host: localhost", "port: 3306", "database: statsproxy", "username: root", "password: password123")), lines.toString());
		assertTrue(sql.executeQuery("SHOW TABLES FROM statsproxy LIKE 'stats'").next());
	}
	
}
