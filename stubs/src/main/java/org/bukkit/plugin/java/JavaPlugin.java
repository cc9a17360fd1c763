// Stand-in for the Minecraft server API (not served here): the base class of a plug-in's main class.
package org.bukkit.plugin.java;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;

public abstract class JavaPlugin {

    private static final Map<Class<?>, JavaPlugin> loaded = new HashMap<>();

    /** The commands that plugin.yml declares, filled by the loader. */
    public final Map<String, PluginCommand> commands = new HashMap<>();

    protected JavaPlugin() {
        loaded.put(getClass(), this);
    }

    public void onEnable() {
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public static <T extends JavaPlugin> T getPlugin(Class<T> type) {
        return type.cast(loaded.get(type));
    }
}
