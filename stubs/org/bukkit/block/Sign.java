// Stand-in for Bukkit's Sign.
package org.bukkit.block;

import java.util.Arrays;
import org.bukkit.Bukkit;
import org.bukkit.Location;

public class Sign extends BlockState {
    private final String[] lines;

    public Sign(Block block) {
        super(block);
        lines = block.lines.clone();
    }

    public String getLine(int index) { return lines[index]; }
    public void setLine(int index, String line) { lines[index] = line; }

    /**
     * Always returns true and writes back; Bukkit returns false if the type changed.
     */
    public boolean update() {
        if (!Arrays.equals(lines, block.lines)) {
            block.lines = lines.clone();
            Location l = block.getLocation();
            Bukkit.getServer().print("sign " + l.getWorld().getName() + " " + l.getBlockX() + "," + l.getBlockY() + ","
                + l.getBlockZ() + ": " + String.join("|", lines));
        }
        return true;
    }
}
