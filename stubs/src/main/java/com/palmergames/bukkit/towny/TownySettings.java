// Stand-in for the Towny plug-in (not served here): its settings.
package com.palmergames.bukkit.towny;

public class TownySettings {

    public static boolean isUsingEconomy() {
        return TownyAPI.getInstance().getDataSource().economy;
    }
}
