// Stand-in for the Bukkit server API: only the members the plug-in calls.
package org.bukkit.plugin.java;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    ClassLoader classLoader;

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    /**
     * The loader that JavaPluginLoader made for the plug-in's jar.
     */
    protected final ClassLoader getClassLoader() {
        return classLoader;
    }
}
