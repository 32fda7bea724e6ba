/*
 * Holds a home's name and location, both fixed once built, along with an editable display name
 * that starts equal to the name. The creation time is taken as the current epoch milliseconds when
 * the object is built.
 */
package us.dallavex.axisutils.objects;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;

public class Home {

    private final String name;
    private final Location location;
    private String displayName;
    private long creationTime;

    public Home(String name, OfflinePlayer owner, Location location) {
        this.name = name;
        this.location = location;
        this.displayName = name;
        this.creationTime = System.currentTimeMillis();
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getCreationTime() {
        return creationTime;
    }

    /**
     * Overwrites the timestamp taken at construction.
     */
    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }
}
