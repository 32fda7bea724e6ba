/*
 * Gives each player a separate scoreboard and, on every tracked board, a team per player whose
 * prefix and color show an "admin" role or the player's plugin team. It also sets the tab-list
 * name the same way. The constructor starts a task that refreshes every online player every 100
 * ticks, so role and team changes appear within that period even without a direct call. Other
 * boards are found only through playerScoreboards, so setPlayerScoreboard must run for a player
 * before that player's board gets other players' teams.
 */
package us.dallavex.axisutils.managers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

import us.dallavex.axisutils.AxisUtils;

public class ScoreboardManager {
    
    private final AxisUtils plugin;
    private final Map<UUID, Scoreboard> playerScoreboards;
    private final Map<UUID, Team> scoreboardTeams;
    
    public ScoreboardManager(AxisUtils plugin) {
        this.plugin = plugin;
        this.playerScoreboards = new HashMap<>();
        this.scoreboardTeams = new HashMap<>();
        
        // Start team tag update scheduler
        Bukkit.getScheduler().runTaskTimer(plugin, this::updateAllTeamTags, 100L, 100L); // Update every 5 seconds
    }
    
    public void setPlayerScoreboard(Player player) {
        // A new board each call, so any earlier board for this player is replaced. Other players'
        // teams appear on it only at the next timer refresh.
        Scoreboard scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
        player.setScoreboard(scoreboard);
        playerScoreboards.put(player.getUniqueId(), scoreboard);
        
        updatePlayerTeamTag(player);
    }
    
    public void updatePlayerTeamTag(Player player) {
        us.dallavex.axisutils.objects.Team playerTeam = plugin.getDataManager().getPlayerTeam(player.getUniqueId());
        
        // Get player's role
        String role = plugin.getRoleCommand() != null ? plugin.getRoleCommand().getPlayerRole(player) : null;
        
        // Remove player from all scoreboard teams first
        for (Scoreboard sb : playerScoreboards.values()) {
            // The old entry is cleared from every team first, so a player who left a team or lost
            // a role does not stay under an old prefix.
            for (Team team : sb.getTeams()) {
                team.removeEntry(player.getName());
            }
        }
        
        // Also remove from main scoreboard
        Scoreboard mainScoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
        for (Team team : mainScoreboard.getTeams()) {
            team.removeEntry(player.getName());
        }
        
        String prefix = "";
        // Gray with no prefix applies when the player has neither the admin role nor a team.
        ChatColor nameColor = ChatColor.GRAY;
        
        // Priority: Admin role shows [ADMIN] and red color
        if (role != null && role.equals("admin")) {
            // The admin role takes priority over team membership.
            prefix = ChatColor.RED + "[ADMIN] " + ChatColor.RESET;
            nameColor = ChatColor.RED;
        } else if (playerTeam != null) {
            prefix = playerTeam.getFormattedTag() + " ";
            nameColor = playerTeam.getColor();
        }
        
        // Update for all players using their scoreboards
        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
            // An untracked player falls back to their current board, which may be the main
            // scoreboard.
            Scoreboard sb = playerScoreboards.getOrDefault(onlinePlayer.getUniqueId(), onlinePlayer.getScoreboard());
            
            String teamName = "player_" + player.getName();
            // Example: "player_" is 7 characters, so names longer than 9 are cut:
            // "player_Alexander12" becomes "player_Alexander".
            if (teamName.length() > 16) teamName = teamName.substring(0, 16);
            
            Team sbTeam = sb.getTeam(teamName);
            if (sbTeam == null) {
                // Created only the first time it is needed on each board, then reused.
                sbTeam = sb.registerNewTeam(teamName);
            }
            
            sbTeam.setPrefix(prefix);
            sbTeam.setColor(nameColor);
            sbTeam.addEntry(player.getName());
        }
        
        // Update tablist name as well
        updatePlayerListName(player);
    }
    
    public void updateAllTeamTags() {
        // Update team tags for all players
        for (Player player : Bukkit.getOnlinePlayers()) {
            updatePlayerTeamTag(player);
        }
    }
    
    private void updatePlayerListName(Player player) {
        us.dallavex.axisutils.objects.Team team = plugin.getDataManager().getPlayerTeam(player.getUniqueId());
        
        // Get player's role
        String role = plugin.getRoleCommand() != null ? plugin.getRoleCommand().getPlayerRole(player) : null;
        
        String listName;
        
        // Priority: Admin role shows [ADMIN] and red color
        if (role != null && role.equals("admin")) {
            listName = ChatColor.RED + "[ADMIN] " + ChatColor.RED + player.getName();
        } else if (team != null) {
            listName = team.getFormattedTag() + " " + team.getColor() + player.getName();
        } else {
            listName = ChatColor.GRAY + player.getName();
        }
        
        // Cap the list name at 40 characters
        if (listName.length() > 40) {
            // The cap counts color-code characters too, at two characters per code.
            listName = listName.substring(0, 40);
        }
        
        // Codes written with & are turned into color codes after the cap. Each code is two
        // characters either way, so the length is unchanged.
        player.setPlayerListName(ChatColor.translateAlternateColorCodes('&', listName));
    }
    
    public void updateAllScoreboards() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            updatePlayerTeamTag(player);
        }
    }
    
    public void removePlayerScoreboard(Player player) {
        // Stops tracking the board, so later refreshes no longer write to it.
        playerScoreboards.remove(player.getUniqueId());
        scoreboardTeams.remove(player.getUniqueId());
    }
    
    public Map<UUID, Scoreboard> getPlayerScoreboards() {
        // Returns the live map, not a copy.
        return playerScoreboards;
    }
}
