/*
 * Holds each king's pending remayor request in static maps keyed by the king's UUID: the target
 * town, the chosen new mayor's UUID and the timer that drops the request. sendConfirmationMessage
 * records a request and sends a clickable line that runs /remayor confirm <town>. confirm then
 * passes the town to Invite.sendInviteMessage for the stored new mayor and clears the request;
 * expireConfirmation clears it when the timer fires. A king holds at most one request at a time.
 */
package me.cedric.remayoring.invite;

import com.palmergames.bukkit.towny.TownyAPI;
import com.palmergames.bukkit.towny.object.Town;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.cedric.remayoring.Remayoring;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class Confirm {

    //Here we store the town of the mayor to be remayored
    //[King's uuid - town]
    private static Map<UUID, Town> confirmations = new HashMap<>();

    //[King, new mayor's uuid]
    private static Map<UUID, UUID> kings_residents = new HashMap<>();

    //[King, timer of the latest request]
    private static Map<UUID, BukkitTask> kings_tasks = new HashMap<>();

    /**
     * Resolved once when the class is first used, which happens while a command is being handled
     * after the plugin is enabled.
     */
    private static TownyAPI api = TownyAPI.getInstance();
    private static JavaPlugin plugin = JavaPlugin.getPlugin(Remayoring.class);


    public static void sendConfirmationMessage(Player king, Player newMayor, String townName) {

        // Repeats the caller's pending check, so the rule of one request per king holds for any
        // caller.
        if (confirmations.containsKey(king.getUniqueId())) {
            king.sendMessage(ChatColor.RED + "You may only have one pending confirmation at a time.");
            return;
        }

        king.sendMessage(ChatColor.AQUA + "Are you sure you want to remayor " + townName + " to " + newMayor.getName() + "? Click on the message below or type" + ChatColor.GOLD + " /remayor confirm " + townName);

        TextComponent tc = new TextComponent(ChatColor.GREEN + "[Yes]" + ChatColor.WHITE + " - Click to confirm or type /remayor confirm " + townName);
        tc.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("Click here to say Yes").create()));
        tc.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/remayor confirm " + townName));



        // The town is looked up again by name and stored before the clickable line is sent, so the
        // entry exists by the time the king can click it.
        confirmations.put(king.getUniqueId(), api.getTown(townName));

        kings_residents.put(king.getUniqueId(), newMayor.getUniqueId());

        king.spigot().sendMessage(tc);

        // 400 ticks is 20 seconds at the normal 20 ticks per second. Removing an entry that is
        // already gone does nothing. A newer request cancels the older one's timer.
        BukkitTask older = kings_tasks.put(king.getUniqueId(), Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {

            // The task captures only the king's UUID, which is all expireConfirmation needs when
            // it runs 20 seconds later.
            final UUID uuid = king.getUniqueId();

            @Override
            public void run() {
                Confirm.expireConfirmation(uuid);
            }
        }, 400));
        if (older != null)
            older.cancel();
    }

    public static Map<UUID, Town> getConfirmations() {
        return confirmations;
    }

    /**
     * With UUID keys, the loop can only match the king's own entry. It returns true when that
     * entry's town equals the given one; a request for one town confirmed with another town's name
     * returns false.
     */
    public static boolean hasActiveConfirmForTown(UUID uuid, Town town) {

        if (!confirmations.containsKey(uuid)) {
            return false;
        }

        for (Map.Entry<UUID, Town> entry : confirmations.entrySet()) {
            if (entry.getKey().equals(uuid) && entry.getValue().equals(town))
                return true;
        }

        return false;
    }

    //It gets executed when the king confirms
    public static void confirm(Player p, Town town) {

        // kings_residents is filled together with confirmations, so a king who passed the caller's
        // checks has a stored new mayor; Bukkit.getPlayer gives null when that player is offline.
        Player newMayor = Bukkit.getPlayer(kings_residents.get(p.getUniqueId()));

        // An offline new mayor gets no invite, and the confirmation stays until it lapses.
        if (newMayor == null || !newMayor.isOnline()) {
            p.sendMessage(ChatColor.RED + api.getResident(kings_residents.get(p.getUniqueId())).getName() + " is not online.");
            return;
        }

        p.sendMessage("Successfully confirmed. Sending remayoring invite.");

        Invite.sendInviteMessage(newMayor, town.getName());

        // Both entries are removed only after the invite is sent. The timer is not cancelled, so
        // when it fires later its removals find nothing.
        confirmations.remove(p.getUniqueId());
        kings_residents.remove(p.getUniqueId());
    }

    public static void expireConfirmation(UUID uuid) {
        confirmations.remove(uuid);
        kings_residents.remove(uuid);
    }

    /**
     * A missing entry covers a request that never existed and one already removed by confirm or by
     * the timer alike.
     */
    public static boolean isConfirmationExpired(UUID uuid) {
        return !confirmations.containsKey(uuid);
    }
}
