// Stand-in for the Minecraft server API (not served here): a command that a plug-in declares.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;

public class PluginCommand extends Command {

    private CommandExecutor executor;
    private TabCompleter completer;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor.onCommand(sender, this, label, args);
    }

    /** A null answer falls back to the online players whose names start with the last argument. */
    public List<String> tabComplete(CommandSender sender, String label, String[] args) {
        List<String> result = completer.onTabComplete(sender, this, label, args);
        if (result != null)
            return result;
        String last = args[args.length - 1].toLowerCase();
        result = new ArrayList<>();
        for (String name : Bukkit.players.keySet()) {
            if (name.toLowerCase().startsWith(last))
                result.add(name);
        }
        return result;
    }
}
