// Stand-in for PlaceholderAPI: resolves %player_name% and %player_world% only.
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

public class PlaceholderAPI {
    public static String setPlaceholders(Player player, String text) {
        return text.replace("%player_name%", player.getName()).replace("%player_world%", player.getWorld().getName());
    }
}
