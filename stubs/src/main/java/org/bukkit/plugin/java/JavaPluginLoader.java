// Stand-in for the Bukkit server API: only the members the plug-in calls.
package org.bukkit.plugin.java;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;

public class JavaPluginLoader {
    /**
     * Opens the jar (or class folder) with a class loader of its own, reads "main" from its plugin.yml
     * and creates that class.
     */
    public JavaPlugin loadPlugin(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        URL description = loader.findResource("plugin.yml");
        if (description == null) {
            throw new FileNotFoundException(file + " has no plugin.yml");
        }
        String main = null;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(description.openStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null;) {
                if (line.startsWith("main:")) {
                    main = line.substring(5).trim();
                }
            }
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(main, true, loader).getDeclaredConstructor().newInstance();
        plugin.classLoader = loader;
        return plugin;
    }
}
