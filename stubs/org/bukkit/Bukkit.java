// Stand-in for Bukkit's Bukkit class.
package org.bukkit;

import java.util.Collection;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    /**
     * Unlike Bukkit, has no setServer to assign it.
     */
    static Server server;

    public static Server getServer() { return server; }
    public static PluginManager getPluginManager() { return server.getPluginManager(); }
    public static World getWorld(String name) { return server.getWorld(name); }
    public static Collection<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
}
