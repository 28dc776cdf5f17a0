// Stand-in for Bukkit's Chunk: every chunk stays loaded.
package org.bukkit;

public class Chunk {
    public boolean isLoaded() { return true; }
}
