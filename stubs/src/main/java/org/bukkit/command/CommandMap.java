// Stand-in for the Bukkit server API: only the members the plug-in calls.
package org.bukkit.command;

public interface CommandMap {
    /**
     * Registers the command under its name and under "fallbackPrefix:name".
     */
    boolean register(String fallbackPrefix, Command command);
}
