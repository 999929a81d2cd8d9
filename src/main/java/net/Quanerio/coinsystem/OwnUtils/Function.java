/*
 * Stores and changes player coin balances in the coindb table over JDBC, and reports failures to
 * the server console. Each method that queries first checks the Mysql connection. When the
 * connection is down, it gives up quietly with false, 0 or an empty string. Balance changes go
 * through setCoins, addCoins or takeCoins, which then stamp letzteTransaktion on an async task and
 * fire PlayerCoinsChangeEvent for an online player. The *Async methods run this work on a Bukkit
 * async task and then send chat feedback built with msg. getCoinsAsync hands its result back on
 * the main thread through Callback.
 */
package net.Quanerio.coinsystem.OwnUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.UUID;

import net.Quanerio.coinsystem.Files.Lang;
import net.Quanerio.coinsystem.Main.Main;
import net.Quanerio.coinsystem.Mysql.Mysql;
import net.Quanerio.coinsystem.OwnListener.PlayerCoinsChangeEvent;
import net.Quanerio.coinsystem.OwnListener.PlayerPayPlayerEvent;
import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Function {

    /**
     * Every database call in this class goes through this holder, and each querying method checks
     * isConnected on it before preparing a statement.
     */
    private Mysql mysql = new Mysql();

    public Function(){}

    /**
     * Prints a framed block of console lines with only the given text between the two banner
     * lines.
     */
    public static void sendError(String info) {
        Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_RED + "============== CoinsSystem ERROR ==============");
        Bukkit.getConsoleSender().sendMessage("");
        Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Information: " + ChatColor.YELLOW + info);
        Bukkit.getConsoleSender().sendMessage("");
        Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_RED + "============== CoinsSystem ERROR ==============");
    }

    /**
     * Prints ex.getCause() as the error type, which is null when the exception carries no cause,
     * followed by the exception's own message; a null info skips the extra line.
     */
    public static void sendError(Exception ex, String info) {
        Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_RED + "============== CoinsSystem ERROR ==============");
        Bukkit.getConsoleSender().sendMessage("");
        Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "ErrorType: " + ChatColor.YELLOW + ex.getCause());
        Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Message: " + ChatColor.YELLOW + ex.getMessage());
        if (info != null) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Extra Information: " + ChatColor.YELLOW + info);
        }
        Bukkit.getConsoleSender().sendMessage("");
        Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_RED + "============== CoinsSystem ERROR ==============");
    }

    /**
     * An argument whose static type is Exception or a subclass binds to the overload above, so
     * this one handles other Throwables. It prints the throwable itself as the type and always
     * prints the info line, even when info is null.
     */
    public static void sendError(Throwable cause, String info) {
        Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_RED + "============== CoinsSystem ERROR ==============");
        Bukkit.getConsoleSender().sendMessage("");
        Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "ErrorType: " + ChatColor.YELLOW + cause);
        Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Message: " + ChatColor.YELLOW + cause.getMessage());
        Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Extra Information: " + ChatColor.YELLOW + info);
        Bukkit.getConsoleSender().sendMessage("");
        Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_RED + "============== CoinsSystem ERROR ==============");
    }

    /**
     * True when at least one row has this UUID. It is false when disconnected, when the UUID is
     * absent or when the query fails, so callers can't tell a database error from a missing user.
     */
    public boolean isUserExist(UUID uuid) {
        if(!mysql.isConnected()) {
            return false;
        }
        try (PreparedStatement ps = mysql.getConnection().prepareStatement("SELECT id FROM coindb WHERE UUID = ?")) {
            ps.setString(1, uuid.toString());
            ResultSet rs = ps.executeQuery();
            return rs.next();
        } catch (SQLException e) {
            sendError(e, "The UserExist method has failed.");
            return false;
        }
    }

    /**
     * Same lookup keyed by the stored username column instead of the UUID, with the same false
     * results on every failure.
     */
    public boolean isUserExist(String username) {
        if(!mysql.isConnected()) {
            return false;
        }
        try (PreparedStatement ps = mysql.getConnection().prepareStatement("SELECT id FROM coindb WHERE username = ?")) {
            ps.setString(1, username);
            ResultSet rs = ps.executeQuery();
            return rs.next();
        } catch (SQLException e) {
            sendError(e, "The UserExist method has failed.");
            return false;
        }
    }

    /**
     * Does nothing when a row for the UUID already exists; otherwise inserts one holding the start
     * balance.
     */
    public void register(final UUID uuid, final int startguthaben) {
        if(!mysql.isConnected()) {
            return;
        }

        if(isUserExist(uuid)) {
            return;
        }

        // The row is inserted later on an async task, so an isUserExist or getCoins call made
        // right after register may not see it yet.
        Bukkit.getScheduler().runTaskAsynchronously(Main.getPlugin(), new Runnable() {
            @Override
            public void run() {
                try (PreparedStatement ps = mysql.getConnection()
                            .prepareStatement("INSERT INTO coindb (uuid, username, guthaben, letzteTransaktion) VALUES (?, ?, ?, ?)")) {
                    ps.setString(1, uuid.toString());
                    // The name is read when the task runs, so it is also found for a player who has
                    // left since register was called.
                    ps.setString(2, Bukkit.getOfflinePlayer(uuid).getName());
                    ps.setInt(3, startguthaben);
                    // letzteTransaktion starts as SQL NULL until the first balance change stamps
                    // it.
                    ps.setTimestamp(4, null);
                    ps.executeUpdate();
                } catch (SQLException e) {
                    sendError(e, "The Register method failed.");
                }
            }
        });
    }

    /**
     * Overwrites the balance. Values below zero are ignored.
     */
    public void setCoins(UUID uuid, int coins) {
        if(!mysql.isConnected()) {
            return;
        }

        // Zero passes this check, so setCoins can empty an account.
        if(coins < 0) {
            return;
        }

        // The event fired below carries the new balance, whereas addCoins and takeCoins pass the
        // amount that changed.
        try (PreparedStatement ps = mysql.getConnection()
                    .prepareStatement("UPDATE coindb SET guthaben = ? WHERE uuid = ?")) {
            ps.setInt(1, coins);
            ps.setString(2, uuid.toString());
            ps.executeUpdate();
            // The timestamp is stamped even when no row matched the UUID, since the update count
            // isn't checked here.
            updateLetzteTransaktion(uuid);
            Player p = Bukkit.getPlayer(uuid);
            if(p != null) {
                Bukkit.getPluginManager().callEvent(new PlayerCoinsChangeEvent(p, coins));
            }
        } catch (SQLException e) {
            sendError(e, "The addCoins method failed.");
        }
    }

    /**
     * The database computes guthaben + coins in one statement, so no prior read is needed; zero
     * and negative amounts are ignored.
     */
    public void addCoins(UUID uuid, int coins) {
        if(!mysql.isConnected()) {
            return;
        }

        if(coins <= 0) {
            return;
        }

        try (PreparedStatement ps = mysql.getConnection()
                    .prepareStatement("UPDATE coindb SET guthaben = guthaben + ? WHERE uuid = ?")) {
            ps.setInt(1, coins);
            ps.setString(2, uuid.toString());
            ps.executeUpdate();
            updateLetzteTransaktion(uuid);
            Player p = Bukkit.getPlayer(uuid);
            if(p != null) {
                Bukkit.getPluginManager().callEvent(new PlayerCoinsChangeEvent(p, coins));
            }
        } catch (SQLException e) {
            sendError(e, "The addCoins method failed.");
        }
    }

    /**
     * t is taken now, before the task is scheduled, so a task that runs late still writes the
     * moment of the call.
     */
    public void updateLetzteTransaktion(final UUID uuid) {
        if(!mysql.isConnected()) {
            return;
        }

        final Timestamp t = new Timestamp(System.currentTimeMillis());

        Bukkit.getScheduler().runTaskAsynchronously(Main.getPlugin(), new Runnable() {
            @Override
            public void run() {
                try (PreparedStatement ps = mysql.getConnection()
                            .prepareStatement("UPDATE coindb SET letzteTransaktion = ? WHERE uuid = ?")) {
                    ps.setTimestamp(1, t);
                    ps.setString(2, uuid.toString());
                    ps.executeUpdate();
                } catch (SQLException e) {
                    sendError(e, "The updateLastTransaction method failed.");
                }
            }
        });
    }

    /**
     * Runs the same UPDATE as updateLetzteTransaktion, so either name gives the same result.
     */
    public void updateLastTransaction(final UUID uuid) {
        if(!mysql.isConnected()) {
            return;
        }

        final Timestamp t = new Timestamp(System.currentTimeMillis());

        Bukkit.getScheduler().runTaskAsynchronously(Main.getPlugin(), new Runnable() {
            @Override
            public void run() {
                try (PreparedStatement ps = mysql.getConnection()
                            .prepareStatement("UPDATE coindb SET letzteTransaktion = ? WHERE uuid = ?")) {
                    ps.setTimestamp(1, t);
                    ps.setString(2, uuid.toString());
                    ps.executeUpdate();
                } catch (SQLException e) {
                    sendError(e, "The updateLastTransaction method failed.");
                }
            }
        });
    }

    /**
     * Drops the success flag of takeCoins. Callers who need to know whether coins were taken must
     * use a path that checks it, such as updateCoinsAsync or payAsync.
     */
    public void removeCoins(UUID uuid, int coins) {
        takeCoins(uuid, coins);
    }

    /**
     * Subtracts only when the balance covers the amount, checked in the same UPDATE. With balance
     * 50, taking 80 matches no row, the count is 0 and false comes back with nothing changed;
     * taking 30 leaves 20 and returns true. A missing UUID, a zero or negative amount, no
     * connection or an SQL error also give false.
     */
    private boolean takeCoins(UUID uuid, int coins) {
        if(!mysql.isConnected() || coins <= 0) {
            return false;
        }

        try (PreparedStatement ps = mysql.getConnection()
                    .prepareStatement("UPDATE coindb SET guthaben = guthaben - ? WHERE uuid = ? AND guthaben >= ?")) {
            ps.setInt(1, coins);
            ps.setString(2, uuid.toString());
            ps.setInt(3, coins);
            if(ps.executeUpdate() == 0) {
                return false;
            }
            updateLetzteTransaktion(uuid);
            Player p = Bukkit.getPlayer(uuid);
            if(p != null) {
                Bukkit.getPluginManager().callEvent(new PlayerCoinsChangeEvent(p, coins));
            }
            return true;
        } catch (SQLException e) {
            sendError(e, "The removeCoins method has failed.");
            return false;
        }
    }

    /**
     * Returns the timestamp column as text, or an empty string when disconnected, when the UUID is
     * unknown or on error; isUserExist costs an extra query first.
     */
    public String getLastTransaction(UUID uuid) {
        if(!mysql.isConnected()) {
            return "";
        }

        if(isUserExist(uuid)) {
            try (PreparedStatement ps = mysql.getConnection()
                        .prepareStatement("SELECT letzteTransaktion FROM coindb WHERE uuid = ?")) {
                ps.setString(1, uuid.toString());
                ResultSet rs = ps.executeQuery();
                if (!rs.next()) {
                    return "";
                }
                // For a row created by register and not changed since, the column is SQL NULL, and
                // JDBC getString then returns null rather than an empty string.
                return rs.getString("letzteTransaktion");
            } catch (SQLException e) {
                sendError(e, "The getCoins method has failed.");
                return "";
            }
        }
        return "";
    }

    /**
     * Same query and the same results as getLastTransaction.
     */
    public String getLetzteTransaktion(UUID uuid) {
        if(!mysql.isConnected()) {
            return "";
        }

        if(isUserExist(uuid)) {
            try (PreparedStatement ps = mysql.getConnection()
                        .prepareStatement("SELECT letzteTransaktion FROM coindb WHERE uuid = ?")) {
                ps.setString(1, uuid.toString());
                ResultSet rs = ps.executeQuery();
                if (!rs.next()) {
                    return "";
                }
                return rs.getString("letzteTransaktion");
            } catch (SQLException e) {
                sendError(e, "The getCoins method has failed.");
                return "";
            }
        }
        return "";
    }

    /**
     * Returns 0 for no connection, an unknown UUID and a query error, as well as for a real zero
     * balance, so 0 alone doesn't prove the account exists.
     */
    public int getCoins(UUID uuid) {
        if(!mysql.isConnected()) {
            return 0;
        }

        if(isUserExist(uuid)) {
            try (PreparedStatement ps = mysql.getConnection().prepareStatement("SELECT guthaben FROM coindb WHERE uuid = ?")) {
                ps.setString(1, uuid.toString());
                ResultSet rs = ps.executeQuery();
                if(!rs.next()) {
                    return 0;
                }
                return rs.getInt("guthaben");
            } catch (SQLException e) {
                sendError(e, "The getCoins method has failed.");
                return 0;
            }
        }
        return 0;
    }

    /**
     * Runs setCoins off the main thread and then reports to the sender. A negative Coins leaves
     * the balance unchanged, yet the Set_Coins message is still sent.
     */
    public void setCoinsAsync(final CommandSender sender, final UUID uuid, final int Coins) {
        Bukkit.getScheduler().runTaskAsynchronously(Main.getPlugin(), new Runnable() {
            @Override
            public void run() {
                setCoins(uuid, Coins);
                Player target = null;
                String target_Name = "";
                try {
                    // Bukkit.getPlayer finds only online players; for anyone else the name comes
                    // from the offline player record.
                    target = Bukkit.getPlayer(uuid);
                }catch (Exception ex) {}
                if(target != null) {
                    target_Name = target.getName();
                }else {
                    target_Name = Bukkit.getOfflinePlayer(uuid).getName();
                }
                new msg(sender, Lang.Set_Coins).replace("%TARGET%", target_Name)
                        .replace("%COINS%", stringCoins(Coins))
                        .addPrefix().send();
            }
        });
    }

    /**
     * Coins is the signed amount as typed. A positive value is added, and anything else is taken
     * as its absolute value. Text that Integer.valueOf can't parse throws inside the task, so
     * nothing changes and no message is sent.
     */
    public void updateCoinsAsync(final CommandSender sender, final UUID uuid, final String Coins) {
        Bukkit.getScheduler().runTaskAsynchronously(Main.getPlugin(), new Runnable() {
            @Override
            public void run() {
                int Coin = Integer.valueOf(Coins);
                Player target = null;
                String target_Name = "";
                try {
                    target = Bukkit.getPlayer(uuid);
                }catch (Exception ex) {}
                if(target != null) {
                    target_Name = target.getName();
                }else {
                    target_Name = Bukkit.getOfflinePlayer(uuid).getName();
                }
                if(Coin > 0) {
                    addCoins(uuid, Coin);
                    new msg(sender, Lang.Added_Coins).replace("%TARGET%", target_Name)
                            .replace("%COINS%", stringCoins(Coin))
                            .addPrefix().send();
                }else {
                    // Removing every '-' turns "-30" into 30. For "0" it gives 0, which takeCoins
                    // refuses, so the sender gets the Sufficient_Credit error.
                    int Taken_Coins = Integer.valueOf(Coins.replace("-", ""));
                    // Too low a balance takes nothing, and the sender is told so.
                    if(!takeCoins(uuid, Taken_Coins)) {
                        new msg(sender, Lang.Sufficient_Credit).addError().send();
                        return;
                    }
                    new msg(sender, Lang.Removed_Coins).replace("%TARGET%", target_Name)
                            .replace("%COINS%", stringCoins(Taken_Coins))
                            .addPrefix().send();
                }
            }
        });
    }

    /**
     * A balance equal to coins counts as enough: with 100 stored and 100 asked, 100 < 100 is false
     * and true is returned. Missing users, no connection and errors all give false.
     */
    public boolean haveEnoughCoins(UUID uuid, int coins) {
        if(!mysql.isConnected()) {
            return false;
        }

        if(isUserExist(uuid)) {
            try (PreparedStatement ps = mysql.getConnection().prepareStatement("SELECT guthaben FROM coindb WHERE uuid = ?")) {
                ps.setString(1, uuid.toString());
                ResultSet rs = ps.executeQuery();
                if(!rs.next()) {
                    return false;
                }

                if(rs.getInt("guthaben") < coins) {
                    return false;
                }

                return true;

            } catch (SQLException e) {
                sendError(e, "The getCoins method has failed.");
                return false;
            }
        }
        return false;
    }

    /**
     * Same check keyed by username; if several rows share the name, only the first row the query
     * returns is compared.
     */
    public boolean haveEnoughCoins(String username, int coins) {
        if(!mysql.isConnected()) {
            return false;
        }

        if(isUserExist(username)) {
            try (PreparedStatement ps = mysql.getConnection().prepareStatement("SELECT guthaben FROM coindb WHERE username = ?")) {
                ps.setString(1, username);
                ResultSet rs = ps.executeQuery();
                if(!rs.next()) {
                    return false;
                }

                if(rs.getInt("guthaben") < coins) {
                    return false;
                }

                return true;

            } catch (SQLException e) {
                sendError(e, "The getCoins method has failed.");
                return false;
            }
        }
        return false;
    }

    /**
     * Takes first and credits only after takeCoins succeeds. A payer short of Coins, or a zero or
     * negative amount, ends the task with no change, no event and no message.
     */
    public void payAsync(final UUID payer, final UUID target, final int Coins) {
        Bukkit.getScheduler().runTaskAsynchronously(Main.getPlugin(), new Runnable() {
            @Override
            public void run() {
                if (takeCoins(payer, Coins)) {
                    addCoins(target, Coins);

                    // Bukkit.getPlayer yields null for whoever is offline, so listeners of this
                    // event may receive null players; both balances are read again after the
                    // transfer.
                    Bukkit.getPluginManager().callEvent(new PlayerPayPlayerEvent(
                            Bukkit.getPlayer(payer),
                            Bukkit.getPlayer(target),
                            Coins,
                            getCoins(payer),
                            getCoins(target)));

                    Player target_player = Bukkit.getPlayer(target);
                    Player payer_player = Bukkit.getPlayer(payer);

                    // A player who has left by now is not sent a message and is named by the
                    // offline name in the other's.
                    String payer_Name = payer_player != null ? payer_player.getDisplayName() : Bukkit.getOfflinePlayer(payer).getName();
                    String target_Name = target_player != null ? target_player.getDisplayName() : Bukkit.getOfflinePlayer(target).getName();

                    if(target_player != null) {
                        new msg(target_player, Lang.Pay_Message_Target)
                                .replace("%PAYED_COINS%", stringCoins(Coins))
                                .replace("%PAYER%", payer_Name)
                                .addPrefix().send();
                    }

                    if(payer_player != null) {
                        new msg(payer_player, Lang.Pay_Message_Payer)
                                .replace("%PAYED_COINS%", stringCoins(Coins))
                                .replace("%TARGET%", target_Name)
                                .addPrefix().send();
                    }

                }
            }
        });
    }

    /**
     * Reads the balance on an async task, then schedules the callback with runTask so it runs on
     * the server's main thread. The map holds the balance as text under "Coins", which is "0" when
     * it couldn't be read.
     */
    public void getCoinsAsync(final Callback<HashMap> callback, final UUID uuid) {
        Bukkit.getScheduler().runTaskAsynchronously(Main.getPlugin(), new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> result = new HashMap<>();
                result.put("Coins", "" + getCoins(uuid));
                Bukkit.getScheduler().runTask(Main.getPlugin(), new Runnable() {
                    @Override
                    public void run() {
                        if (result.isEmpty()) {
                            callback.onFail("NULLPOINTER");
                            return;
                        }
                        callback.unSuccess(result);
                    }
                });
            }
        });
    }

    /**
     * Amounts below 1000, including every negative one, are returned unformatted. Larger ones get
     * grouping separators from the default locale, e.g. 1234567 becomes 1,234,567 where that
     * separator is a comma.
     */
    public String stringCoins(int coins) {
        if(coins < 1000) {
            return "" + coins;
        }
        DecimalFormat formatter = new DecimalFormat("###,###,###,###,###,###");
        return formatter.format(coins);
    }

    /**
     * Receiver for getCoinsAsync: unSuccess gets the result, onFail a reason string.
     */
    public interface Callback<T> {
        public abstract void unSuccess(T result);
        public abstract void onFail(String reason);
    }

}
