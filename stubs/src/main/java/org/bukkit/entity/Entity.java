// Stand-in for the Spigot 1.21 API, written for AxisUtils (stubs/): not Bukkit's code.
package org.bukkit.entity;

import org.bukkit.Location;

public interface Entity {
    Location getLocation();

    String getName();
}
