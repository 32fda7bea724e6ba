// Stand-in for the Spigot 1.21 API, written for AxisUtils (stubs/): not Bukkit's code.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Scoreboard {
    private final Map<String, Team> teams = new LinkedHashMap<>();

    public Set<Team> getTeams() {
        return new LinkedHashSet<>(teams.values());
    }

    public Team getTeam(String name) {
        return teams.get(name);
    }

    /**
     * A null name is accepted in this stub, while Bukkit rejects it with IllegalArgumentException.
     */
    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        }
        Team team = new Team(name);
        teams.put(name, team);
        return team;
    }
}
