// Stand-in for the Bukkit server API: only the members the plug-in calls.
package org.bukkit;

/**
 * The stand-in has no world, so a location carries nothing.
 */
public class Location {
}
