// Stand-in for the Bukkit server API: only the members the plug-in calls.
package org.bukkit;

/**
 * The stand-in plays no sound, so it names none.
 */
public enum Sound {
}
