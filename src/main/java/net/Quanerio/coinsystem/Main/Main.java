/*
 * Plugin entry point. onEnable sets the static instance, writes the config, connects to MySQL,
 * creates the coindb table, then registers the commands and listeners. The order matters: the
 * connection settings and command names come from the config, and the table needs a live
 * connection. The static config object is how the enums and Mysql read their settings. onDisable
 * closes the connection.
 */
package net.Quanerio.coinsystem.Main;

import com.google.common.reflect.ClassPath;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import net.Quanerio.coinsystem.Files.FileFunction;
import net.Quanerio.coinsystem.Mysql.Mysql;
import net.Quanerio.coinsystem.OwnUtils.Function;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
    private static Main plugin;

    private Mysql mysql = new Mysql();
    private Function function = new Function();

    /**
     * The path is relative to the server's working directory. Both fields are static, so they
     * exist at class load, before onEnable runs.
     */
    public static File configFile = new File("plugins/CoinAPI", "config.json");
    public static FileFunction config = new FileFunction(configFile);

    @Override
    public void onDisable() {
        mysql.disconnect();
    }

    @Override
    public void onEnable() {
        plugin = this;
        // Has to run first, because connect reads its credentials from the config and
        // registerCommands reads the command names from it.
        setUpConfig();
        mysql.connect();
        setUpMysql();
        registerCommands();
        registerListener();
    }


    public static Main getPlugin() {
        return plugin;
    }

    @SuppressWarnings("unchecked")
    public void registerCommands() {
        try {
            // the server's command map is not exposed, so it is read via reflection
            final Field cmdmap = Bukkit.getServer().getClass().getDeclaredField("commandMap");
            cmdmap.setAccessible(true);
            final CommandMap cmd = (CommandMap) cmdmap.get(Bukkit.getServer());
            for(final net.Quanerio.coinsystem.Files.Commands command : net.Quanerio.coinsystem.Files.Commands.values()) {
                // An empty Command value in the config disables that command; the console then
                // logs the enum name instead.
                if(command.getCommand().length() > 0) {
                    try {
                        // The command text is passed as CommandMap's fallback prefix. newInstance
                        // needs a no-argument constructor on each command class.
                        cmd.register(command.getCommand(), (Command) command.getClassFrom().newInstance());
                        Bukkit.getConsoleSender().sendMessage("§7The Command §6"+command.getCommand()+" §7was loaded.");
                    } catch (InstantiationException e) {
                        function.sendError(e, "Error while loading the Command "+command.getCommand());
                    }
                }else{
                    Bukkit.getConsoleSender().sendMessage("§7The Command §6"+command.name()+" §7was §4not §7loaded.");
                }
            }
        } catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException e) {
            function.sendError(e, "Something has failed while loading the Commands.");
        }
    }

    public void setUpConfig () {
        config.createConfig();
        config.saveConfig();
    }


    public void setUpMysql() {
        // Table creation is tried only when connect stored a connection. Otherwise the error
        // message is all that happens.
        if(mysql.isConnected()) {
            try (PreparedStatement ps = mysql.getConnection().prepareStatement("CREATE TABLE IF NOT EXISTS coindb (id INT(10) NOT NULL AUTO_INCREMENT PRIMARY KEY, uuid VARCHAR(50), username VARCHAR(50), guthaben INT(50), letzteTransaktion VARCHAR(50))")) {
                ps.executeUpdate();
            } catch (SQLException e) {
                function.sendError(e,"Table 'coindb' could not be created.");
            }

        }else{
            function.sendError("Something went wrong while Table create, forgot Mysql Login?");
        }
    }

    public void registerListener() {
        try {
            // Scans the top-level classes of two packages and registers an instance of each one
            // that implements Listener, created through its no-argument constructor. The event
            // classes in OwnListener extend Event rather than Listener, so the check skips them.
            for (final ClassPath.ClassInfo cn : ClassPath.from(getClassLoader()).getTopLevelClasses("net.Quanerio.coinsystem.OwnListener")) {
                final Class c = Class.forName(cn.getName());
                if(Listener.class.isAssignableFrom(c))
                    getServer().getPluginManager().registerEvents((Listener) c.newInstance(), this); }

            for (final ClassPath.ClassInfo cn : ClassPath.from(getClassLoader()).getTopLevelClasses("net.Quanerio.coinsystem.Listener")) {
                final Class c = Class.forName(cn.getName());
                if(Listener.class.isAssignableFrom(c))
                    getServer().getPluginManager().registerEvents((Listener) c.newInstance(), this); }

        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | IOException e) {
            function.sendError(e, "Listener could not be created.");
        }
    }
}
