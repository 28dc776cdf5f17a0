// Stand-in for Bukkit's Block.
package org.bukkit.block;

import org.bukkit.Location;

public class Block {
    private final Location location;
    String[] lines;

    public Block(Location location) { this.location = location; }
    public Location getLocation() { return location.clone(); }
    /**
     * Being a sign depends on lines here; in Bukkit it depends on block type.
     */
    public BlockState getState() { return lines == null ? new BlockState(this) : new Sign(this); }
    public void setLines(String[] lines) { this.lines = lines; }
}
