/*
 * Suggests completions for a command's second argument: the names of every town in the sending
 * player's nation. For non-players, other argument positions or a lookup failure it returns null,
 * which lets Bukkit fall back to its default suggestions.
 */
package me.cedric.remayoring.tabcompleter;

import com.palmergames.bukkit.towny.TownyAPI;
import com.palmergames.bukkit.towny.exceptions.NotRegisteredException;
import com.palmergames.bukkit.towny.object.Resident;
import com.palmergames.bukkit.towny.object.Town;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class RemayorTabCompleter implements TabCompleter {
    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        if(! (sender instanceof Player)) return null;

        List<String> result = new ArrayList<>();
        try {
            Player player = (Player) sender;
            Resident res = TownyAPI.getInstance().getResident(player.getName());
            // The resident is looked up before the argument count is checked, so a failed lookup
            // can still end here with null.
            if(args.length != 2)
                return null;
            // A player with no town or nation gets an empty list, so no names are suggested.
            if (res != null && res.hasTown() && res.getTown().hasNation()) {
                for (Town town : res.getTown().getNation().getTowns()) {
                    result.add(town.getName());
                }
            }
            return result;
        } catch (NotRegisteredException e) {
            // A Towny lookup failure is logged and treated like an unsupported case.
            e.printStackTrace();
            return null;
        }
    }
}
