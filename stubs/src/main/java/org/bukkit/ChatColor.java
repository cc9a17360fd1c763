// Stand-in for the Minecraft server API (not served here): the colours this plug-in uses.
package org.bukkit;

public enum ChatColor {
    DARK_AQUA('3'), GREEN('a'), AQUA('b'), RED('c'), WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
