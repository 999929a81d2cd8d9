// Stand-in for the Bukkit server API: only the members the plug-in calls.
package org.bukkit.event;

public abstract class Event {
    public abstract HandlerList getHandlers();
}
