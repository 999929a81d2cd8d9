/*
 * Checks what a fresh start of the plug-in does: writing the default config, creating the coindb
 * table, registering commands, making a row on first join, using an edited config and staying up
 * after a wrong MySQL password. The config is deleted before each test and the server stopped
 * after it, so every test starts its own server from the bundled defaults unless it edits the file
 * between a stop and the next start.
 */
package net.Quanerio.coinsystem;

import static net.Quanerio.coinsystem.TestServer.assertContains;
import static net.Quanerio.coinsystem.TestServer.editConfig;
import static net.Quanerio.coinsystem.TestServer.query;
import static net.Quanerio.coinsystem.TestServer.start;
import static net.Quanerio.coinsystem.TestServer.stop;
import static net.Quanerio.coinsystem.TestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.io.FileReader;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ServerTest {

    @Before
    public void defaultConfig() {
        TestServer.CONFIG.delete();
    }

    @After
    public void stopServer() throws Exception {
        stop();
    }

    @Test
    public void startWritesConfigMakesTableAndRegistersCommands() throws Exception {
        start();
        // The first start only gets the table in place; dropping it and deleting the config make
        // the checked start below create both again.
        TestServer.execute("DROP TABLE coindb");
        stop();
        TestServer.CONFIG.delete();

        assertContains(start(), "CoinsSystem has established the connection to MySQL!",
                "The Command addcoins was loaded.", "The Command coins was loaded.", "The Command pay was loaded.",
                "The Command removecoins was loaded.", "The Command setcoins was loaded.");
        // Reads the config exactly as the plug-in wrote it to disk.
        JSONObject config = (JSONObject) new JSONParser().parse(new FileReader(TestServer.CONFIG));
        for (String section : new String[] {"Config", "MySQL", "Language", "Coins_Display_Player", "Coins_Display_Target",
                "AddCoins", "Coins", "Pay", "RemoveCoins", "SetCoins"}) {
            assertNotNull(section, config.get(section));
        }
        // The newly created table holds no row with a non-empty username.
        assertEquals(0, query("SELECT COUNT(*) FROM coindb WHERE username <> ?", ""));
        assertContains(stop(), "CoinsSystem has broken the connection to MySQL!");
        // Started again so the @After stop has a running server to stop.
        start();
    }

    @Test
    public void joinRegistersOnce() throws Exception {
        start();
        TestServer.execute("DELETE FROM coindb");
        // The second join of Dave must not add a second row, and his new balance must be 100.
        type("join Dave", "quit Dave", "join Dave");
        assertEquals(1, query("SELECT COUNT(*) FROM coindb WHERE username = ?", "Dave"));
        assertEquals(100, TestServer.coins("Dave"));
    }

    @Test
    public void editedConfigIsWhatTheCommandsUse() throws Exception {
        start();
        stop();
        // Edited between stop and start, so the next start reads the changed text; editConfig
        // fails if the text to replace is not in the file.
        editConfig("\"Command\":\"coins\"", "\"Command\":\"balance\"");
        editConfig("\"Use_Error_Prefix\":true", "\"Use_Error_Prefix\":false");

        assertContains(start(), "The Command balance was loaded.");
        type("join Eve");
        assertContains(type("balance Eve"), "[Coins] Coins of Eve: 100");
        // The old command name is no longer registered.
        assertContains(type("coins Eve"), "Unknown command.");
        // Eve is not an operator; with Use_Error_Prefix false the refusal carries the [Coins]
        // prefix instead of [Error].
        assertContains(type("Eve: balance"), "[to Eve] [Coins] You do not have permission to do that.");
        assertContains(type("setcoins Eve"), "[Coins] Usage: /setcoins <name or uuid> <amount>");
    }

    @Test
    public void wrongLoginGivesTheErrorBlockAndStaysUp() throws Exception {
        start();
        stop();
        editConfig("\"Password\":\"coinsystem\"", "\"Password\":\"wrong\"");

        // With a wrong password the error block is printed, yet the commands still register and
        // the console can still use them.
        String console = start();
        assertContains(console, "CoinsSystem ERROR", "Something went wrong, forgot Mysql Login?", "The Command coins was loaded.");
        assertFalse(console, console.contains("established the connection"));
        assertContains(type("coins"), "Only for Player.");
    }
}
