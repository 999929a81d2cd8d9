/*
 * Owns one ConsoleServer and one log buffer that every start writes into; each helper first
 * records the log size and returns only what was printed after it. start must run before type,
 * stop, settle or run are used. The database helpers open statements on the connection Mysql
 * returns, without going through the server, and read balances by username.
 */
package net.Quanerio.coinsystem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.UUID;

import net.Quanerio.coinsystem.Mysql.Mysql;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.junit.Assert;

import standin.ConsoleServer;

/**
 * Runs the stand-in server in target/server with the plug-in from target/classes, as a user starts it,
 * and types lines into it. What it returns is what the server printed, colours stripped.
 */
class TestServer {
    static final File CONFIG = new File("plugins/CoinAPI/config.json");
    /**
     * Kept across restarts, so offsets taken in earlier runs stay valid and each step sees only
     * its own output.
     */
    private static final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private static ConsoleServer server;

    static String start() throws Exception {
        int from = log.size();
        server = new ConsoleServer(new PrintStream(log, true, "UTF-8"));
        // ../classes is resolved from the working folder, so the tests must run with target/server
        // as that folder.
        server.load(new File("../classes").getCanonicalFile());
        return since(from);
    }

    static String type(String... lines) throws Exception {
        int from = log.size();
        for (String line : lines) {
            // ConsoleServer.type settles after each line, so the output of one line is complete
            // before the next runs.
            server.type(line);
        }
        return since(from);
    }

    static String stop() throws Exception {
        int from = log.size();
        server.stop();
        return since(from);
    }

    static void settle() throws Exception {
        server.settle();
    }

    /**
     * Runs a call of the plug-in's API and returns what the server printed until its tasks settled.
     */
    static String run(Runnable call) throws Exception {
        int from = log.size();
        call.run();
        server.settle();
        return since(from);
    }

    private static String since(int from) {
        byte[] all = log.toByteArray();
        // Strips the § colour codes so tests can match plain text.
        return ChatColor.stripColor(new String(all, from, all.length - from, StandardCharsets.UTF_8));
    }

    /**
     * The first column of the first row, or -1 when there is none.
     */
    static int query(String sql, String value) throws Exception {
        try (PreparedStatement statement = new Mysql().getConnection().prepareStatement(sql)) {
            statement.setString(1, value);
            ResultSet result = statement.executeQuery();
            // -1 also means no such row, so coins of an unknown name gives -1.
            return result.next() ? result.getInt(1) : -1;
        }
    }

    static int coins(String name) throws Exception {
        return query("SELECT guthaben FROM coindb WHERE username = ?", name);
    }

    static void execute(String sql) throws Exception {
        try (Statement statement = new Mysql().getConnection().createStatement()) {
            statement.execute(sql);
        }
    }

    static UUID uuid(String name) {
        // getOfflinePlayer never returns null on ConsoleServer, so a name never seen still gets
        // its offline-mode uuid.
        return Bukkit.getOfflinePlayer(name).getUniqueId();
    }

    static void editConfig(String from, String to) throws Exception {
        String text = new String(Files.readAllBytes(CONFIG.toPath()), StandardCharsets.UTF_8);
        // Fails the test, showing the file, when the text is missing, so a changed default config
        // cannot turn an edit into a silent no-op.
        Assert.assertTrue(text, text.contains(from));
        Files.write(CONFIG.toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    static void assertContains(String output, String... expected) {
        for (String line : expected) {
            Assert.assertTrue("expected \"" + line + "\" in:\n" + output, output.contains(line));
        }
    }
}
