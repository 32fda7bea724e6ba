/*
 * Handles player-facing team operations for the plugin: creating teams, inviting and accepting,
 * per-team boolean settings, teleport-request checks, leaving, disbanding and leadership transfer.
 * Stored team state sits behind the plugin's data manager. Each method looks a team up by player
 * UUID, changes the Team object, then calls saveTeam or disbandTeam. Pending invites live only in
 * this object's in-memory map, keyed by team ID. Leadership changes disband the team, create a
 * fresh one under the new leader, and copy members, settings and colour across; after membership
 * changes the scoreboard manager, when present, refreshes all team tags.
 */
package us.dallavex.axisutils.managers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;

import us.dallavex.axisutils.AxisUtils;
import us.dallavex.axisutils.objects.Team;

public class TeamManager {

    private final AxisUtils plugin;
    /**
     * Maps team ID to the UUIDs of invited players. It is held only in memory, so invites last
     * only as long as this manager, and the entry for a team is dropped when this class disbands
     * that team.
     */
    private final Map<UUID, Set<UUID>> teamInvites; // Team ID -> Invited Players

    public TeamManager(AxisUtils plugin) {
        this.plugin = plugin;
        this.teamInvites = new HashMap<>();
    }

    public boolean createTeam(Player leader, String tag, String name) {
        // Limits are read from config on every call, with 7 and 16 as defaults; length is the Java
        // char count, so under the default an 8-character tag is refused.
        if (tag.length() > plugin.getConfig().getInt("teams.max-tag-length", 7)) {
            leader.sendMessage(ChatColor.RED + "Team tag must be " + plugin.getConfig().getInt("teams.max-tag-length", 7) + " characters or less!");
            return false;
        }

        if (name.length() > plugin.getConfig().getInt("teams.max-name-length", 16)) {
            leader.sendMessage(ChatColor.RED + "Team name must be " + plugin.getConfig().getInt("teams.max-name-length", 16) + " characters or less!");
            return false;
        }

        // Check if player is already in a team
        if (plugin.getDataManager().getPlayerTeam(leader.getUniqueId()) != null) {
            leader.sendMessage(ChatColor.RED + "You are already in a team!");
            return false;
        }

        // Check if tag is taken
        Collection<Team> allTeams = plugin.getDataManager().getAllTeams();
        // Tag uniqueness is case-insensitive across all stored teams: if ABC exists, abc is
        // refused. Team names are not checked for duplicates.
        for (Team team : allTeams) {
            if (team.getTag().equalsIgnoreCase(tag)) {
                leader.sendMessage(ChatColor.RED + "That team tag is already taken!");
                return false;
            }
        }

        // Reached only after every check passes; the data manager receives the tag, the name and
        // the leader player.
        plugin.getDataManager().createTeam(tag, name, leader);
        leader.sendMessage(ChatColor.GREEN + "Team " + tag + " created successfully!");

        // The scoreboard manager can be null, so this refresh, like every other one in this class,
        // is skipped when it is absent.
        if (plugin.getScoreboardManager() != null) {
            plugin.getScoreboardManager().updateAllTeamTags();
        }

        return true;
    }

    public void invitePlayer(Player inviter, Player target) {
        Team team = plugin.getDataManager().getPlayerTeam(inviter.getUniqueId());
        if (team == null) {
            inviter.sendMessage(ChatColor.RED + "You are not in a team!");
            return;
        }

        if (!team.isLeader(inviter.getUniqueId())) {
            inviter.sendMessage(ChatColor.RED + "Only the team leader can invite players!");
            return;
        }

        // Only current members count against the cap, read from config with 10 as the default;
        // pending invites are not counted.
        if (team.getMembers().size() >= plugin.getConfig().getInt("teams.max-members", 10)) {
            inviter.sendMessage(ChatColor.RED + "Team is full! Max " + plugin.getConfig().getInt("teams.max-members", 10) + " members.");
            return;
        }

        Team targetTeam = plugin.getDataManager().getPlayerTeam(target.getUniqueId());
        if (targetTeam != null) {
            inviter.sendMessage(ChatColor.RED + target.getName() + " is already in a team!");
            return;
        }

        // The invite set is created lazily per team, and inviting the same player twice leaves one
        // entry because the set ignores duplicates. Invites have no expiry here.
        teamInvites.computeIfAbsent(team.getId(), k -> new HashSet<>()).add(target.getUniqueId());

        inviter.sendMessage(ChatColor.GREEN + "Invited " + target.getName() + " to the team!");
        target.sendMessage(ChatColor.GREEN + "You have been invited to join " + team.getFormattedTag() + ChatColor.GREEN + " " + team.getName() + "!");
        target.sendMessage(ChatColor.YELLOW + "Type /team accept " + inviter.getName() + " to join!");
    }

    /**
     * The inviter argument only identifies the team. The invite is looked up under the inviter's
     * current team, not under who sent it, so naming any member of the inviting team works.
     */
    public boolean acceptInvite(Player player, Player inviter) {
        if (plugin.getDataManager().getPlayerTeam(player.getUniqueId()) != null) {
            player.sendMessage(ChatColor.RED + "You are already in a team!");
            return false;
        }

        Team team = plugin.getDataManager().getPlayerTeam(inviter.getUniqueId());
        if (team == null) {
            player.sendMessage(ChatColor.RED + "That player is not in a team!");
            return false;
        }

        Set<UUID> invites = teamInvites.get(team.getId());
        if (invites == null || !invites.contains(player.getUniqueId())) {
            player.sendMessage(ChatColor.RED + "You don't have a pending invite from that player!");
            return false;
        }

        // The invite is consumed before the member is added, so one invite admits the player once.
        // The Team's member collection is changed directly and then persisted with saveTeam.
        invites.remove(player.getUniqueId());
        team.getMembers().add(player.getUniqueId());

        player.sendMessage(ChatColor.GREEN + "You have joined " + team.getFormattedTag() + ChatColor.GREEN + " " + team.getName() + "!");

        plugin.getDataManager().saveTeam(team);

        if (plugin.getScoreboardManager() != null) {
            plugin.getScoreboardManager().updateAllTeamTags();
        }

        // The joining player is already in the member collection at this point, so they are
        // skipped explicitly and do not get their own join announcement.
        for (UUID memberId : team.getMembers()) {
            Player member = Bukkit.getPlayer(memberId);
            if (member != null && member.isOnline() && !member.getUniqueId().equals(player.getUniqueId())) {
                member.sendMessage(ChatColor.GREEN + player.getName() + " has joined the team!");
            }
        }

        return true;
    }

    /**
     * Uses the same lookup as acceptInvite but does not consume the invite; a team with no invite
     * set yields false.
     */
    public boolean hasInvite(Team team, Player player) {
        Set<UUID> invites = teamInvites.get(team.getId());
        return invites != null && invites.contains(player.getUniqueId());
    }

    /**
     * Stores whatever setting key the leader supplies. Only friendly-fire has an immediate effect
     * on scoreboards; other keys, such as team-tpa-only, are only stored here and read by other
     * methods like canTPATo.
     */
    public void setTeamSetting(Player player, String setting, boolean value) {
        Team team = plugin.getDataManager().getPlayerTeam(player.getUniqueId());
        if (team == null) {
            player.sendMessage(ChatColor.RED + "You are not in a team!");
            return;
        }

        if (!team.isLeader(player.getUniqueId())) {
            player.sendMessage(ChatColor.RED + "Only the team leader can change settings!");
            return;
        }

        // Update the setting
        team.getSettings().put(setting, value);

        // Apply friendly-fire setting to Minecraft's team system if it's the friendly-fire setting
        if (setting.equals("friendly-fire")) {
            applyFriendlyFireSetting(team, value);
        }

        plugin.getDataManager().saveTeam(team);
        player.sendMessage(ChatColor.GREEN + "Setting updated: " + setting + " = " + value);
    }

    /**
     * Scoreboard teams are found by the team's UUID string, and a board without a team of that
     * name is skipped. Nothing happens when there is no scoreboard manager.
     */
    private void applyFriendlyFireSetting(Team team, boolean allowFriendlyFire) {
        if (plugin.getScoreboardManager() == null) return;

        // Update the team's friendly fire flag on each online player's scoreboard
        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
            // A player without an entry in the scoreboard manager's per-player map falls back to
            // the scoreboard they currently have.
            Scoreboard sb = plugin.getScoreboardManager().getPlayerScoreboards().getOrDefault(
                    onlinePlayer.getUniqueId(), onlinePlayer.getScoreboard());

            org.bukkit.scoreboard.Team sbTeam = sb.getTeam(team.getId().toString());
            if (sbTeam != null) {
                sbTeam.setAllowFriendlyFire(allowFriendlyFire);
            }
        }

        // Also update the main scoreboard
        Scoreboard mainScoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
        // The server's main scoreboard is updated as well, which covers players viewing it instead
        // of a per-player board.
        org.bukkit.scoreboard.Team mainTeam = mainScoreboard.getTeam(team.getId().toString());
        if (mainTeam != null) {
            mainTeam.setAllowFriendlyFire(allowFriendlyFire);
        }
    }

    /**
     * Allows the request when either player has no team, when both share a team, or when both
     * teams have team-tpa-only set to false. A missing key counts as true, so two players in
     * different teams whose settings lack the key are refused.
     */
    public boolean canTPATo(Player from, Player to) {
        Team fromTeam = plugin.getDataManager().getPlayerTeam(from.getUniqueId());
        Team toTeam = plugin.getDataManager().getPlayerTeam(to.getUniqueId());

        // If either player is not in a team, allow TP
        if (fromTeam == null || toTeam == null) {
            return true;
        }

        // If both are in the same team, allow TP
        if (fromTeam.getId().equals(toTeam.getId())) {
            return true;
        }

        // Allow TP only if team-tpa-only is disabled for both teams
        if (!fromTeam.getSettings().getOrDefault("team-tpa-only", true) &&
            !toTeam.getSettings().getOrDefault("team-tpa-only", true)) {
            return true;
        }

        return false;
    }

    /**
     * Sends no message when the player has no team. The leader flag is captured before removal,
     * because once removed the player is no longer checked as a member. The team is saved before
     * deciding whether to disband it or pick a new leader.
     */
    public void removePlayerFromTeam(Player player) {
        Team team = plugin.getDataManager().getPlayerTeam(player.getUniqueId());
        if (team != null) {
            boolean wasLeader = team.isLeader(player.getUniqueId());

            team.getMembers().remove(player.getUniqueId());

            plugin.getDataManager().saveTeam(team);

            if (plugin.getScoreboardManager() != null) {
                plugin.getScoreboardManager().updateAllTeamTags();
            }

            // If team is empty, disband it
            if (team.getMembers().isEmpty()) {
                plugin.getDataManager().disbandTeam(team);
                // The pending invites for the disbanded team's ID are dropped along with it.
                teamInvites.remove(team.getId());
            } else if (wasLeader) {
                // Auto-promote a new leader (first online non-leader member)
                assignNewLeader(team);
            }
        }
    }

    public void disbandTeam(Player player) {
        Team team = plugin.getDataManager().getPlayerTeam(player.getUniqueId());
        if (team == null) {
            player.sendMessage(ChatColor.RED + "You are not in a team!");
            return;
        }

        if (!team.isLeader(player.getUniqueId())) {
            player.sendMessage(ChatColor.RED + "Only the team leader can disband the team!");
            return;
        }

        // The disband and invite cleanup run first. Members are then notified from the local Team
        // object fetched before the disband.
        plugin.getDataManager().disbandTeam(team);
        teamInvites.remove(team.getId());

        if (plugin.getScoreboardManager() != null) {
            plugin.getScoreboardManager().updateAllTeamTags();
        }

        for (UUID memberId : team.getMembers()) {
            Player member = Bukkit.getPlayer(memberId);
            if (member != null && member.isOnline()) {
                member.sendMessage(ChatColor.RED + "The team has been disbanded by " + player.getName() + "!");
            }
        }
    }

    /**
     * Checks run in order: the caller has a team, the caller leads it, the target is a member, and
     * the target is not already leader. The transfer then disbands the team and calls createTeam
     * for the new leader. That call reruns createTeam's length, existing-team and tag-taken checks
     * and sends its own success message to the new leader.
     */
    public void promoteToLeader(Player currentLeader, Player newLeader) {
        Team team = plugin.getDataManager().getPlayerTeam(currentLeader.getUniqueId());
        if (team == null) {
            currentLeader.sendMessage(ChatColor.RED + "You are not in a team!");
            return;
        }

        if (!team.isLeader(currentLeader.getUniqueId())) {
            currentLeader.sendMessage(ChatColor.RED + "Only the team leader can promote members!");
            return;
        }

        if (!team.getMembers().contains(newLeader.getUniqueId())) {
            currentLeader.sendMessage(ChatColor.RED + newLeader.getName() + " is not in your team!");
            return;
        }

        if (team.isLeader(newLeader.getUniqueId())) {
            currentLeader.sendMessage(ChatColor.RED + newLeader.getName() + " is already the leader!");
            return;
        }

        // Destroy the old team and recreate it with the new leader.
        // All members and the old leader are transferred to the new team.

        String tag = team.getTag();
        String name = team.getName();
        // Members and settings are copied into new collections before the disband, so the new team
        // is built from data held apart from the old Team object.
        Set<UUID> allMembers = new HashSet<>(team.getMembers());
        Map<String, Boolean> settings = new HashMap<>(team.getSettings());

        // Disband the old team
        plugin.getDataManager().disbandTeam(team);

        // Create new team with the new leader
        createTeam(newLeader, tag, name);
        // The new team is fetched back by the new leader's UUID. If createTeam refused, this is
        // null and only the two closing messages below are sent.
        Team newTeam = plugin.getDataManager().getPlayerTeam(newLeader.getUniqueId());

        if (newTeam != null) {
            // Add all other members back to the new team
            for (UUID memberId : allMembers) {
                // The new leader is skipped because the new team was created around them; the old
                // leader is added separately afterwards.
                if (!memberId.equals(newLeader.getUniqueId())) {
                    newTeam.getMembers().add(memberId);
                    Player member = Bukkit.getPlayer(memberId);
                    if (member != null && member.isOnline()) {
                        member.sendMessage(ChatColor.YELLOW + newLeader.getName() + " is now the team leader!");
                    }
                }
            }

            // Add the old leader back
            newTeam.getMembers().add(currentLeader.getUniqueId());

            // Restore settings and colour
            newTeam.getSettings().putAll(settings);
            // The colour is read from the old Team object, which is still held locally after the
            // disband.
            newTeam.setColor(team.getColor());
            plugin.getDataManager().saveTeam(newTeam);

            if (plugin.getScoreboardManager() != null) {
                plugin.getScoreboardManager().updateAllTeamTags();
            }
        }

        currentLeader.sendMessage(ChatColor.YELLOW + "You promoted " + newLeader.getName() + " to team leader!");
        newLeader.sendMessage(ChatColor.GREEN + "You are now the team leader!");
    }

    /**
     * Called from removePlayerFromTeam after the leader has left. It picks the first online member
     * that isn't the recorded leader, in the member collection's iteration order. If the recorded
     * leader is online and still counts as a member, it hands over through promoteToLeader;
     * otherwise it rebuilds the team itself around the chosen member.
     */
    private void assignNewLeader(Team team) {
        // Pick the first online member who is not the leader
        for (UUID memberId : team.getMembers()) {
            Player member = Bukkit.getPlayer(memberId);
            if (member != null && member.isOnline() && !team.isLeader(memberId)) {
                Player currentLeader = Bukkit.getPlayer(team.getLeader());
                if (currentLeader != null && currentLeader.isOnline() && team.isMember(team.getLeader())) {
                    promoteToLeader(currentLeader, member);
                } else {
                    // Recreate team with new leader if old one is offline or has left
                    String tag = team.getTag();
                    String name = team.getName();
                    Map<String, Boolean> settings = new HashMap<>(team.getSettings());

                    plugin.getDataManager().disbandTeam(team);
                    createTeam(member, tag, name);
                    Team newTeam = plugin.getDataManager().getPlayerTeam(member.getUniqueId());

                    if (newTeam != null) {
                        // Add other members back
                        for (UUID oldMemberId : team.getMembers()) {
                            // Both the chosen member, who already leads the new team, and the old
                            // recorded leader are excluded, so the departed leader is not added
                            // back.
                            if (!oldMemberId.equals(memberId) && !oldMemberId.equals(team.getLeader())) {
                                newTeam.getMembers().add(oldMemberId);
                                Player oldMember = Bukkit.getPlayer(oldMemberId);
                                if (oldMember != null && oldMember.isOnline()) {
                                    oldMember.sendMessage(ChatColor.YELLOW + member.getName() + " is now the team leader!");
                                }
                            }
                        }

                        // Restore settings and colour
                        newTeam.getSettings().putAll(settings);
                        newTeam.setColor(team.getColor());
                        plugin.getDataManager().saveTeam(newTeam);

                        if (plugin.getScoreboardManager() != null) {
                            plugin.getScoreboardManager().updateAllTeamTags();
                        }

                        member.sendMessage(ChatColor.GREEN + "You are now the team leader!");
                    }
                }
                // Returns after the first eligible member, so at most one promotion happens per
                // call.
                return;
            }
        }

        // No other member is online: the first remaining member leads the team
        Team newTeam = new Team(team.getTag(), team.getName(), Bukkit.getOfflinePlayer(team.getMembers().iterator().next()));
        newTeam.getMembers().addAll(team.getMembers());
        newTeam.getSettings().putAll(team.getSettings());
        newTeam.setColor(team.getColor());
        plugin.getDataManager().disbandTeam(team);
        plugin.getDataManager().saveTeam(newTeam);
    }

    /**
     * Keeps members whose Player lookup succeeds and reports online; the list follows the member
     * collection's iteration order.
     */
    public List<Player> getOnlineMembers(Team team) {
        List<Player> onlineMembers = new ArrayList<>();
        for (UUID memberId : team.getMembers()) {
            Player member = Bukkit.getPlayer(memberId);
            if (member != null && member.isOnline()) {
                onlineMembers.add(member);
            }
        }
        return onlineMembers;
    }
}
