// Stand-in for the Towny plug-in (not served here): a town, whose residents are those that name it.
package com.palmergames.bukkit.towny.object;

import com.palmergames.bukkit.towny.TownyAPI;
import com.palmergames.bukkit.towny.exceptions.NotRegisteredException;
import com.palmergames.bukkit.towny.object.economy.BankAccount;

import java.util.List;

public class Town {

    private final String name;
    private String mayor;
    private final BankAccount account;
    private final String nation;

    public Town(String name, String mayor, double balance, String nation) {
        this.name = name;
        this.mayor = mayor;
        this.account = new BankAccount(balance);
        this.nation = nation;
    }

    public String getName() {
        return name;
    }

    public Resident getMayor() {
        return TownyAPI.getInstance().getResident(mayor);
    }

    public void setMayor(Resident mayor) {
        this.mayor = mayor.getName();
    }

    /**
     * Finds the residents on each call by scanning every resident in the data source for those
     * whose town is this one, whereas Towny's Town keeps its own resident list.
     */
    public List<Resident> getResidents() {
        return TownyAPI.getInstance().getDataSource().residents.values().stream().filter(r -> r.getTownOrNull() == this).toList();
    }

    public boolean hasNation() {
        return getNationOrNull() != null;
    }

    public Nation getNation() throws NotRegisteredException {
        if (!hasNation())
            throw new NotRegisteredException(name + " has no nation.");
        return getNationOrNull();
    }

    public Nation getNationOrNull() {
        return nation == null ? null : TownyAPI.getInstance().getDataSource().nations.get(nation);
    }

    public BankAccount getAccount() {
        return account;
    }

    /** This town's line in the data file. */
    @Override
    public String toString() {
        return "town " + name + " " + mayor + " " + account.getHoldingBalance() + (nation == null ? "" : " " + nation);
    }
}
