// Stand-in for the Bukkit server API: only the members the plug-in calls.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
    /**
     * Registers every method of the listener that carries @EventHandler and takes one event.
     */
    void registerEvents(Listener listener, Plugin plugin);

    /**
     * Calls each registered handler whose parameter type the event is an instance of.
     */
    void callEvent(Event event);
}
