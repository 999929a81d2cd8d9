// Stand-in for the Bukkit server API: only the members the plug-in calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public interface Player extends OfflinePlayer, CommandSender {
    String getDisplayName();

    Location getLocation();

    void playSound(Location location, Sound sound, float volume, float pitch);
}
