// Stand-in for the Bukkit server API: only the members the plug-in calls.
package org.bukkit.event;

/**
 * The stand-in finds handlers by their parameter type, so the list holds nothing.
 */
public class HandlerList {
}
