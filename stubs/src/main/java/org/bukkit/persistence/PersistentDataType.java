// Stand-in for the Spigot 1.21 API, written for AxisUtils (stubs/): not Bukkit's code.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {
    /**
     * Lacks Bukkit's conversion methods.
     */
    PersistentDataType<String, String> STRING = new PersistentDataType<>() {
    };
}
