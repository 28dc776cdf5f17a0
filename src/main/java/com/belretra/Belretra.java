/*
 * Makes signs that contain PlaceholderAPI placeholders show resolved values, using a ConfigManager
 * for settings and a SignManager for stored sign data. onEnable stops early if PlaceholderAPI is
 * absent; otherwise it loads config and stored signs, registers this class as the event listener
 * and, when enabled, starts a repeating refresh. When a player writes a sign, the raw lines are
 * saved as a template and the resolved text is written in their place. Right-click and timer
 * refreshes re-resolve from those templates. The static instance is set at the start of onEnable,
 * so getInstance returns null before then.
 */
package com.belretra;

import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Belretra extends JavaPlugin implements Listener {
    
    /**
     * Message prefix with '&' colour codes already translated; prepended to every message sent to
     * players.
     */
    private String prefix;
    /**
     * Delimiters used only to detect whether a line has a placeholder; resolving it is left to
     * PlaceholderAPI.
     */
    private String placeholderPrefix;
    private String placeholderSuffix;
    private boolean updateOnInteract;
    private boolean updateSigns;
    /**
     * Seconds between timer refreshes, converted to ticks when the task is scheduled.
     */
    private int updateInterval;
    /**
     * Players standing in these worlds, matched by exact world name, neither register nor refresh
     * signs.
     */
    private List<String> worldBlacklist;
    private boolean permissionRequired;
    private String permission;
    private boolean notifyOnReload;
    
    
    private ConfigManager configManager;
    private SignManager signManager;
    
    private static Belretra instance;
    
    public static Belretra getInstance() {
    	return instance;
    }
    
    @Override
    public void onEnable() {
    	instance = this;
    	
        // This check runs before any manager is created, so on this path configManager and
        // signManager stay null, which onDisable guards against.
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") == null) {
            getLogger().severe("PlaceholderAPI not found! This plugin requires PlaceholderAPI to function.");
            getLogger().severe("Disabling Belretra...");
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }
        
        configManager = new ConfigManager(this);
        configManager.loadConfig();
        
        signManager = new SignManager(this);
        signManager.loadSigns();
        
        getServer().getPluginManager().registerEvents(this, this);
        
        // Nothing else in this class starts the timer, so the reload command neither starts nor
        // stops it.
        if (updateSigns) {
            startSignUpdateTask();
        }
        
        getLogger().info("Belretra has been enabled!");
    }
    
    @Override
    public void onDisable() {
        // Null when enable returned early because PlaceholderAPI was missing.
        if (signManager != null) {
            signManager.saveSigns();
        }
        getLogger().info("Belretra has been disabled!");
    }
    
    public void loadSettings() {
        prefix = ChatColor.translateAlternateColorCodes('&', 
            Objects.requireNonNull(getConfig().getString("prefix", "&8[&bBelretra&8] ")));
        placeholderPrefix = getConfig().getString("placeholder-prefix", "%");
        placeholderSuffix = getConfig().getString("placeholder-suffix", "%");
        updateOnInteract = getConfig().getBoolean("update-on-interact", true);
        updateSigns = getConfig().getBoolean("update-signs", true);
        // The default of 300 seconds gives a five-minute refresh period.
        updateInterval = getConfig().getInt("update-interval", 300);
        worldBlacklist = getConfig().getStringList("world-blacklist");
        permissionRequired = getConfig().getBoolean("permission-required", false);
        permission = getConfig().getString("permission", "belretra.use");
        notifyOnReload = getConfig().getBoolean("notify-on-reload", true);
        
    }
    
    /**
     * Runs on the main thread, first after 20 ticks (one second), then every updateInterval * 20
     * ticks; the default 300 gives 6000 ticks. The long literal keeps the multiplication in long
     * arithmetic.
     */
    private void startSignUpdateTask() {
        new BukkitRunnable() {
            @Override
            public void run() {
                signManager.updateAllSigns();
            }
        }.runTaskTimer(this, 20L, updateInterval * 20L);
    }
    
    @EventHandler
    public void onSignChange(SignChangeEvent event) {
        Player player = event.getPlayer();
        // Forgets any earlier record for this block before the checks, so a sign rewritten as
        // plain text, or by a player who fails the checks, stops being tracked.
        signManager.removeSign(event.getBlock().getLocation());
        
        if (permissionRequired && !player.hasPermission(permission)) {
            return;
        }
        
        if (worldBlacklist.contains(player.getWorld().getName())) {
            return;
        }
        
        // Snapshot taken before any line is replaced, so it keeps the raw placeholder text that
        // later refreshes use as the template.
        List<String> lines = List.of(event.getLines());
        boolean hasPlaceholder = false;
        
        for (int i = 0; i < 4; i++) {
            String line = event.getLine(i);
            if (line != null && containsPlaceholder(line)) {
                hasPlaceholder = true;
                
                // The location set ignores duplicates, so calling this once per placeholder line
                // still adds one entry.
                signManager.addSign(event.getBlock().getLocation());
                
                String processed = processPlaceholders(line, player);
                // Resolved for the placing player; everyone sees these values until the next
                // refresh.
                event.setLine(i, processed);
            }
        }
        
        if (hasPlaceholder) {
            // Stores the template lines under this block's key in the signs config; they reach
            // disk on the next save.
            signManager.setLines(event.getBlock().getLocation(), lines);
            player.sendMessage(prefix + ChatColor.GREEN + "Sign with placeholders created successfully!");
        }
    }
    
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (!updateOnInteract) return;
        
        // Only right-clicks on a block qualify; left-clicks and clicks on air are ignored.
        if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            Block block = event.getClickedBlock();
            if (block != null && isSign(block)) {
                Player player = event.getPlayer();
                
                if (permissionRequired && !player.hasPermission(permission)) return;
                
                if (worldBlacklist.contains(player.getWorld().getName())) return;
                
                // Resolves for the clicking player, so the sign shows that player's values to
                // everyone until the next refresh.
                updateSign(block, player);
            }
        }
    }
    
    private boolean isSign(Block block) {
    	return block.getState() instanceof Sign;
    }
    
    /**
     * The pattern is compiled on each call so the current delimiter fields apply. With "%" as both
     * delimiters, "Hi %player_name%" matches, "50%" does not, and "%%" does.
     */
    public boolean containsPlaceholder(String text) {
    	if(text == null) return false;
    	
    	Pattern pattern = Pattern.compile(Pattern.quote(placeholderPrefix) + ".*?" + Pattern.quote(placeholderSuffix));
    	Matcher matcher = pattern.matcher(text);
    	return matcher.find();
    }
    
    /**
     * Null becomes an empty string; if PlaceholderAPI is missing or throws, the text comes back
     * unchanged, so the sign keeps its raw placeholder.
     */
    public String processPlaceholders(String text, Player player) {
    	if(text == null) return "";
    	
    	try {
    		
            if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
                return PlaceholderAPI.setPlaceholders(player, text);
            } else {
                getLogger().warning("PlaceholderAPI not found but attempting to process placeholders");
                return text;
            }
        } catch (Exception e) {
            getLogger().warning("Error processing placeholders: " + e.getMessage());
            return text;
        }
    }
    
    /**
     * Each line comes from SignManager.getLine, which prefers the stored template, so placeholders
     * are resolved again rather than read from already-substituted sign text.
     */
    public void updateSign(Block block, Player player) {
    	if(!(block.getState() instanceof Sign)) return;
    	
    	// setLine changes only this state snapshot; the world block changes when sign.update() is
    	// called.
    	Sign sign = (Sign) block.getState();
    	boolean updated = false;
    	
    	for(int i = 0; i < 4; i++) {
    		String line = signManager.getLine(block.getLocation(), sign, i);
    		if(containsPlaceholder(line)) {
    			updated = true;
    			sign.setLine(i, processPlaceholders(line, player));
    		}
    	}
    	
    	if(updated) sign.update();
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The label is the alias the sender typed.
        if(label.equalsIgnoreCase("belretra")) {
            // Only "reload" is a subcommand, and it needs belretra.admin; any other arguments fall
            // through to the version message.
            if(args.length > 0 && args[0].equalsIgnoreCase("reload")) {
                if(sender.hasPermission("belretra.admin")) {
                    configManager.reloadConfig();
                    // reloadSigns saves before loading, so in-memory changes survive the reload.
                    signManager.reloadSigns();
                    
                    sender.sendMessage(prefix + ChatColor.GREEN + "Configuration and signs reloaded successfully!");
                    
                    // Reloads run from the console are not logged here.
                    if(notifyOnReload && sender instanceof Player) {
                        getLogger().info("Configuration reloaded by " + sender.getName());
                    }
                    
                    return true;
                } else {
                    sender.sendMessage(prefix + ChatColor.RED + "You don't have permission to use this command.");
                    return true;
                }
            }
            
            sender.sendMessage(prefix + ChatColor.YELLOW + "Belretra v" + getDescription().getVersion());
            if(sender.hasPermission("belretra.admin")) {
                sender.sendMessage(prefix + ChatColor.YELLOW + "Use /belretra reload to reload the configuration.");
            }
            return true;
        }
        
        return false;
    }
}
