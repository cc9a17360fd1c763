// Stand-in for the Towny plug-in (not served here): an economy account.
package com.palmergames.bukkit.towny.object.economy;

public class Account {

    private double balance;

    public Account(double balance) {
        this.balance = balance;
    }

    public double getHoldingBalance() {
        return balance;
    }

    /** Moves the amount to the other account, if this one holds it. */
    public boolean payTo(double amount, Account to, String reason) {
        if (amount > balance)
            return false;
        balance -= amount;
        to.balance += amount;
        return true;
    }
}
