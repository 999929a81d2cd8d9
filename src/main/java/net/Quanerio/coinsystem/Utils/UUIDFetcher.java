package net.Quanerio.coinsystem.Utils;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public class UUIDFetcher {

    /**
     * Text that is a uuid gives that uuid. A name gives the uuid the server knows for it, or null when
     * the server has never seen that name.
     */
    public static UUID getUUID(String name) {
        try {
            return UUID.fromString(name);
        } catch (IllegalArgumentException e) {
            OfflinePlayer player = Bukkit.getOfflinePlayer(name);
            return player.isOnline() || player.hasPlayedBefore() ? player.getUniqueId() : null;
        }
    }
}
