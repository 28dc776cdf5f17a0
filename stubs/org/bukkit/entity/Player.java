// Stand-in for Bukkit's Player.
package org.bukkit.entity;

import java.util.Collection;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

/**
 * Unlike Bukkit's interface, a concrete class.
 */
public class Player extends CommandSender {
    private final World world;

    public Player(String name, World world, Collection<String> permissions) {
        super(name, permissions);
        this.world = world;
    }

    public World getWorld() { return world; }
}
