// Stand-in for the Bukkit server API: only the members the plug-in calls.
package org.bukkit.plugin;

public interface Plugin {
    void onEnable();

    void onDisable();
}
