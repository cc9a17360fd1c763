// Stand-in for the Towny plug-in (not served here): its API, over the data in TownyDataSource.
package com.palmergames.bukkit.towny;

import com.palmergames.bukkit.towny.db.TownyDataSource;
import com.palmergames.bukkit.towny.object.Resident;
import com.palmergames.bukkit.towny.object.Town;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class TownyAPI {

    private static final TownyAPI instance = new TownyAPI();

    private final TownyDataSource dataSource = new TownyDataSource();

    public static TownyAPI getInstance() {
        return instance;
    }

    public TownyDataSource getDataSource() {
        return dataSource;
    }

    public Resident getResident(UUID uuid) {
        // Scans for the UUID derived from each name, whereas Towny stores each resident's UUID.
        return dataSource.residents.values().stream().filter(r -> r.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    public Resident getResident(String name) {
        return dataSource.residents.get(name);
    }

    public Town getTown(String name) {
        return dataSource.towns.get(name);
    }

    public Player getPlayer(Resident resident) {
        return Bukkit.getPlayer(resident.getUUID());
    }
}
