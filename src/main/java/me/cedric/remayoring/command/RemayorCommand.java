/*
 * Handles the remayor command in three forms, chosen by the first of exactly two arguments. accept
 * lets an invited player take over a town. confirm lets a king approve a pending request, which
 * sends the invite. A resident name followed by a town name lets a king start a request; any other
 * argument count prints the help text. A request must pass canRemayor: the sender must be the king
 * of the town's nation, and the mayor and every resident ranked comayor must have been offline for
 * at least 21 days. It then goes to Confirm, which hands the invite to Invite once confirmed, and
 * accept reads the town back from Invite and runs remayor.
 */
package me.cedric.remayoring.command;

import com.palmergames.bukkit.towny.TownyAPI;
import com.palmergames.bukkit.towny.TownySettings;
import com.palmergames.bukkit.towny.command.TownCommand;
import com.palmergames.bukkit.towny.exceptions.AlreadyRegisteredException;
import com.palmergames.bukkit.towny.exceptions.NotRegisteredException;
import com.palmergames.bukkit.towny.object.Resident;
import com.palmergames.bukkit.towny.object.Town;
import com.palmergames.bukkit.towny.object.economy.Account;
import com.palmergames.bukkit.towny.object.economy.BankAccount;

import java.util.concurrent.TimeUnit;

import me.cedric.remayoring.invite.Confirm;
import me.cedric.remayoring.invite.Invite;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RemayorCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // Console and other non-player senders get no reply; returning true keeps Bukkit from
        // printing the command's usage text.
        if (!(sender instanceof Player))
            return true;

        TownyAPI api = TownyAPI.getInstance();

        Player player = (Player) sender;

        if (!player.hasPermission("remayoring.remayor")) {
            player.sendMessage(ChatColor.RED + "No permission.");
            return true;
        }

        //This is the help command
        if (args.length != 2) {
            // Every form needs exactly two arguments, so a bare /remayor accept or /remayor
            // confirm also lands here and shows the help text.
            sendInfoMessage(player);
            return true;
        }

        //Here we execute the remayor command when the new mayor accepted the invite
        if (args[0].equalsIgnoreCase("accept")) {

            // Invites are keyed by the accepting player's UUID, so only the player named in a
            // request can accept, and the town name in args[1] is not read in this branch.
            if(Invite.isInviteExpired(player.getUniqueId())) {
                player.sendMessage(ChatColor.RED + "Invite does not exist or expired.");
                return true;
            }

            //Only the town the player was invited to can be taken over
            Town town = Invite.getInviteTowns().get(player.getUniqueId());

            if(!Invite.isInviteExpired(player.getUniqueId())) {
                // remayor runs only for a player with a Towny resident record, and the invite is
                // cleared after remayor returns, so an accept that remayor turns down, such as one
                // from a player already in a town, still uses up the invite.
                Resident resident = api.getResident(player.getUniqueId());
                if (resident != null) {
                    remayor(town, resident);
                    Invite.expireInvite(player.getUniqueId());
                }
            } else player.sendMessage(ChatColor.RED + "Invite expired.");

            return true;
        }


        //Here we look for the confirmation of the king
        if (args[0].equalsIgnoreCase("confirm")) {

            // Confirmations are keyed by the king's UUID, so this only checks that the sender has
            // some pending request, not which town it is for.
            if(Confirm.isConfirmationExpired(player.getUniqueId())) {
                player.sendMessage(ChatColor.RED + "Confirmation does not exist or expired.");
                return true;
            }

            try {
                // This data-source lookup throws NotRegisteredException for an unknown name
                // instead of returning null; a known town that differs from the pending one
                // returns with no message.
                if (!Confirm.hasActiveConfirmForTown(player.getUniqueId(), api.getDataSource().getTown(args[1]))) {
                    return true;
                }

                // Confirm.confirm sends the invite to the resident stored with this request, not
                // to anyone named in the arguments.
                Confirm.confirm(player, api.getDataSource().getTown(args[1]));
                return true;
            } catch (NotRegisteredException e) {
                // An unknown town name ends here with a stack trace and a message to the sender.
                e.printStackTrace();
                player.sendMessage(ChatColor.RED + "Could not find town.");
                return true;
            }
        }

        // From here args[0] is a resident name and args[1] a town name, and the sender must have a
        // resident record to be checked as a king.
        Resident res = api.getResident(player.getUniqueId());

        if (res == null) {
            player.sendMessage(ChatColor.RED + "An error occurred while remayoring.");
            return true;
        }

        //args[1] is the town you want to remayor
        Town townToRemayor = TownyAPI.getInstance().getTown(args[1]);

        // This lookup reports an unknown town name as null, so it is checked here rather than
        // caught as in the confirm branch.
        if (townToRemayor == null) {
            player.sendMessage(ChatColor.RED + "Could not find town.");
            return true;
        }

        //args[0] is the player that will be the new mayor
        Resident newMayor = api.getResident(args[0]);

        if (newMayor == null) {
            player.sendMessage(ChatColor.RED + "Could not find resident " + args[0]);
            return true;
        }

        //We check that the king who issued the command can remayor
        //and that the town's mayor and comayors are inactive
        if (canRemayor(player, res, townToRemayor)) {

            // Tested before the online check so a king with a pending request always gets this
            // message; sendConfirmationMessage would also refuse the same case with its own text.
            if (Confirm.getConfirmations().containsKey(player.getUniqueId())) {
                player.sendMessage(ChatColor.RED + "You already have pending a confirmation. Please wait until it expires or accept it.");
                return true;
            }

            // The request needs a Player object for the new mayor, taken from the resident on the
            // next line, so an offline resident is refused here.
            if (!Bukkit.getOfflinePlayer(newMayor.getUUID()).isOnline()) {
                player.sendMessage(ChatColor.RED + "Player is not online.");
                return true;
            }

            Confirm.sendConfirmationMessage(player, api.getPlayer(newMayor), townToRemayor.getName());
        }

        return true;
    }

    /**
     * Hands the town to a resident who belongs to no town. With the economy enabled, the whole
     * town bank balance is first paid to the outgoing mayor; then the resident joins the town,
     * becomes mayor and the town is saved. A resident already in a town, or a null town, only gets
     * an error message.
     */
    private void remayor(Town townToRemayor, Resident toBeRemayored) {

        if (!toBeRemayored.hasTown()) {
            if (townToRemayor != null) {

                //Distribute town money to the old mayor
                if (TownySettings.isUsingEconomy())
                    giveMoneyToOldMayor(townToRemayor, townToRemayor.getMayor());

                //Replace the mayor in the town
                try {
                    // If townAddResident throws AlreadyRegisteredException, the mayor is left
                    // unchanged and the town is not saved.
                    TownCommand.townAddResident(townToRemayor, toBeRemayored);
                    townToRemayor.setMayor(toBeRemayored);
                } catch (AlreadyRegisteredException e) {
                    toBeRemayored.getPlayer().sendMessage(ChatColor.RED + "There was a problem remayoring.");
                    return;
                }

                //Save the town and send the message confirming
                //that the new mayor has accepted the invite
                getAPI().getDataSource().saveTown(townToRemayor);
                getAPI().getPlayer(toBeRemayored).sendMessage(ChatColor.GREEN + "Invite accepted. You are now the mayor!");
            } else getAPI().getPlayer(toBeRemayored).sendMessage(ChatColor.RED + "There was a problem remayoring this town.");
        } else getAPI().getPlayer(toBeRemayored).sendMessage(ChatColor.RED + "You need to leave your town in order to be remayored!");
    }

    /**
     * Pays the town bank's entire holding balance to the given resident with an empty reason; for
     * example, a bank holding 1500.0 pays all 1500.0.
     */
    private void giveMoneyToOldMayor(Town town, Resident res) {
        BankAccount townAccount = town.getAccount();
        double money = townAccount.getHoldingBalance();
        Account resAccount = res.getAccount();
        townAccount.payTo(money, resAccount, "");
    }


    private TownyAPI getAPI() {
        return TownyAPI.getInstance();
    }


    /**
     * Returns true only if every check passes, in order: the sender's resident is a king, the town
     * has a nation, that nation equals the nation of the king's town, the mayor is inactive and
     * each comayor is inactive. The first failing check sends its own message and returns false.
     */
    private boolean canRemayor(Player player, Resident nationLeader, Town townToRemayor) {

        if (!nationLeader.isKing()) {
            player.sendMessage(ChatColor.RED + "Only kings can remayor!");
            return false;
        }

        // The hasNation test comes first so the nation comparison below never compares against a
        // town without a nation.
        if (!townToRemayor.hasNation()) {
            player.sendMessage(ChatColor.RED + "You may only remayor towns in your nation");
            return false;
        }

        else if (!nationLeader.getTownOrNull().getNationOrNull().equals(townToRemayor.getNationOrNull())) {
            player.sendMessage(ChatColor.RED + "You may only remayor towns in your nation");
            return false;
        }

        //We check whether the mayor and comayors are inactive
        if (!isInactive(townToRemayor.getMayor())) {
            player.sendMessage(ChatColor.RED + townToRemayor.getMayor().getName() + " is not inactive.");
            return false;
        }

        // Comayors are found by scanning every resident's town ranks for the name "comayor", so a
        // town with no such resident only needs an inactive mayor.
        for (Resident res : townToRemayor.getResidents()) {

            if (res.getTownRanks().contains("comayor")) {
                if (!isInactive(res)) {
                    player.sendMessage(ChatColor.RED + "Comayors are not inactive");
                    return false;
                }
            }
        }

        return true;
    }



    private boolean isInactive(Resident resident) {
        // toDays rounds down to whole days: 20 days and 23 hours gives 20 and still counts as
        // active, while exactly 21 days gives 21 and counts as inactive.
        long days = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - resident.getLastOnline());
        return days >= 21;
    }



    private void sendInfoMessage(Player player) {
        player.sendMessage(ChatColor.DARK_AQUA + "");
        player.sendMessage(ChatColor.DARK_AQUA + "Remayoring is a feature that allows you to take control inactive towns.");
        player.sendMessage(ChatColor.DARK_AQUA + "If a mayor and all comayors are inactive for more than 21 days, then a town is eligible to be remayored.");
        player.sendMessage(ChatColor.DARK_AQUA + "If a town is eligible to be remayored, it can be done by the king of its nation.");
        player.sendMessage(ChatColor.DARK_AQUA + "In order to remayor a town, kings may use " + ChatColor.AQUA + "/remayor <resident> <town>");
        player.sendMessage(ChatColor.DARK_AQUA + "");
    }
}
