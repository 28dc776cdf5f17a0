// Stand-in for Bukkit's YamlConfiguration.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            // Malformed YAML throws here; Bukkit's loader logs the error instead.
            Map<String, Object> map = new Yaml().load(Files.readString(file.toPath()));
            if (map != null) config.values.putAll(map);
        } catch (IOException e) {
            // a missing file reads as empty
        }
        return config;
    }
}
