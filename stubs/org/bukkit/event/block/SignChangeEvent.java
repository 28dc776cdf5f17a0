// Stand-in for Bukkit's SignChangeEvent.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Unlike Bukkit's, not cancellable.
 */
public record SignChangeEvent(Block getBlock, Player getPlayer, String[] getLines) {
    public String getLine(int index) { return getLines[index]; }
    public void setLine(int index, String line) { getLines[index] = line; }
}
