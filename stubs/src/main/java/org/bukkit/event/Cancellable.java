// Stand-in for the Spigot 1.21 API, written for AxisUtils (stubs/): not Bukkit's code.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();
}
