// Stand-in for the Towny plug-in (not served here): its data, loaded from and saved to one plain
// text file (the format is in README.md).
package com.palmergames.bukkit.towny.db;

import com.palmergames.bukkit.towny.exceptions.NotRegisteredException;
import com.palmergames.bukkit.towny.object.Nation;
import com.palmergames.bukkit.towny.object.Resident;
import com.palmergames.bukkit.towny.object.Town;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TownyDataSource {

    public final Map<String, Resident> residents = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    public final Map<String, Town> towns = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    public final Map<String, Nation> nations = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    public boolean economy;
    private Path file;

    /** Replaces all data with the file's. */
    public void load(Path file) throws IOException {
        this.file = file;
        residents.clear();
        towns.clear();
        nations.clear();
        economy = false;
        for (String line : Files.readAllLines(file)) {
            if (line.isBlank() || line.startsWith("#"))
                continue;
            String[] w = line.trim().split("\\s+");
            String belongs = w.length > 4 ? w[4] : null;
            switch (w[0]) {
                case "economy" -> economy = Boolean.parseBoolean(w[1]);
                case "nation" -> nations.put(w[1], new Nation(w[1], w[2]));
                case "town" -> towns.put(w[1], new Town(w[1], w[2], Double.parseDouble(w[3]), belongs));
                case "resident" -> residents.put(w[1], new Resident(w[1], Long.parseLong(w[2]), Double.parseDouble(w[3]),
                        belongs, List.of(w).subList(Math.min(5, w.length), w.length)));
                default -> throw new IOException("Not a line of Towny's data: " + line);
            }
        }
    }

    public Town getTown(String name) throws NotRegisteredException {
        Town town = towns.get(name);
        if (town == null)
            throw new NotRegisteredException("No town " + name);
        return town;
    }

    /** Writes all data back to the file, the town's change and the accounts' with it. */
    public void saveTown(Town town) {
        // Rewrites every nation, town and resident to the one file, whereas Towny saves just the
        // given town.
        List<Object> lines = new ArrayList<>(List.of("economy " + economy));
        lines.addAll(nations.values());
        lines.addAll(towns.values());
        lines.addAll(residents.values());
        try {
            Files.write(file, lines.stream().map(String::valueOf).toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
