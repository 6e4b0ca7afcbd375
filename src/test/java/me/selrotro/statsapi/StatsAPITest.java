/*
 * Drives the StatsAPI facade through users, apps and their groups of keyed stats, reading values
 * back through the typed getters. The plug-in is loaded and enabled once for the whole class, so
 * every test calls getAPI only after that start-up has run. The tests cover round trips of text,
 * numbers and lists, type checks, defaults for missing or mistyped keys, listing and removing
 * groups, and a write that must fail.
 */
package me.selrotro.statsapi;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

import me.selrotro.statsapi.StatsAPI.Stats;
import me.selrotro.statsapi.StatsAPI.StatsApp;
import me.selrotro.statsapi.StatsAPI.StatsUser;
import me.selrotro.statsapi.bukkit.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class StatsAPITest {
	
	@BeforeAll
	public static void start() {
		Main plugin = new Main();
		plugin.onLoad();
		plugin.onEnable();
	}
	
	/**
	 * A new random UUID for each call keeps each test's rows apart from those of other tests and
	 * earlier runs.
	 */
	private StatsUser newUser() {
		return StatsAPI.getAPI().getUser(UUID.randomUUID());
	}
	
	@Test
	public void storesAndReadsPlayerStats() {
		StatsUser user = newUser();
		Stats stats = user.getStats("pvp");
		// A quote and a backslash in the value check that stored text comes back unchanged.
		stats.set("name", "it's \\ 'quoted'");
		stats.set("kills", 3);
		stats.set("items", Arrays.asList("sword", "bow"));
		// The same key in a second group of the same user must stay separate, so build reads back
		// 7 while pvp keeps 3.
		user.getStats("build").set("kills", 7);
		
		assertEquals("it's \\ 'quoted'", stats.getString("name"));
		assertEquals(3, stats.getInt("kills"));
		assertEquals(3L, (long) stats.getLong("kills"));
		assertEquals(Arrays.asList("sword", "bow"), stats.getList("items"));
		assertTrue(stats.has("kills") && stats.isString("name") && stats.isLong("kills") && stats.isList("items"));
		// Keys are compared as sets, so their order is not checked.
		assertEquals(new HashSet<>(Arrays.asList("name", "kills", "items")), new HashSet<>(stats.getKeys()));
		assertEquals(7, user.getStats("build").getInt("kills"));
		assertEquals(new HashSet<>(Arrays.asList("pvp", "build")), new HashSet<>(user.getGroups()));
	}
	
	@Test
	public void removesStats() {
		StatsUser user = newUser();
		Stats stats = user.getStats("pvp");
		stats.set("kills", 3);
		stats.set("deaths", 1);
		
		stats.remove("kills");
		assertEquals(Arrays.asList("deaths"), stats.getKeys());
		
		stats.removeAll();
		user.getStats("build").set("blocks", 5);
		// Only build is listed here, so pvp, with no keys left after removeAll, no longer counts
		// as a group.
		assertEquals(Arrays.asList("build"), user.getGroups());
		
		user.remove("build");
		assertTrue(user.getGroups().isEmpty());
	}
	
	@Test
	public void keepsAppStatsApart() {
		UUID uniqueId = UUID.randomUUID();
		// The app id is the same text as a user's UUID, yet that user sees no groups, which shows
		// that app and user stats are kept apart.
		StatsApp app = StatsAPI.getAPI().getApp(uniqueId.toString());
		app.getStats("pvp").set("kills", 9);
		
		assertEquals(uniqueId.toString(), app.getId());
		assertEquals(9, app.getStats("pvp").getInt("kills"));
		assertEquals(Arrays.asList("pvp"), app.getGroups());
		assertTrue(StatsAPI.getAPI().getUser(uniqueId).getGroups().isEmpty());
		
		app.remove("pvp");
		assertTrue(app.getGroups().isEmpty());
	}
	
	@Test
	public void answersMissingAndWrongValues() {
		StatsUser user = newUser();
		Stats stats = user.getStats("pvp");
		stats.set("name", "Steve");
		
		assertNull(stats.getString("kills"));
		// A key that holds text reads as 0 through getInt, just as a missing key does.
		assertEquals(0, stats.getInt("name"));
		assertEquals(0, stats.getInt("kills"));
		assertEquals(0L, (long) stats.getLong("kills"));
		assertTrue(stats.getList("kills").isEmpty());
		assertFalse(stats.has("kills"));
		
		// No row for this group: nothing is written
		user.getStats("empty").remove("kills");
		assertEquals(Arrays.asList("pvp"), user.getGroups());
		
		// Too long for _GROUP: the write fails
		assertThrows(IllegalStateException.class, () -> user.getStats(String.format("%0300d", 0)).set("kills", 1));
	}
	
}
