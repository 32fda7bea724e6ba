/*
 * Dispatches /team subcommands on the first argument, ignoring case, to the team manager, the data
 * manager or a TeamGUI. The sender's current team is looked up once before the switch and may be
 * null. leave, settings, color and info test it here, while create, invite, accept, promote and
 * disband go straight to the team manager with no check here. A color change is applied to the
 * team object, saved, and then pushed to every team tag. Tab completion builds candidate words for
 * the current argument and filters them by the typed prefix.
 */
package us.dallavex.axisutils.commands;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

import us.dallavex.axisutils.AxisUtils;
import us.dallavex.axisutils.gui.TeamGUI;
import us.dallavex.axisutils.managers.TeamManager;
import us.dallavex.axisutils.objects.Team;

public class TeamCommand implements CommandExecutor, TabCompleter {
    /**
     * This list feeds both the usage line and first-argument completion, so a new subcommand must
     * be added both here and to the switch.
     */
    private static final List<String> SUBCOMMANDS = List.of("create", "invite", "accept", "leave", "disband", "promote", "color", "settings", "info");

    private final AxisUtils plugin;

    public TeamCommand(AxisUtils plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "This command can only be used by players!");
            return true;
        }

        Player player = (Player) sender;
        TeamManager teamManager = plugin.getTeamManager();
        Team team = plugin.getDataManager().getPlayerTeam(player.getUniqueId());
        // With no arguments the empty string falls to the default branch, which prints the usage
        // line.
        String subcommand = args.length > 0 ? args[0].toLowerCase() : "";

        switch (subcommand) {
            case "create":
                if (args.length < 3) {
                    player.sendMessage(ChatColor.RED + "Usage: /team create <tag> <name>");
                    return true;
                }
                // The tag and the name are single words, and any words after the third argument
                // are ignored.
                teamManager.createTeam(player, args[1], args[2]);
                break;

            case "invite":
            case "accept":
            case "promote":
                // These three share one lookup. A missing argument gives the usage line, an
                // offline name gives the not-online message, and otherwise the subcommand picks
                // the manager call.
                Player target = args.length > 1 ? Bukkit.getPlayerExact(args[1]) : null;
                if (target == null) {
                    player.sendMessage(ChatColor.RED + (args.length > 1 ? "Player '" + args[1] + "' is not online!" : "Usage: /team " + subcommand + " <player>"));
                } else if (subcommand.equals("invite")) {
                    teamManager.invitePlayer(player, target);
                } else if (subcommand.equals("accept")) {
                    teamManager.acceptInvite(player, target);
                } else {
                    teamManager.promoteToLeader(player, target);
                }
                break;

            case "leave":
                if (team == null) {
                    player.sendMessage(ChatColor.RED + "You are not in a team!");
                    return true;
                }
                // The team was looked up before the removal, so its name is still available for
                // the message below.
                teamManager.removePlayerFromTeam(player);
                player.sendMessage(ChatColor.YELLOW + "You left " + team.getName() + ".");
                break;

            case "disband":
                teamManager.disbandTeam(player);
                break;

            case "color":
                handleColor(player, team, args);
                break;

            case "settings":
                // Only the leader may open settings. A plain member gets the same message as
                // someone without a team.
                if (team == null || !team.isLeader(player.getUniqueId())) {
                    player.sendMessage(ChatColor.RED + "Only a team leader can change team settings!");
                    return true;
                }
                new TeamGUI(plugin, player, team).open();
                break;

            case "info":
                if (team == null) {
                    player.sendMessage(ChatColor.RED + "You are not in a team!");
                    return true;
                }
                // Collects the names of members the team manager reports as online; they are shown
                // against the total member count, as in "Online (2/5): ...".
                List<String> online = new ArrayList<>();
                for (Player member : teamManager.getOnlineMembers(team)) {
                    online.add(member.getName());
                }
                player.sendMessage(team.getFormattedTag() + " " + team.getColor() + team.getName());
                // getOfflinePlayer also covers a leader who is offline, though getName can be null
                // for a player this server has never seen.
                player.sendMessage(ChatColor.GRAY + "Leader: " + ChatColor.WHITE + Bukkit.getOfflinePlayer(team.getLeader()).getName());
                player.sendMessage(ChatColor.GRAY + "Online (" + online.size() + "/" + team.getMembers().size() + "): " + ChatColor.WHITE + String.join(", ", online));
                break;

            default:
                player.sendMessage(ChatColor.RED + "Usage: /team <" + String.join("|", SUBCOMMANDS) + ">");
                break;
        }

        return true;
    }

    /**
     * Only the leader can change the color. The argument is uppercased and looked up as a
     * ChatColor constant name, so "aqua" becomes AQUA and "dark_red" becomes DARK_RED. An unknown
     * name throws and leaves color null, while format codes such as BOLD parse but fail isColor.
     * Both cases end in the usage line.
     */
    private void handleColor(Player player, Team team, String[] args) {
        if (team == null || !team.isLeader(player.getUniqueId())) {
            player.sendMessage(ChatColor.RED + "Only a team leader can change the team color!");
            return;
        }

        ChatColor color = null;
        try {
            color = args.length > 1 ? ChatColor.valueOf(args[1].toUpperCase()) : null;
        } catch (IllegalArgumentException e) {
            // Not a color name
        }

        if (color == null || !color.isColor()) {
            player.sendMessage(ChatColor.RED + "Usage: /team color <color>, e.g. /team color aqua");
            return;
        }

        // The color is set on the team, then saved, then the tags are refreshed, so both the
        // stored team and the tags carry the new color.
        team.setColor(color);
        plugin.getDataManager().saveTeam(team);
        plugin.getScoreboardManager().updateAllTeamTags();
        // The color name is printed in its own color, and then green is restored for the closing
        // "!".
        player.sendMessage(ChatColor.GREEN + "Team color set to " + color + color.name() + ChatColor.GREEN + "!");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> options = new ArrayList<>();

        // Candidates depend on the argument position, and all of them are filtered below by the
        // last typed word.
        if (args.length == 1) {
            options.addAll(SUBCOMMANDS);
        } else if (args.length == 2 && args[0].equalsIgnoreCase("color")) {
            for (ChatColor color : ChatColor.values()) {
                if (color.isColor()) {
                    options.add(color.name().toLowerCase());
                }
            }
        } else if (args.length == 2 && List.of("invite", "accept", "promote").contains(args[0].toLowerCase())) {
            // Every online name is offered, because invite, accept and promote each take a player.
            for (Player online : Bukkit.getOnlinePlayers()) {
                options.add(online.getName());
            }
        }

        List<String> completions = new ArrayList<>();
        for (String option : options) {
            // This is a prefix match on the last argument that ignores case. For "/team co" it
            // keeps only color, since create starts with "cr".
            if (option.toLowerCase().startsWith(args[args.length - 1].toLowerCase())) {
                completions.add(option);
            }
        }
        return completions;
    }
}
