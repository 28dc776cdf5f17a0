// Stand-in for Bukkit's SignChangeEvent.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public record SignChangeEvent(Block getBlock, Player getPlayer, String[] lines) {
    public String getLine(int index) { return lines[index]; }
    public void setLine(int index, String line) { lines[index] = line; }
}
