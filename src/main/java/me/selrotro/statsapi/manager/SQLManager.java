/*
 * Holds one JDBC connection to MySQL and runs raw SQL text on it: getResult hands back an open
 * result set, and execute runs an update and closes its statement. connect must run first, since
 * both calls use the connection it stores. SQL failures are logged as severe under the StatsAPI
 * logger, and query and update failures are also rethrown unchecked.
 */
package me.selrotro.statsapi.manager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SQLManager {
	
	private String url;
	private String username;
	private String password;
	
	private Connection connection;
	
	public SQLManager(String host, int port, String database, String username, String password) {
		this.url = "jdbc:mysql://" + host + ":" + port + "/" + database;
		this.username = username;
		this.password = password;
	}
	
	public void connect() {
		try {
			connection = DriverManager.getConnection(url, username, password);
		} catch(SQLException e) {
			log("Could not connect to " + url + "!", e);
		}
	}
	
	public ResultSet getResult(String query) {
		try {
			Statement sql = connection.createStatement();
			// Closed with its result set
			sql.closeOnCompletion();
			// The caller must close the returned result set, which also closes this statement.
			return sql.executeQuery(query);
		} catch(SQLException e) {
			log("Error while running a query!", e);
			throw new IllegalStateException(e);
		}
	}
	
	public void execute(String statement) {
		try(Statement sql = connection.createStatement()) {
			sql.executeUpdate(statement);
		} catch(SQLException e) {
			log("Error while running a statement!", e);
			throw new IllegalStateException(e);
		}
	}
	
	private void log(String message, SQLException e) {
		Logger.getLogger("StatsAPI").log(Level.SEVERE, message, e);
	}
	
}
