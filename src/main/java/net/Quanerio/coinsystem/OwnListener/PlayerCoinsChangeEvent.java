/*
 * A custom Bukkit event that carries a player and a coin amount and can be cancelled by listeners.
 * Bukkit's event system needs the static HandlerList and getHandlerList. Deciding whether a
 * cancelled event stops the change is left to the code that fires it.
 */
package net.Quanerio.coinsystem.OwnListener;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PlayerCoinsChangeEvent extends Event implements Cancellable  {
    private Player p;
    private int Guthaben;
    private boolean isCancelled;
    private static final HandlerList handlers = new HandlerList();

    public PlayerCoinsChangeEvent(Player p, int Guthaben) {
        this.p = p;
        this.Guthaben = Guthaben;
        // Starts uncancelled, and listeners may flip it with setCancelled.
        this.isCancelled = false;
    }

    @Override
    public boolean isCancelled() {
        return this.isCancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.isCancelled = cancel;
    }

    public HandlerList getHandlers() {
        return handlers;
    }
    public Player getPlayer() {
        return this.p;
    }
    public int getCoins() {
        return this.Guthaben;
    }

    /**
     * Bukkit finds this static method by reflection when listeners register; it must return the
     * same list as getHandlers.
     */
    public static HandlerList getHandlerList() {
        return handlers;
    }
}
