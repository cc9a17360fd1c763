// Stand-in for the Towny plug-in (not served here): a nation, whose towns are those that name it.
package com.palmergames.bukkit.towny.object;

import com.palmergames.bukkit.towny.TownyAPI;

import java.util.List;

public class Nation {

    private final String name;
    final String capital;

    public Nation(String name, String capital) {
        this.name = name;
        this.capital = capital;
    }

    public List<Town> getTowns() {
        return TownyAPI.getInstance().getDataSource().towns.values().stream().filter(t -> t.getNationOrNull() == this).toList();
    }

    /** This nation's line in the data file. */
    @Override
    public String toString() {
        return "nation " + name + " " + capital;
    }
}
