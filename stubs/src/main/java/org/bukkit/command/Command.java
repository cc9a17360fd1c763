// Stand-in for the Minecraft server API (not served here): a command that senders can type.
package org.bukkit.command;

public abstract class Command {
}
