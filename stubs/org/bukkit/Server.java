// Stand-in for the Bukkit server (a host program): runs the plugin of plugin.yml from console lines.
package org.bukkit;

import java.io.File;
import java.util.*;
import java.util.function.Consumer;
import org.bukkit.block.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.block.*;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final CommandSender console = new CommandSender("CONSOLE", List.of("*"));
    private final Consumer<String> out;
    private long ticks;

    public Server(File folder, Consumer<String> out, boolean placeholderApi) throws ReflectiveOperationException {
        this.out = out;
        Bukkit.server = this;
        for (String name : List.of("world", "world_nether", "world_the_end")) worlds.put(name, new World(name));
        if (placeholderApi) pluginManager.enablePlugin(() -> "PlaceholderAPI");
        PluginDescriptionFile description = new PluginDescriptionFile(Server.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getConstructor().newInstance();
        plugin.init(description, new File(folder, "plugins/" + description.getName()));
        pluginManager.enablePlugin(plugin);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out::println, !List.of(args).contains("no-placeholderapi"));
        Scanner in = new Scanner(System.in);
        for (String line; in.hasNextLine() && !(line = in.nextLine()).equals("stop"); ) server.run(line);
        server.stop();
    }

    public void run(String line) {
        String[] a = line.split(" ");
        try {
            switch (a[0]) {
                case "join" -> players.put(a[1], new Player(a[1], worlds.computeIfAbsent(a[2], World::new), List.of(a).subList(3, a.length)));
                case "place" -> {
                    Block block = block(a);
                    block.setLines(new String[4]);
                    String[] lines = Arrays.copyOf(((a.length > 5 ? line.split(" ", 6)[5] : "") + "|||").split("\\|", -1), 4);
                    pluginManager.callEvent(new SignChangeEvent(block, players.get(a[1]), lines));
                    Sign sign = (Sign) block.getState();
                    for (int i = 0; i < 4; i++) sign.setLine(i, lines[i]);
                    sign.update();
                }
                case "click" -> pluginManager.callEvent(new PlayerInteractEvent(players.get(a[1]), Action.RIGHT_CLICK_BLOCK, block(a)));
                case "break" -> block(a).setLines(null);
                case "as" -> dispatch(players.get(a[1]), Arrays.copyOfRange(a, 2, a.length));
                case "wait" -> {
                    // Ticks advance only inside a wait line, twenty per second asked for and all
                    // run at once, while Bukkit's scheduler follows real time.
                    for (long end = ticks + Long.parseLong(a[1]) * 20; ticks < end; ) {
                        ticks++;
                        tasks.forEach((task, t) -> {
                            if (t[0] == ticks) {
                                task.run();
                                t[0] += t[1];
                            }
                        });
                    }
                }
                default -> dispatch(console, a);
            }
        } catch (Exception e) {
            print("error: " + (e.getCause() != null ? e.getCause() : e));
        }
    }

    public void stop() {
        for (Plugin plugin : pluginManager.getPlugins()) pluginManager.disablePlugin(plugin);
    }

    private Block block(String[] a) {
        return players.get(a[1]).getWorld().getBlockAt(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]));
    }

    private void dispatch(CommandSender sender, String[] a) {
        for (Plugin plugin : pluginManager.getPlugins())
            if (plugin instanceof JavaPlugin p && p.getDescription().getCommands().containsKey(a[0])) {
                // The result of onCommand is ignored; Bukkit sends the command's usage message
                // when it is false.
                p.onCommand(sender, new Command(), a[0], Arrays.copyOfRange(a, 1, a.length));
                return;
            }
        sender.sendMessage("Unknown command: " + a[0]);
    }

    public void schedule(Runnable task, long delay, long period) { tasks.put(task, new long[] {ticks + delay, period}); }

    public void print(String line) { out.accept(line.replaceAll("\u00a7.", "")); }

    public PluginManager getPluginManager() { return pluginManager; }
    public World getWorld(String name) { return worlds.get(name); }
    public Collection<Player> getOnlinePlayers() { return players.values(); }
}
