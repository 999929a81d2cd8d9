/*
 * A cancellable custom Bukkit event describing one player paying another. It holds both players,
 * the amount paid, and the two balances the caller passes in. Like any custom event, it shares one
 * static HandlerList between getHandlers and getHandlerList.
 */
package net.Quanerio.coinsystem.OwnListener;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PlayerPayPlayerEvent extends Event implements Cancellable {
    private Player p;
    private Player target;
    private int payed;
    private int p_coins;
    private int target_coins;
    private boolean isCancelled;
    private static final HandlerList handlers = new HandlerList();

    /**
     * The arguments are payer, target, amount, payer's new balance, then target's new balance. If
     * a payer with 100 sends 30 to a target holding 10, and the caller passes the balances after
     * the payment, that is (p, t, 30, 70, 40).
     */
    public PlayerPayPlayerEvent(Player p, Player target, int payed, int newPlayerCoins, int newtargetcoins) {
        this.p = p;
        this.target = target;
        this.payed = payed;
        this.p_coins = newPlayerCoins;
        this.target_coins = newtargetcoins;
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

    public Player getTarget() {
        return this.target;
    }

    public int getPayed() {
        return this.payed;
    }

    public int getNewPlayerCoins() {
        return this.p_coins;
    }

    public int getNewTargetCoins() {
        return this.target_coins;
    }

    /**
     * Required by Bukkit for registering listeners; it returns the same static list as
     * getHandlers.
     */
    public static HandlerList getHandlerList() {
        return handlers;
    }
}
