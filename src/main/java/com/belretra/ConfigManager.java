/*
 * Loads the configuration by saving the bundled default file when none exists, or reloads it from
 * disk, then calls the plugin's loadSettings.
 */
package com.belretra;

public class ConfigManager {
    private final Belretra plugin;
    
    public ConfigManager(Belretra plugin) {
        this.plugin = plugin;
    }
    
    public void loadConfig() {
        plugin.saveDefaultConfig();
        plugin.loadSettings();
    }
    
    public void reloadConfig() {
        plugin.reloadConfig();
        plugin.loadSettings();
    }
}
