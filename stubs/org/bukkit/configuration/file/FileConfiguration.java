// Stand-in for Bukkit's FileConfiguration: top-level YAML keys.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    protected final Map<String, Object> values = new LinkedHashMap<>();

    public String getString(String path, String def) { return Objects.toString(values.get(path), def); }
    public boolean getBoolean(String path, boolean def) { return values.get(path) instanceof Boolean value ? value : def; }
    public int getInt(String path, int def) { return values.get(path) instanceof Number value ? value.intValue() : def; }
    /**
     * A dotted path stays one top-level key; Bukkit nests it into sections.
     */
    public void set(String path, Object value) { if (value == null) values.remove(path); else values.put(path, value); }

    public List<String> getStringList(String path) {
        return values.get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of();
    }

    public void save(File file) throws IOException {
        Files.writeString(file.toPath(), new Yaml().dumpAsMap(values));
    }
}
