// Stand-in for Bukkit's Location.
package org.bukkit;

import org.bukkit.block.Block;

public record Location(World getWorld, double x, double y, double z) {
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }
    /**
     * A new chunk each call, not the world's own chunk.
     */
    public Chunk getChunk() { return new Chunk(); }
    public Block getBlock() { return getWorld.getBlockAt(getBlockX(), getBlockY(), getBlockZ()); }

    @Override
    public Location clone() { return new Location(getWorld, x, y, z); }
}
