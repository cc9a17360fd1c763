// Stand-in for the Towny plug-in (not served here): a player known to Towny.
package com.palmergames.bukkit.towny.object;

import com.palmergames.bukkit.towny.TownyAPI;
import com.palmergames.bukkit.towny.exceptions.NotRegisteredException;
import com.palmergames.bukkit.towny.object.economy.Account;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Resident {

    private final String name;
    private final long lastOnline;
    private final Account account;
    private String town;
    private final List<String> ranks;

    public Resident(String name, long lastOnline, double balance, String town, List<String> ranks) {
        this.name = name;
        this.lastOnline = lastOnline;
        this.account = new Account(balance);
        this.town = town;
        this.ranks = ranks;
    }

    public String getName() {
        return name;
    }

    /** The same UUID that the server gives a player of this name. */
    public UUID getUUID() {
        // Derived from the name as an offline-mode server does, whereas Towny stores each
        // resident's UUID.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public long getLastOnline() {
        return lastOnline;
    }

    public boolean hasTown() {
        return getTownOrNull() != null;
    }

    public Town getTown() throws NotRegisteredException {
        if (!hasTown())
            throw new NotRegisteredException(name + " has no town.");
        return getTownOrNull();
    }

    public Town getTownOrNull() {
        return town == null ? null : TownyAPI.getInstance().getTown(town);
    }

    public void setTown(Town town) {
        this.town = town.getName();
    }

    /** A king is the mayor of the capital of a nation. */
    public boolean isKing() {
        Town own = getTownOrNull();
        return own != null && own.getMayor() == this && own.hasNation()
                && own.getNationOrNull().capital.equalsIgnoreCase(own.getName());
    }

    public List<String> getTownRanks() {
        return ranks;
    }

    public Account getAccount() {
        return account;
    }

    public Player getPlayer() {
        return Bukkit.getPlayer(getUUID());
    }

    /** This resident's line in the data file. */
    @Override
    public String toString() {
        List<String> words = new ArrayList<>(List.of("resident", name, "" + lastOnline, "" + account.getHoldingBalance()));
        if (town != null) {
            words.add(town);
            words.addAll(ranks);
        }
        return String.join(" ", words);
    }
}
