// Stand-in for the Minecraft server API (not served here): a player who came online.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender implements OfflinePlayer {

    private final UUID uuid;
    private final Set<String> permissions;

    public Player(String name, Set<String> permissions) {
        super(name);
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.permissions = permissions;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    @Override
    public boolean isOnline() {
        return Bukkit.getPlayer(uuid) == this;
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {

        /** Shows the component's text and, where it has one, the command that a click runs. */
        public void sendMessage(BaseComponent component) {
            String click = component.getClickEvent() == null ? "" : " (click: " + component.getClickEvent().getValue() + ")";
            Player.this.sendMessage(component.toPlainText() + click);
        }
    }
}
