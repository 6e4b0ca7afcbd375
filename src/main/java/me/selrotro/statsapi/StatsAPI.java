/*
 * Stores per-owner, per-group statistics as one JSON object held as text in the _VALUE column of
 * the "stats" table. Each row is found by its _ID and _GROUP. init must run first: it builds the
 * singleton, creates the table, and supplies the SQLManager that every static helper reaches
 * through getAPI(). StatsUser uses a UUID string as _ID, and StatsApp uses its id with an
 * underscore in front. Stats handles read the whole row again on every call, and set reads,
 * changes and writes back the whole object.
 */
package me.selrotro.statsapi;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import me.selrotro.statsapi.manager.SQLManager;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class StatsAPI {
	
	/**
	 * Set in the constructor. Every query the static helpers build is concatenated with this name.
	 */
	private static String table;
	/**
	 * Stays null until init runs, so getAPI and every static helper depend on init having been
	 * called.
	 */
	private static StatsAPI api;
	
	private SQLManager manager;
	
	private StatsAPI(SQLManager manager) {
		this.manager = manager;
		
		table = "stats";
		// No key constraint is declared. set keeps one row per (_ID, _GROUP) by checking with has
		// before it inserts.
		manager.execute("CREATE TABLE IF NOT EXISTS " + table + " (_ID VARCHAR(255), _GROUP VARCHAR(255), _VALUE TEXT);");
	}
	
	public StatsUser getUser(UUID uniqueId) {
		return new StatsUser(uniqueId);
	}
	
	public StatsApp getApp(String id) {
		return new StatsApp(id);
	}
	
	public static StatsAPI getAPI() {
		return api;
	}
	
	public class StatsUser {
		
		private UUID uniqueId;
		
		private StatsUser(UUID uniqueId) {
			this.uniqueId = uniqueId;
		}
		
		public Stats getStats(String group) {
			// The UUID's text form is used directly as the _ID.
			return new Stats(uniqueId.toString(), group);
		}
		
		public List<String> getGroups() {
			return StatsAPI.getGroups(uniqueId.toString());
		}
		
		public void remove(String group) {
			getStats(group).removeAll();
		}
		
		public UUID getUniqueId() {
			return uniqueId;
		}
		
	}
	
	public class StatsApp {
		
		private String uniqueId;
		
		private StatsApp(String uniqueId) {
			// The underscore prefix keeps app ids apart from user ids, because UUID.toString never
			// starts with "_". For example, "lobby" is stored as "_lobby".
			this.uniqueId = "_" + uniqueId;
		}
		
		public Stats getStats(String group) {
			return new Stats(uniqueId, group);
		}
		
		public List<String> getGroups() {
			return StatsAPI.getGroups(uniqueId);
		}
		
		public void remove(String group) {
			getStats(group).removeAll();
		}
		
		public String getId() {
			// Only the first underscore, which is the added prefix, is removed. "_lobby" gives
			// back "lobby", and an id "_x" stored as "__x" gives back "_x".
			return uniqueId.replaceFirst("_", "");
		}
		
	}
	
	public class Stats {
		
		private String uniqueId;
		private String group;
		
		private Stats(String uniqueId, String group) {
			this.uniqueId = uniqueId;
			this.group = group;
		}
		
		public String getString(String type) {
			Object result = getObject(type);
			
			return result == null ? null : result.toString();
		}
		
		public int getInt(String type) {
			Object result = getObject(type);
			
			// Parses the value's text form. A missing key (a NullPointerException on toString),
			// text that is not a number, a decimal such as "1.5" and a Long outside int range all
			// return 0. A stored 42 returns 42.
			try {
				return Integer.valueOf(result.toString());
			} catch(Exception e) {
				return 0;
			}
		}
		
		public Long getLong(String type) {
			Object result = StatsAPI.get(uniqueId, group, type);
			
			// json-simple parses whole numbers as Long, so an Integer that was set comes back as a
			// Long once reread. Any other type gives 0.
			if(result instanceof Long) {
				return (Long) result;
			}
			
			return 0L;
		}
		
		public List<?> getList(String type) {
			Object result = StatsAPI.get(uniqueId, group, type);
			
			// Parsed JSON arrays are JSONArray, which is an ArrayList, so they match here.
			// Anything else gives an empty fixed-size list.
			if(result instanceof List) {
				return (List<?>) result;
			}
			
			return Arrays.asList();
		}
		
		public Object getObject(String type) {
			return StatsAPI.get(uniqueId, group, type);
		}
		
		public List<String> getKeys() {
			return StatsAPI.getKeys(uniqueId, group);
		}
		
		public void set(String type, Object value) {
			StatsAPI.set(uniqueId, group, type, value);
		}
		
		public boolean isString(String type) {
			return getObject(type) instanceof String;
		}
		
		public boolean isLong(String type) {
			return getObject(type) instanceof Long;
		}
		
		public boolean isList(String type) {
			return getObject(type) instanceof List<?>;
		}
		
		public boolean has(String type) {
			// Tests key presence, so a key holding JSON null counts as present even though
			// getObject returns null for it.
			return StatsAPI.getJSON(uniqueId, group).containsKey(type);
		}
		
		public void remove(String type) {
			StatsAPI.remove(uniqueId, group, type);
		}
		
		public void removeAll() {
			StatsAPI.removeAll(uniqueId, group);
		}
		
	}
	
	public static void init(SQLManager manager) {
		api = new StatsAPI(manager);
	}
	
	// ########## STATIC HELPERS ########## //
	
	// Escapes a value for use inside a single-quoted SQL string literal
	private static String escape(String value) {
		if(value == null) {
			return null;
		}
		
		// Backslashes are doubled and single quotes are doubled, so it's becomes it''s inside the
		// quoted literal.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
	private static Object get(String uniqueId, String group, String type) {
		JSONObject json = StatsAPI.getJSON(uniqueId, group);
		
		if(json.containsKey(type)) {
			return json.get(type);
		}
		
		return null;
	}
	
	private static JSONObject getJSON(String uniqueId, String group) {
		// Used when no row matches, so an owner or group that is absent reads as an empty object.
		String jsonString = "{}";
		
		try(ResultSet rs = getAPI().manager.getResult("SELECT * FROM " + table + " WHERE _ID = '" + escape(uniqueId) + "' AND _GROUP = '" + escape(group) + "';")) {
			if(rs.next()) {
				// Only the first matching row is read.
				jsonString = rs.getString("_VALUE");
			}
		} catch(Exception e) {
			throw new IllegalStateException(e);
		}
		
		try {
			return (JSONObject) new JSONParser().parse(jsonString);
		} catch (ParseException e) {
			// Text that cannot be parsed is treated as empty, and a later set then writes back
			// only the keys added after that.
			return new JSONObject();
		}
	}
	
	@SuppressWarnings("unchecked")
	private static void set(String uniqueId, String group, String type, Object value) {
		JSONObject json = getJSON(uniqueId, group);
		
		// A null value deletes the key. remove relies on this to drop a single entry.
		if(value == null) {
			if(json.containsKey(type)) {
				json.remove(type);
			}
		} else {
			if(json.containsKey(type)) {
				json.remove(type);
			}
			
			json.put(type, value);
		}
		
		// A second SELECT picks between UPDATE and INSERT. Removing the last key still leaves a
		// row holding "{}".
		if(has(uniqueId, group)) {
			getAPI().manager.execute("UPDATE " + table + " SET _VALUE = '" + escape(json.toJSONString()) + "' WHERE _ID = '" + escape(uniqueId) + "' AND _GROUP = '" + escape(group) + "';");
		} else {
			getAPI().manager.execute("INSERT INTO " + table + " (_ID, _GROUP, _VALUE) VALUES ('" + escape(uniqueId) + "', '" + escape(group) + "', '" + escape(json.toJSONString()) + "');");
		}
	}
	
	private static boolean has(String uniqueId, String group) {
		try(ResultSet rs = getAPI().manager.getResult("SELECT * FROM " + table + " WHERE _ID = '" + escape(uniqueId) + "' AND _GROUP = '" + escape(group) + "';")) {
			return rs.next();
		} catch(Exception e) {
			throw new IllegalStateException(e);
		}
	}
	
	private static void remove(String uniqueId, String group, String type) {
		// The row check keeps set from inserting an empty "{}" row for a pair that has none.
		if(has(uniqueId, group) == true) {
			set(uniqueId, group, type, null);
		}
	}
	
	private static void removeAll(String uniqueId, String group) {
		if(has(uniqueId, group) == true) {
			// Deletes every row for the pair, which ends the whole group.
			getAPI().manager.execute("DELETE FROM " + table + " WHERE _ID = '" + escape(uniqueId) + "' AND _GROUP = '" + escape(group) + "';");
		}
	}
	
	private static List<String> getKeys(String uniqueId, String group) {
		List<String> result = new ArrayList<String>();
		JSONObject json = StatsAPI.getJSON(uniqueId, group);
		
		for(Object key : json.keySet().toArray()) {
			// Keys that are not String are skipped.
			if(key instanceof String) {
				result.add((String) key);
			}
		}
		
		return result;
	}
	
	private static List<String> getGroups(String uniqueId) {
		List<String> result = new ArrayList<String>();
		
		// Collects _GROUP from every row with this _ID in the order the database returns them. The
		// same group appears twice if two rows share it.
		try(ResultSet rs = getAPI().manager.getResult("SELECT * FROM " + table + " WHERE _ID = '" + escape(uniqueId) + "'")) {
			while(rs.next()) {
				result.add(rs.getString("_GROUP"));
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		
		return result;
	}

}
