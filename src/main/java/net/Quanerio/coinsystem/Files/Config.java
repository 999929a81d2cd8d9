/*
 * Reads the options of the "Config" section of Main.config, looking each value up at call time and
 * converting it to the type the caller asks for.
 */
package net.Quanerio.coinsystem.Files;

import net.Quanerio.coinsystem.Main.Main;

import org.bukkit.ChatColor;

/**
 * This Enum contains the options of the "Config" section
 * <p>
 * <li>{@link #Use_Error_Prefix}<br>
 * <br>
 * <li>{@link #Default_Coins}<br>
 *
 */
public enum Config {
    Use_Error_Prefix ("Use_Error_Prefix"),
    Default_Coins("Default_Coins");

    String path;
    Config(String s) {
        this.path = s;
    }
    public String getString() {
        final String translated = Main.config.getObject("Config").get(path).toString();
        // '&' codes become chat colors, so "&aYes" turns into green "Yes".
        return ChatColor.translateAlternateColorCodes('&',translated);
    }
    public Boolean getBoolean() {
        // Boolean.valueOf gives true only for "true" in any case; any other text gives false.
        return Boolean.valueOf(Main.config.getObject("Config").get(path).toString());
    }
    public int getInt() {
        // A non-numeric value makes parseInt throw NumberFormatException.
        return Integer.parseInt(Main.config.getObject("Config").get(path).toString());
    }

}
