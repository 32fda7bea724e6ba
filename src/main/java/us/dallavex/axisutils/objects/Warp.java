/*
 * Holds a warp point's fixed name, creator UUID and location, plus its visibility, description,
 * creation time and usage count, which can all be changed. A new warp is public, has a generic
 * description and a usage count of zero, and its creation time is the current epoch milliseconds.
 */
package us.dallavex.axisutils.objects;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;

public class Warp {

    private final String name;
    private final String creatorUUID;
    private final Location location;
    private boolean isPublic;
    private String description;
    private long creationTime;
    private int usageCount;

    public Warp(String name, OfflinePlayer creator, Location location) {
        this.name = name;
        // The UUID is kept as a string, so comparing it with a UUID needs toString or
        // UUID.fromString.
        this.creatorUUID = creator.getUniqueId().toString();
        this.location = location;
        this.isPublic = true;
        this.description = "A warp point";
        this.creationTime = System.currentTimeMillis();
    }

    public String getName() {
        return name;
    }

    public String getCreatorUUID() {
        return creatorUUID;
    }

    public Location getLocation() {
        return location;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public int getUsageCount() {
        return usageCount;
    }

    public void setUsageCount(int usageCount) {
        this.usageCount = usageCount;
    }

    /**
     * Adds one per call with no cap, so an int count above 2,147,483,647 wraps to negative.
     */
    public void incrementUses() {
        usageCount++;
    }
}
