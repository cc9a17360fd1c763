/*
 * Plugin entry point: when enabled, it binds the remayor command declared for this plugin to its
 * command executor and its tab completer.
 */
package me.cedric.remayoring;

import me.cedric.remayoring.command.RemayorCommand;
import me.cedric.remayoring.tabcompleter.RemayorTabCompleter;

import org.bukkit.plugin.java.JavaPlugin;

public final class Remayoring extends JavaPlugin {

    @Override
    public void onEnable() {
        getCommand("remayor").setExecutor(new RemayorCommand());
        getCommand("remayor").setTabCompleter(new RemayorTabCompleter());
    }

}
