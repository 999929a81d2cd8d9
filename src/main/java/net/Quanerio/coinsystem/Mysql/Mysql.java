/*
 * Keeps one static JDBC connection that all Mysql instances share. connect builds the JDBC URL and
 * login from the "MySQL" config section. isConnected only tests whether a connection was ever
 * stored, and getConnection hands that same object to callers such as Main.setUpMysql.
 */
package net.Quanerio.coinsystem.Mysql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import net.Quanerio.coinsystem.Main.Main;
import net.Quanerio.coinsystem.OwnUtils.Function;

import org.bukkit.Bukkit;

public class Mysql {

    /**
     * Static, so a connection opened through one instance is seen by every other instance.
     */
    static Connection connection;

    public void connect() {
        String user, password, host, database, port;
        host = Main.config.getObjectAsString("MySQL","Hostname");
        port = Main.config.getObjectAsString("MySQL","Port");
        database = Main.config.getObjectAsString("MySQL","Database");
        user = Main.config.getObjectAsString("MySQL","Username");
        password = Main.config.getObjectAsString("MySQL","Password");
        try {
            connection = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database, user, password);
            Bukkit.getConsoleSender().sendMessage("§aCoinsSystem has established the connection to MySQL!");
        } catch (SQLException e) {
            // On failure the field keeps its previous value, which is null on the first call, so
            // isConnected returns false and setUpMysql reports the missing login.
            Function.sendError("Something went wrong, forgot Mysql Login?");
        }
    }

    public void disconnect() {
        // Closing is attempted only when a connection was stored. An SQLException from close is
        // caught with no message.
        if (isConnected()) {
            try {
                connection.close();
                Bukkit.getConsoleSender().sendMessage("§4CoinsSystem has broken the connection to MySQL!");
            } catch (SQLException e) {
            }
        }
    }

    public boolean isConnected() {
        return connection != null;
    }

    public Connection getConnection() {
        return connection;
    }
}
