// Stand-in for the Spigot 1.21 API, written for AxisUtils (stubs/): not Bukkit's code.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A configuration read from and written to a YAML file with SnakeYAML. */
public class FileConfiguration extends ConfigurationSection {

    public FileConfiguration() {
        super(new LinkedHashMap<>());
    }

    public void load(File file) throws IOException {
        Object data = new Yaml().load(Files.readString(file.toPath(), StandardCharsets.UTF_8));
        // A top level that is not a map gives an empty configuration; Bukkit throws
        // InvalidConfigurationException.
        map = data instanceof Map<?, ?> loaded ? withStringKeys(loaded) : new LinkedHashMap<>();
    }

    private static Map<String, Object> withStringKeys(Map<?, ?> loaded) {
        Map<String, Object> result = new LinkedHashMap<>();
        loaded.forEach((key, value) -> result.put(String.valueOf(key), value instanceof Map<?, ?> child ? withStringKeys(child) : value));
        return result;
    }

    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return map.isEmpty() ? "" : new Yaml(options).dump(map);
    }

    public void save(File file) throws IOException {
        // Parent folders are not created, unlike Bukkit's save.
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }
}
