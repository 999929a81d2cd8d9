/*
 * Hands every joining player's UUID, together with the Default_Coins value, to Function.register;
 * whatever happens for players already stored is decided there.
 */
package net.Quanerio.coinsystem.Listener;

import java.util.UUID;

import net.Quanerio.coinsystem.Files.Config;
import net.Quanerio.coinsystem.OwnUtils.Function;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class Listener_PlayerJoinEvent implements Listener {
    private Function function = new Function();
    @EventHandler(ignoreCancelled = true)
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        UUID uuid = p.getUniqueId();
        // Default_Coins is parsed on each join, so a non-numeric config value throws here.
        function.register(uuid, Config.Default_Coins.getInt());
    }
}
