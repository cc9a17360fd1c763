// Stand-in for the Minecraft server API (not served here): a player who may be offline.
package org.bukkit;

public interface OfflinePlayer {

    boolean isOnline();
}
