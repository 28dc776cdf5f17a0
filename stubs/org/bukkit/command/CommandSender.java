// Stand-in for Bukkit's CommandSender; "*" is every permission.
package org.bukkit.command;

import java.util.Collection;
import org.bukkit.Bukkit;

public class CommandSender {
    private final String name;
    private final Collection<String> permissions;

    public CommandSender(String name, Collection<String> permissions) {
        this.name = name;
        this.permissions = permissions;
    }

    public String getName() { return name; }
    /**
     * Permission defaults from plugin.yml are ignored here, unlike Bukkit.
     */
    public boolean hasPermission(String permission) { return permissions.contains(permission) || permissions.contains("*"); }
    public void sendMessage(String message) { Bukkit.getServer().print("to " + name + ": " + message); }
}
