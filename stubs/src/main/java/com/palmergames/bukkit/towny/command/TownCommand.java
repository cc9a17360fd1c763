// Stand-in for the Towny plug-in (not served here): its /town command's part that adds a resident.
package com.palmergames.bukkit.towny.command;

import com.palmergames.bukkit.towny.exceptions.AlreadyRegisteredException;
import com.palmergames.bukkit.towny.object.Resident;
import com.palmergames.bukkit.towny.object.Town;

public class TownCommand {

    public static void townAddResident(Town town, Resident resident) throws AlreadyRegisteredException {
        if (resident.hasTown())
            throw new AlreadyRegisteredException(resident.getName() + " already belongs to a town.");
        resident.setTown(town);
    }
}
