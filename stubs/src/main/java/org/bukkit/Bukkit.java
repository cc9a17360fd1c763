// Stand-in for the Minecraft server API (not served here): the server's static entry point.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    /** The players online now, by name. */
    public static final Map<String, Player> players = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    /** Every line that a player or the console received, "[name] text", since it was last cleared. */
    public static final List<String> output = new ArrayList<>();

    private static final BukkitScheduler scheduler = new BukkitScheduler();

    public static OfflinePlayer getOfflinePlayer(UUID uuid) {
        Player player = getPlayer(uuid);
        return player != null ? player : () -> false;
    }

    public static Player getPlayer(UUID uuid) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    public static BukkitScheduler getScheduler() {
        return scheduler;
    }
}
