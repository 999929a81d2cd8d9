// Stand-in for a Bukkit server: a console server that loads the plug-in jars in plugins/, enables them
// and takes typed lines. No world, no network: players join and type through the console.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitScheduler;

public class ConsoleServer implements Server, PluginManager, BukkitScheduler {
    /**
     * Plug-ins read this field by reflection, as on a real server.
     */
    private final Commands commandMap = new Commands();
    private final PrintStream out;
    private final Console console = new Console();
    private final Map<String, Person> players = new ConcurrentHashMap<>();
    private final List<Object[]> handlers = new CopyOnWriteArrayList<>();
    private final List<Plugin> plugins = new ArrayList<>();
    private final BlockingQueue<Runnable> mainQueue = new LinkedBlockingQueue<>();
    private final ExecutorService async = Executors.newCachedThreadPool();
    private final AtomicInteger pending = new AtomicInteger();
    private final Thread mainThread = new Thread(this::loop, "Server thread");

    public ConsoleServer(PrintStream out) {
        this.out = out;
        Bukkit.setServer(this);
        mainThread.start();
    }

    /**
     * Loads plugins/*.jar from the working folder, then reads typed lines until "stop" or the end of input.
     */
    public static void main(String[] args) throws Exception {
        ConsoleServer server = new ConsoleServer(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(jar);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
            server.type(line);
        }
        server.stop();
    }

    public void load(File jar) throws Exception {
        Plugin plugin = new JavaPluginLoader().loadPlugin(jar);
        plugins.add(plugin);
        runTask(plugin, plugin::onEnable);
        settle();
    }

    /**
     * Runs a typed line on the main thread and waits until every task it started has ended:
     * "join NAME", "quit NAME", "op NAME", "NAME: COMMAND" (a player types it), else a console command.
     */
    public void type(String line) throws InterruptedException {
        runTask(null, () -> handle(line.trim()));
        settle();
    }

    /**
     * Waits until no task is queued or running, ten seconds at the most.
     */
    public void settle() throws InterruptedException {
        for (int i = 0; i < 2000 && pending.get() > 0; i++) {
            Thread.sleep(5);
        }
    }

    /**
     * Waits for running tasks, disables the plug-ins and ends the main thread.
     */
    public void stop() throws InterruptedException {
        settle();
        runTask(null, () -> plugins.forEach(Plugin::onDisable));
        settle();
        async.shutdown();
        async.awaitTermination(10, TimeUnit.SECONDS);
        mainThread.interrupt();
        mainThread.join();
    }

    private void handle(String line) {
        String[] words = line.split(" +");
        int colon = line.indexOf(": ");
        if (colon > 0 && !line.substring(0, colon).contains(" ")) {
            Person person = players.get(line.substring(0, colon).toLowerCase());
            if (person == null || !person.online) {
                out.println(line.substring(0, colon) + " is not online.");
            } else {
                commandMap.dispatch(person, line.substring(colon + 2));
            }
        } else if (words.length == 2 && words[0].equals("join")) {
            Person person = person(words[1]);
            person.online = person.played = true;
            out.println(person.name + " joined the game.");
            callEvent(new PlayerJoinEvent(person));
        } else if (words.length == 2 && words[0].equals("quit")) {
            person(words[1]).online = false;
            out.println(words[1] + " left the game.");
        } else if (words.length == 2 && words[0].equals("op")) {
            person(words[1]).op = true;
            out.println("Made " + words[1] + " a server operator.");
        } else if (!line.isEmpty()) {
            commandMap.dispatch(console, line);
        }
    }

    private Person person(String name) {
        return players.computeIfAbsent(name.toLowerCase(), key -> new Person(name, offlineUUID(name)));
    }

    /**
     * The uuid an offline-mode server gives a name.
     */
    private static UUID offlineUUID(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private Person known(UUID id) {
        for (Person person : players.values()) {
            if (person.id.equals(id)) {
                return person;
            }
        }
        return null;
    }

    @Override
    public Player getPlayer(String name) {
        // Only an exact, case-insensitive name matches, unlike Bukkit, where getPlayer(String)
        // also takes the start of an online player's name.
        Person person = players.get(name.toLowerCase());
        return person != null && person.online ? person : null;
    }

    @Override
    public Player getPlayer(UUID id) {
        Person person = known(id);
        return person != null && person.online ? person : null;
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Person person = players.get(name.toLowerCase());
        return person != null ? person : new Person(name, offlineUUID(name));
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        Person person = known(id);
        return person != null ? person : new Person(null, id);
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only methods declared by the listener's own class are found and the plugin is ignored,
        // unlike Bukkit, which also finds inherited public handlers and refuses a plugin that is
        // not enabled.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                method.setAccessible(true);
                handlers.add(new Object[] {listener, method});
            }
        }
    }

    @Override
    public void callEvent(Event event) {
        // Handlers run in the order they were registered and ignoreCancelled is never read, unlike
        // Bukkit, which orders handlers by priority and skips ignoreCancelled handlers for a
        // cancelled event.
        for (Object[] handler : handlers) {
            Method method = (Method) handler[1];
            if (method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(handler[0], event);
                } catch (ReflectiveOperationException e) {
                    e.printStackTrace(out);
                }
            }
        }
    }

    @Override
    public void runTask(Plugin plugin, Runnable task) {
        // The plugin argument is ignored and may be null, unlike Bukkit, which rejects a null
        // plugin.
        pending.incrementAndGet();
        mainQueue.add(task);
    }

    @Override
    public void runTaskAsynchronously(Plugin plugin, Runnable task) {
        pending.incrementAndGet();
        async.execute(() -> run(task));
    }

    private void run(Runnable task) {
        try {
            task.run();
        } catch (Throwable e) {
            e.printStackTrace(out);
        } finally {
            pending.decrementAndGet();
        }
    }

    private void loop() {
        try {
            while (true) {
                run(mainQueue.take());
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }

    private class Console implements ConsoleCommandSender {
        @Override
        public void sendMessage(String message) {
            out.println(message);
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    }

    /**
     * A player the server has seen or been asked about; only an operator has permissions.
     */
    private class Person implements Player {
        final String name;
        final UUID id;
        volatile boolean online, played, op;

        Person(String name, UUID id) {
            this.name = name;
            this.id = id;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDisplayName() {
            return name;
        }

        @Override
        public UUID getUniqueId() {
            return id;
        }

        @Override
        public boolean hasPlayedBefore() {
            return played;
        }

        @Override
        public boolean isOnline() {
            return online;
        }

        @Override
        public void sendMessage(String message) {
            out.println("[to " + name + "] " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            // The permission name is ignored, unlike Bukkit, where a player who is not an operator
            // still holds a permission whose default is true.
            return op;
        }

        @Override
        public Location getLocation() {
            return new Location();
        }

        @Override
        public void playSound(Location location, Sound sound, float volume, float pitch) {
            // the stand-in has no speakers
        }
    }

    private static class Commands implements CommandMap {
        private final Map<String, Command> known = new ConcurrentHashMap<>();

        @Override
        public boolean register(String fallbackPrefix, Command command) {
            String name = command.getName().toLowerCase();
            // Aliases are never registered, unlike Bukkit's command map, which also registers each
            // alias of the command.
            known.put(fallbackPrefix.toLowerCase() + ":" + name, command);
            return known.putIfAbsent(name, command) == null;
        }

        void dispatch(CommandSender sender, String line) {
            String[] words = line.replaceFirst("^/", "").split(" +");
            Command command = known.get(words[0].toLowerCase());
            if (command == null) {
                sender.sendMessage("Unknown command.");
            } else {
                command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
            }
        }
    }
}
