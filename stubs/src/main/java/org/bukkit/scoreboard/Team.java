// Stand-in for the Spigot 1.21 API, written for AxisUtils (stubs/): not Bukkit's code.
package org.bukkit.scoreboard;

import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.ChatColor;

public class Team {
    private final Set<String> entries = new LinkedHashSet<>();
    private String prefix = "";
    private ChatColor color = ChatColor.RESET;

    public Team(String name) {
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setColor(ChatColor color) {
        this.color = color;
    }

    public void setAllowFriendlyFire(boolean enabled) {
        // Hits are allowed or refused by the plug-in's own listener
    }

    public void addEntry(String entry) {
        entries.add(entry);
    }

    public boolean removeEntry(String entry) {
        return entries.remove(entry);
    }
}
