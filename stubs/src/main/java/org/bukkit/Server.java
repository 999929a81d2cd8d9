// Stand-in for the Bukkit server API: only the members the plug-in calls.
package org.bukkit;

import java.util.UUID;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    /**
     * The online player of that name, or null.
     */
    Player getPlayer(String name);

    Player getPlayer(UUID id);

    /**
     * Never null: a name or uuid the server has not seen gives a player who has not played before.
     */
    OfflinePlayer getOfflinePlayer(String name);

    OfflinePlayer getOfflinePlayer(UUID id);

    ConsoleCommandSender getConsoleSender();

    BukkitScheduler getScheduler();

    PluginManager getPluginManager();
}
