// Stand-in for the Towny plug-in (not served here).
package com.palmergames.bukkit.towny.exceptions;

public class NotRegisteredException extends Exception {

    public NotRegisteredException(String message) {
        super(message);
    }
}
