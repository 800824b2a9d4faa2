// Stand-in for the server API (not the real server): reads a YAML file with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration {
    private final Map<?, ?> root;

    private YamlConfiguration(Map<?, ?> root) {
        this.root = root;
    }

    /** A missing or unparseable file is logged and gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            return new YamlConfiguration(new Yaml().load(reader) instanceof Map<?, ?> map ? map : Map.of());
        } catch (IOException | YAMLException e) {
            // Logs even when the file is missing; Bukkit's own loadConfiguration stays silent for
            // a missing file and logs only read or parse errors, and both give an empty
            // configuration.
            Bukkit.getLogger().severe("Cannot load " + file + ": " + e);
            return new YamlConfiguration(Map.of());
        }
    }

    /** Follows a dotted path through the nested sections. */
    private Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            value = value instanceof Map<?, ?> section ? section.get(key) : null;
        }
        return value;
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number number ? number.doubleValue() : def;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> items) {
            for (Object item : items) {
                if (item instanceof String || item instanceof Number || item instanceof Boolean) list.add(item.toString());
            }
        }
        return list;
    }
}
