// Stand-in for the Towny plug-in (not served here).
package com.palmergames.bukkit.towny.exceptions;

public class AlreadyRegisteredException extends Exception {

    public AlreadyRegisteredException(String message) {
        super(message);
    }
}
