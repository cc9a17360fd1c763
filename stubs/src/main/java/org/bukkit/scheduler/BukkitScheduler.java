// Stand-in for the Minecraft server API (not served here): runs tasks when their tick comes.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private final Map<Runnable, Long> tasks = new LinkedHashMap<>();
    private long tick;

    public BukkitTask runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        tasks.put(task, tick + delay);
        return () -> tasks.remove(task);
    }

    /** Lets n ticks pass. */
    public void tick(long n) {
        for (long end = tick + n; tick < end; ) {
            tick++;
            for (Runnable task : new ArrayList<>(tasks.keySet())) {
                if (tasks.get(task) <= tick) {
                    tasks.remove(task);
                    task.run();
                }
            }
        }
    }
}
