// Starts StatsAPI as a Bukkit server does, then stores and reads a player's stat.
// Arguments: player UUID, group, stat, value
import java.util.UUID;

import me.selrotro.statsapi.StatsAPI;
import me.selrotro.statsapi.StatsAPI.Stats;
import me.selrotro.statsapi.StatsAPI.StatsUser;
import me.selrotro.statsapi.bukkit.Main;

public class StatsExample {
	
	/**
	 * Needs four arguments; args[0] must be a UUID string, or UUID.fromString throws
	 * IllegalArgumentException.
	 */
	public static void main(String[] args) {
		// The server's part
		Main plugin = new Main();
		plugin.onLoad();
		plugin.onEnable();
		
		// Another plug-in's part
		StatsUser user = StatsAPI.getAPI().getUser(UUID.fromString(args[0]));
		Stats stats = user.getStats(args[1]);
		stats.set(args[2], args[3]);
		
		System.out.println(args[1] + " of " + args[0] + ": " + args[2] + " = " + stats.getString(args[2]));
		System.out.println("Groups: " + user.getGroups());
	}
	
}
