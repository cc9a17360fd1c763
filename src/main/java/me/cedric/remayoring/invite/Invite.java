/*
 * Tracks remayor invites in static maps keyed by the invited player's UUID: the town offered and
 * the timer that withdraws the offer. sendInviteMessage stores the town and sends a clickable line
 * that runs /remayor accept <town>. The command reads the town back through getInviteTowns, and
 * expireInvite removes the entry after acceptance or when the timer fires. A second invite to the
 * same player replaces the town and cancels the older timer.
 */
package me.cedric.remayoring.invite;

import com.palmergames.bukkit.towny.TownyAPI;
import com.palmergames.bukkit.towny.object.Town;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.cedric.remayoring.Remayoring;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class Invite {

    //[new mayor's uuid - town]
    private static Map<UUID, Town> invites_town = new HashMap<>();

    //[new mayor's uuid - timer of the latest invite]
    private static Map<UUID, BukkitTask> invites_task = new HashMap<>();

    private static final TownyAPI api = TownyAPI.getInstance();
    private static final JavaPlugin plugin = JavaPlugin.getPlugin(Remayoring.class);

    public static void sendInviteMessage(Player p, String townName) {

        p.sendMessage(ChatColor.AQUA + "You have been invited to become mayor of the town " + townName);

        TextComponent tc = new TextComponent(ChatColor.GREEN + "[accept remayor] - " + ChatColor.WHITE + "Click to accept to become the mayor of the town " + townName);
        tc.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("Click here to accept").create()));
        tc.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/remayor accept " + townName));

        // The town is stored before the clickable line goes out, so the entry exists by the time
        // the player can click it.
        invites_town.put(p.getUniqueId(), api.getTown(townName));

        p.spigot().sendMessage(tc);

        // The invite lapses after 400 ticks, about 20 seconds, unless it is accepted first. A newer
        // invite cancels the older one's timer.
        BukkitTask older = invites_task.put(p.getUniqueId(), Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {

            // The task captures the UUID so it can clear the entry without holding the Player
            // object.
            final UUID uuid = p.getUniqueId();

            @Override
            public void run() {
                Invite.expireInvite(uuid);
            }
        }, 400));
        if (older != null)
            older.cancel();
    }

    /**
     * No entry means the player was never invited, already accepted or timed out; callers cannot
     * tell these cases apart.
     */
    public static boolean isInviteExpired(UUID uuid) {
        return !invites_town.containsKey(uuid);
    }

    /**
     * Removing the town entry alone ends the invite, because isInviteExpired reads only
     * invites_town.
     */
    public static void expireInvite(UUID uuid) {
        invites_town.remove(uuid);
    }

    public static Map<UUID, Town> getInviteTowns() {
        return invites_town;
    }
}
