/*
 * Drives the plug-in's coin commands and API end to end through TestServer: each test types
 * console or player lines, then checks the printed output and the guthaben column of coindb. One
 * server is shared by every test, started once after deleting the config and emptying coindb, so
 * each test first sets the balances it relies on rather than trusting earlier tests. The players
 * come from the lines typed in startServer. Listeners registered by the event tests stay on that
 * shared server afterwards.
 */
package net.Quanerio.coinsystem;

import static net.Quanerio.coinsystem.TestServer.assertContains;
import static net.Quanerio.coinsystem.TestServer.coins;
import static net.Quanerio.coinsystem.TestServer.type;
import static net.Quanerio.coinsystem.TestServer.uuid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.Quanerio.coinsystem.Main.Main;
import net.Quanerio.coinsystem.Mysql.Mysql;
import net.Quanerio.coinsystem.OwnListener.PlayerCoinsChangeEvent;
import net.Quanerio.coinsystem.OwnListener.PlayerPayPlayerEvent;
import net.Quanerio.coinsystem.OwnUtils.Function;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.mysql.cj.jdbc.JdbcConnection;

/**
 * Alice is an operator, Bob is online without permissions, Carol has joined and left.
 */
public class CoinsTest {
    /**
     * Matched with assertContains, so these only need to appear somewhere in the output.
     */
    private static final String UNVALID_NUMBER = "[Error] Please enter a whole number above 0.";
    private static final String WRONG_UUID = "[Error] No player with that name or uuid was found.";

    @BeforeClass
    public static void startServer() throws Exception {
        // Deleting the config makes the plug-in write its bundled defaults on start, so a file
        // edited by ServerTest does not carry over.
        TestServer.CONFIG.delete();
        TestServer.start();
        // Runs after start, since the table must exist; leftover rows from other test classes
        // would otherwise change balances.
        TestServer.execute("DELETE FROM coindb");
        // Carol joins and quits so the server knows her as having played but she is offline, which
        // the offline balance and pay tests need.
        type("join Alice", "op Alice", "join Bob", "join Carol", "quit Carol");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        TestServer.stop();
    }

    @Test
    public void addCoinsByNameOrUuid() throws Exception {
        type("setcoins Alice 100", "setcoins Carol 100");
        assertContains(type("addcoins Alice 50"), "[Coins] Added 50 coins to Alice.");
        // Carol is offline, so this checks the uuid form of the argument without an online player.
        type("addcoins " + uuid("Carol") + " 50");
        assertEquals(150, coins("Alice"));
        assertEquals(150, coins("Carol"));

        // A name the server has never seen gives WRONG_UUID, while a well-formed but unknown uuid
        // is taken as a uuid and gets the "never joined" error instead.
        assertContains(type("addcoins Nobody 5"), WRONG_UUID);
        assertContains(type("addcoins " + UUID.randomUUID() + " 5"), "[Error] This player has never joined the server.");
        // Both lines print the message; assertContains only proves it appears at least once.
        assertContains(type("addcoins Alice abc", "addcoins Alice -5"), UNVALID_NUMBER);
        assertContains(type("addcoins Alice"), "[Coins] Usage: /addcoins <name or uuid> <amount>");
        // None of the failed commands changed the balance of 150.
        assertEquals(150, coins("Alice"));
    }

    @Test
    public void removeCoins() throws Exception {
        type("setcoins Bob 100");
        assertContains(type("removecoins Bob 30"), "[Coins] Removed 30 coins from Bob.");
        assertEquals(70, coins("Bob"));
    }

    @Test
    public void removeNeverGoesBelowZero() throws Exception {
        type("setcoins Bob 20");
        // Removing more than the balance is refused outright, not clamped to zero, so 20 stays.
        assertContains(type("removecoins Bob 30"), "[Error] You do not have enough coins.");
        assertEquals(20, coins("Bob"));
    }

    @Test
    public void setCoins() throws Exception {
        assertContains(type("setcoins Alice 7"), "[Coins] Set the coins of Alice to 7.");
        assertEquals(7, coins("Alice"));
        assertContains(type("setcoins Alice -1", "setcoins Alice abc"), UNVALID_NUMBER);
        assertEquals(7, coins("Alice"));
    }

    @Test
    public void setCoinsToZero() throws Exception {
        type("setcoins Alice 5");
        assertContains(type("setcoins Alice 0"), "[Coins] Set the coins of Alice to 0.");
        assertEquals(0, coins("Alice"));
    }

    @Test
    public void ownBalance() throws Exception {
        type("setcoins Alice 1234");
        // Balances are printed with a grouping comma: 1234 shows as 1,234.
        assertContains(type("Alice: coins"), "[to Alice] [Coins] Your coins: 1,234");
        // Without a "NAME:" prefix the line comes from the console, which has no balance of its
        // own.
        assertContains(type("coins"), "[Coins] Only for Player.");
    }

    @Test
    public void anotherBalanceOnlineOrOffline() throws Exception {
        type("setcoins Bob 5", "setcoins Carol 6");
        assertContains(type("coins Bob"), "[Coins] Coins of Bob: 5");
        // An offline player's balance gets the "(Offline)" mark after the name.
        assertContains(type("coins Carol"), "[Coins] Coins of Carol(Offline): 6");
        assertContains(type("coins Nobody"), WRONG_UUID);
    }

    @Test
    public void payMovesCoinsAndCallsTheEvent() throws Exception {
        List<PlayerPayPlayerEvent> events = new CopyOnWriteArrayList<>();
        // This listener stays registered after the test; later pay events go into a list nothing
        // reads.
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onPay(PlayerPayPlayerEvent event) {
                events.add(event);
            }
        }, Main.getPlugin());
        type("setcoins Alice 100", "setcoins Bob 10");

        assertContains(type("Alice: pay Bob 30"), "[to Alice] [Coins] You paid 30 coins to Bob.",
                "[to Bob] [Coins] Alice paid you 30 coins.");
        assertEquals(70, coins("Alice"));
        assertEquals(40, coins("Bob"));
        // The first event is this payment, since setcoins fires no PlayerPayPlayerEvent.
        PlayerPayPlayerEvent event = events.get(0);
        assertEquals("Alice", event.getPlayer().getName());
        assertEquals("Bob", event.getTarget().getName());
        assertEquals(30, event.getPayed());
        // The event carries the balances after the transfer: 100 - 30 = 70 and 10 + 30 = 40.
        assertEquals(70, event.getNewPlayerCoins());
        assertEquals(40, event.getNewTargetCoins());
    }

    @Test
    public void payNeedsEnoughCoinsAnOnlineTargetAndAPlayer() throws Exception {
        type("setcoins Alice 30", "setcoins Bob 0", "setcoins Carol 0");
        assertContains(type("Alice: pay Bob 31"), "[to Alice] [Error] You do not have enough coins.");
        assertEquals(30, coins("Alice"));
        type("Alice: pay Bob 30");
        assertEquals(0, coins("Alice"));
        assertEquals(30, coins("Bob"));

        // The pay command refuses an offline target when it is typed.
        assertContains(type("Alice: pay Carol 1"), "[to Alice] [Error] This player is not online.");
        // A target who has left by the time the payment runs still gets the coins.
        assertContains(TestServer.run(() -> new Function().payAsync(uuid("Bob"), uuid("Carol"), 10)),
                "[to Bob] [Coins] You paid 10 coins to Carol.");
        // Bob had 30 after the first payment, so 30 - 10 = 20, and offline Carol went from 0 to
        // 10.
        assertEquals(20, coins("Bob"));
        assertEquals(10, coins("Carol"));
        assertContains(type("pay Bob 1"), "[Coins] Only for Player");
        // Bob is not an operator, and in ConsoleServer only operators hold a permission.
        assertContains(type("Bob: pay Alice 1"), "[to Bob] [Error] You do not have permission to do that.");
    }

    @Test
    public void coinsChangeEventForOnlinePlayers() throws Exception {
        List<PlayerCoinsChangeEvent> events = new CopyOnWriteArrayList<>();
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onChange(PlayerCoinsChangeEvent event) {
                events.add(event);
            }
        }, Main.getPlugin());
        // getCoins is the amount of each change, not the new balance: 10, then 5 (balance 15),
        // then 3 (balance 12); Carol is offline, so her addcoins adds no event and the count is 3.
        type("setcoins Alice 10", "addcoins Alice 5", "removecoins Alice 3", "addcoins Carol 5");

        assertEquals(3, events.size());
        int[] amounts = {10, 5, 3};
        for (int i = 0; i < 3; i++) {
            assertEquals("Alice", events.get(i).getPlayer().getName());
            assertEquals(amounts[i], events.get(i).getCoins());
        }
    }

    @Test
    public void api() throws Exception {
        Function api = new Function();
        // Dora joins here so she exists as a user before the API is asked about her.
        type("join Dora");
        UUID dora = uuid("Dora");
        assertTrue(api.isUserExist(dora));
        assertTrue(api.isUserExist("Dora"));
        assertFalse(api.isUserExist(UUID.randomUUID()));
        assertNull(api.getLastTransaction(dora));

        api.setCoins(dora, 100);
        api.addCoins(dora, 20);
        api.removeCoins(dora, 30);
        // 100 + 20 - 30 = 90, which is enough for exactly 90 but not for 91.
        assertEquals(90, api.getCoins(dora));
        assertTrue(api.haveEnoughCoins(dora, 90));
        assertFalse(api.haveEnoughCoins(dora, 91));
        assertTrue(api.haveEnoughCoins("Dora", 90));
        assertFalse(api.haveEnoughCoins("Dora", 91));
        // Lets queued and asynchronous server tasks finish; the not-null check below depends on
        // it.
        TestServer.settle();
        assertNotNull(api.getLastTransaction(dora));
        // getLetzteTransaktion must give the same value as getLastTransaction.
        assertEquals(api.getLastTransaction(dora), api.getLetzteTransaktion(dora));
        // The driver's active statement count must be 0: no statement may be left open on the
        // connection Mysql returns.
        assertEquals(0, new Mysql().getConnection().unwrap(JdbcConnection.class).getActiveStatementCount());
    }
}
