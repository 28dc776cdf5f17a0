// Stand-in for Bukkit's JavaPlugin.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.logging.*;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.configuration.file.*;
import org.bukkit.plugin.*;

public abstract class JavaPlugin implements Plugin {
    private PluginDescriptionFile description;
    private File dataFolder;
    private FileConfiguration config;
    private final Logger logger = new Logger(null, null) {
        @Override
        public void log(LogRecord record) { Bukkit.getServer().print(record.getLevel() + " [" + description.getName() + "] " + record.getMessage()); }
    };

    public void init(PluginDescriptionFile description, File dataFolder) {
        this.description = description;
        this.dataFolder = dataFolder;
    }

    @Override
    public String getName() { return description.getName(); }
    public Server getServer() { return Bukkit.getServer(); }
    public PluginDescriptionFile getDescription() { return description; }
    public File getDataFolder() { return dataFolder; }
    public Logger getLogger() { return logger; }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /**
     * Unlike Bukkit, the bundled config.yml is not set as defaults, so missing keys fall back only
     * to each getter's own default.
     */
    public void reloadConfig() { config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml")); }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        try {
            dataFolder.mkdirs();
            if (!file.exists()) Files.copy(getClass().getResourceAsStream("/config.yml"), file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
}
