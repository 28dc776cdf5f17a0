/*
 * Tracks which block locations hold placeholder signs and keeps their raw template lines,
 * persisting both in signs.yml in the plugin data folder. Locations live in an in-memory set saved
 * as "world,x,y,z" strings under "signs". Templates are written straight into signsConfig under
 * "lines.<world,x,y,z>" keys by setLines. loadSigns replaces signsConfig from disk, so unsaved
 * templates are lost unless saveSigns runs first, as reloadSigns does. The refresh timer calls
 * updateAllSigns to re-resolve tracked signs and drop locations that no longer hold a sign.
 */
package com.belretra;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class SignManager {
    private final Belretra plugin;
    /**
     * HashSet lookups rely on Location equality, which covers world and coordinates.
     */
    private final Set<Location> signLocations;
    private File signsFile;
    /**
     * Starts as an empty config so template calls made before loadSigns still work; loadSigns
     * replaces it.
     */
    private FileConfiguration signsConfig = new YamlConfiguration();
    
    public SignManager(Belretra plugin) {
        this.plugin = plugin;
        this.signLocations = new HashSet<>();
        this.signsFile = new File(plugin.getDataFolder(), "signs.yml");
    }
    
    public void loadSigns() {
        // If the file cannot be created, this returns before loading and leaves the current set
        // and config as they were.
        if (!signsFile.exists()) {
            try {
                signsFile.getParentFile().mkdirs();
                signsFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Could not create signs.yml");
                e.printStackTrace();
                return;
            }
        }
        
        signsConfig = YamlConfiguration.loadConfiguration(signsFile);
        signLocations.clear();
        
        List<String> signsList = signsConfig.getStringList("signs");
        for (String signData : signsList) {
            String[] parts = signData.split(",");
            // Entries that do not split into exactly four parts are skipped silently; an unknown
            // world or non-integer coordinates are logged and skipped. For example,
            // "world,10,64,-3" becomes Location(world, 10, 64, -3).
            if (parts.length == 4) {
                World world = Bukkit.getWorld(parts[0]);
                if (world != null) {
                    try {
                        int x = Integer.parseInt(parts[1]);
                        int y = Integer.parseInt(parts[2]);
                        int z = Integer.parseInt(parts[3]);
                        signLocations.add(new Location(world, x, y, z));
                    } catch (NumberFormatException e) {
                        plugin.getLogger().warning("Invalid sign location format: " + signData);
                    }
                } else {
                    plugin.getLogger().warning("World not found for sign: " + parts[0]);
                }
            }
        }
        
        plugin.getLogger().info("Loaded " + signLocations.size() + " signs with placeholders.");
    }
    
    public void saveSigns() {
        List<String> signsList = new ArrayList<>();
        
        // Locations whose world is null are left out, so they disappear from the file.
        for (Location loc : signLocations) {
            if (loc.getWorld() != null) {
                signsList.add(
                    loc.getWorld().getName() + "," +
                    loc.getBlockX() + "," +
                    loc.getBlockY() + "," +
                    loc.getBlockZ()
                );
            }
        }
        
        // The save writes the whole config, so the "lines" templates are stored alongside this
        // list.
        signsConfig.set("signs", signsList);
        try {
            signsConfig.save(signsFile);
            plugin.getLogger().info("Saved " + signLocations.size() + " signs with placeholders.");
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save signs to " + signsFile);
            e.printStackTrace();
        }
    }
    
    public void addSign(Location location) {
        // Cloned so that later changes to the caller's mutable Location cannot alter an element
        // already in the hash set.
        signLocations.add(location.clone());
    }
    
    public void removeSign(Location location) {
        signLocations.remove(location);
        // Setting null removes the stored template for this block.
        signsConfig.set(key(location), null);
    }
    
    public void setLines(Location location, List<String> lines) {
        signsConfig.set(key(location), lines);
    }
    
    public String getLine(Location location, Sign sign, int index) {
        // With no stored template the list is empty and the live sign text is used; index is
        // expected in 0–3.
        List<String> lines = signsConfig.getStringList(key(location));
        return lines.isEmpty() ? sign.getLine(index) : lines.get(index);
    }
    
    private String key(Location loc) {
        // Uses block coordinates, so fractional positions in the same block give the same key,
        // such as "lines.world,10,64,-3".
        return "lines." + loc.getWorld().getName() + "," + loc.getBlockX() + "," + loc.getBlockY() + "," + loc.getBlockZ();
    }
    
    public boolean isSignWithPlaceholders(Location location) {
        return signLocations.contains(location);
    }
    
    public void updateAllSigns() {
        int updatedCount = 0;
        // PlaceholderAPI resolves against one player, so the first online player's values are used
        // for every sign; with nobody online, nothing is refreshed.
        List<Player> onlinePlayers = new ArrayList<>(Bukkit.getOnlinePlayers());
        
        if (onlinePlayers.isEmpty()) {
            return;
        }
        
        Player firstPlayer = onlinePlayers.get(0);
        
        Set<Location> invalidSigns = new HashSet<>();
        
        for (Location loc : signLocations) {
            if (loc.getWorld() != null && loc.getChunk().isLoaded()) {
                Block block = loc.getBlock();
                
                if (!(block.getState() instanceof Sign)) {
                    // Invalid locations are collected and removed after the loop, because removing
                    // from the HashSet while iterating it would throw
                    // ConcurrentModificationException.
                    invalidSigns.add(loc);
                    continue;
                }
                
                Sign sign = (Sign) block.getState();
                boolean updated = false;
                
                for (int i = 0; i < 4; i++) {
                    String line = getLine(loc, sign, i);
                    if (line != null && containsPlaceholder(line)) {
                        updated = true;
                        sign.setLine(i, plugin.processPlaceholders(line, firstPlayer));
                    }
                }
                
                if (updated) {
                    sign.update();
                    updatedCount++;
                }
            }
        }
        
        invalidSigns.forEach(this::removeSign);
        
        if (updatedCount > 0) {
            plugin.getLogger().info("Updated " + updatedCount + " signs with placeholders.");
        }
    }
    
    public void reloadSigns() {
        saveSigns();
        loadSigns();
    }
    
    /**
     * Reads the delimiters from the plugin config on every call, with the same defaults as
     * Belretra.loadSettings.
     */
    private boolean containsPlaceholder(String text) {
    	if(text == null) return false;
    	
    	String placeholderPrefix = plugin.getConfig().getString("placeholder-prefix", "%");
        String placeholderSuffix = plugin.getConfig().getString("placeholder-suffix", "%");
    	
    	Pattern pattern = Pattern.compile(Pattern.quote(placeholderPrefix) + ".*?" + Pattern.quote(placeholderSuffix));
    	Matcher matcher = pattern.matcher(text);
    	return matcher.find();
    }
}
