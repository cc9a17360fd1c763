// Stand-in for the Minecraft server API (not served here): a task that was scheduled.
package org.bukkit.scheduler;

public interface BukkitTask {

    void cancel();
}
