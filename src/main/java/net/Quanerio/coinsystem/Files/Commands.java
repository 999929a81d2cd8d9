/*
 * Links each command to a config section and to the class that implements it. The getters read the
 * command text, main permission, usage and description from that section of Main.config on every
 * call, so the config must be loaded before any getter runs. Main.registerCommands walks all
 * values, using getCommand for the name and getClassFrom for the instance it registers.
 */
package net.Quanerio.coinsystem.Files;

import net.Quanerio.coinsystem.Main.Main;

/**
 * This Enum contains the commands whose settings are read from the config
 * <p>
 * Commands:<br>
 * <br>
 * <li>{@link #AddCoins}<br>
 * <li>{@link #Coins}<br>
 * <li>{@link #PayCoins}<br>
 * <li>{@link #RemoveCoins}<br>
 * <li>{@link #SetCoins}<br>
 *
 */

public enum Commands {
    AddCoins					("AddCoins"						, 						net.Quanerio.coinsystem.Commands.AddCoins.class),
    Coins						("Coins"						, 						net.Quanerio.coinsystem.Commands.Coins.class),
    PayCoins					("Pay"							, 						net.Quanerio.coinsystem.Commands.Pay.class),
    RemoveCoins					("RemoveCoins"					, 						net.Quanerio.coinsystem.Commands.RemoveCoins.class),
    SetCoins					("SetCoins"						, 						net.Quanerio.coinsystem.Commands.SetCoins.class);


    /**
     * The first argument names the config section, not the command text; PayCoins, for example,
     * reads the section "Pay".
     */
    Commands(final String object, final Class clazz) {
        this.obj = object;
        this.clas = clazz;
    }
    String obj;
    Class clas;
    /**
     * Read fresh on each call, so config edits show up without a restart. An empty value makes
     * Main.registerCommands skip this command.
     */
    public String getCommand() {
        return Main.config.getObject(obj).get("Command").toString();
    }
    public Class getClassFrom() {
        return clas;
    }
    public String getMainPermission() {
        return Main.config.getObject(obj).get("MainPermission").toString();
    }
    public String getUsage() {
        return Main.config.getObject(obj).get("Usage").toString();
    }
    public String getDescription() {
        return Main.config.getObject(obj).get("Description").toString();
    }
}
