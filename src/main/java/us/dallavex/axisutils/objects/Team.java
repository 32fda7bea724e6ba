/*
 * Holds a team's identity, members, on/off settings and color. A new team gets a random id, has
 * its leader as its only member, starts with friendly-fire off and team-tpa-only on, and is
 * colored green. Members and settings are returned as the live collections, so callers change the
 * team by editing them.
 */
package us.dallavex.axisutils.objects;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;

public class Team {

    private final UUID id;
    private final String tag;
    private final String name;
    private final UUID leader;
    private final Set<UUID> members;
    /**
     * Keys are setting names. Only the two put in the constructor exist at first, and a lookup of
     * any other key gives null.
     */
    private final Map<String, Boolean> settings;
    private ChatColor color;

    public Team(String tag, String name, OfflinePlayer leader) {
        this.id = UUID.randomUUID();
        this.tag = tag;
        this.name = name;
        this.leader = leader.getUniqueId();
        this.members = new HashSet<>();
        this.members.add(this.leader);
        this.settings = new HashMap<>();
        this.settings.put("friendly-fire", false);
        this.settings.put("team-tpa-only", true);
        this.color = ChatColor.GREEN;
    }

    public UUID getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }

    public UUID getLeader() {
        return leader;
    }

    public ChatColor getColor() {
        return color;
    }

    public void setColor(ChatColor color) {
        this.color = color;
    }

    public Set<UUID> getMembers() {
        return members;
    }

    public Map<String, Boolean> getSettings() {
        return settings;
    }

    public boolean isMember(UUID playerId) {
        return members.contains(playerId);
    }

    public boolean isLeader(UUID playerId) {
        // Compares by UUID, and gives false for null.
        return leader.equals(playerId);
    }

    /**
     * The tag is prefixed with the current color code; a green team tagged ABC gives "§a[ABC]".
     */
    public String getFormattedTag() {
        return color + "[" + tag + "]";
    }
}
