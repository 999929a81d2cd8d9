// Stand-in for the Bukkit server API: only the members the plug-in calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    /**
     * Runs the task on the server's main thread, the one that runs typed lines.
     */
    void runTask(Plugin plugin, Runnable task);

    void runTaskAsynchronously(Plugin plugin, Runnable task);
}
