// Stand-in for the Minecraft server (not to be had here): the host's part and no more. It loads a
// plug-in by its plugin.yml and carries out the lines typed at its console (see README.md).
package org.bukkit;

import com.palmergames.bukkit.towny.TownyAPI;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class Server {

    private static final Map<String, PluginCommand> commands = new HashMap<>();
    private static final CommandSender console = new CommandSender("console");

    /** Reads plugin.yml from the loader, creates its main class, registers its commands and enables it. */
    @SuppressWarnings("unchecked")
    public static JavaPlugin load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        for (String name : ((Map<String, Object>) description.get("commands")).keySet()) {
            plugin.commands.put(name, new PluginCommand());
        }
        commands.putAll(plugin.commands);
        plugin.onEnable();
        return plugin;
    }

    /** Carries out one console line and returns the lines that players and the console received. */
    public static List<String> run(String line) {
        Bukkit.output.clear();
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "join" -> Bukkit.players.put(words[1], new Player(words[1], Set.copyOf(Arrays.asList(words).subList(2, words.length))));
            case "quit" -> Bukkit.players.remove(words[1]);
            case "tick" -> Bukkit.getScheduler().tick(Long.parseLong(words[1]));
            default -> {
                boolean tab = words[0].equals("tab");
                int at = tab ? 1 : 0;
                CommandSender sender = words[at].equals("console") ? console : Bukkit.players.get(words[at]);
                String label = words[at + 1].substring(1);
                PluginCommand command = commands.get(label);
                if (sender == null || command == null)
                    throw new IllegalArgumentException("unknown player or command: " + line);
                String[] args = Arrays.copyOfRange(words, at + 2, words.length + at);
                if (tab) {
                    args[args.length - 1] = "";
                    sender.sendMessage("tab: " + String.join(", ", command.tabComplete(sender, label, args)));
                } else command.execute(sender, label, args);
            }
        }
        return new ArrayList<>(Bukkit.output);
    }

    /** args: the plug-in jar and Towny's data file; then reads console lines until input ends. */
    public static void main(String[] args) throws Exception {
        TownyAPI.getInstance().getDataSource().load(Path.of(args[1]));
        load(new URLClassLoader(new URL[] {Path.of(args[0]).toUri().toURL()}, Server.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                if (!line.isBlank())
                    run(line).forEach(System.out::println);
            } catch (RuntimeException e) {
                System.err.println(e);
            }
        }
    }
}
