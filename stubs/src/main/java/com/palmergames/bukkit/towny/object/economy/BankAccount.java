// Stand-in for the Towny plug-in (not served here): a town's bank.
package com.palmergames.bukkit.towny.object.economy;

public class BankAccount extends Account {

    public BankAccount(double balance) {
        super(balance);
    }
}
