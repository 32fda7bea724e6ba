/*
 * Handles teleport requests for several commands from one executor, chosen by the registered
 * command name. tpaccept, tpdeny and tpacancel act on requests held by the teleport manager, and
 * any other name is treated as a request to a named player. Before a request is sent, the target
 * must be online and not the sender, and must pass the team manager's canTPATo check. The
 * direction is passed as a flag that is true only for tpahere.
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
import us.dallavex.axisutils.managers.TeleportManager;

public class TPACommand implements CommandExecutor, TabCompleter {
    private final AxisUtils plugin;

    public TPACommand(AxisUtils plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "This command can only be used by players!");
            return true;
        }

        Player player = (Player) sender;
        TeleportManager teleportManager = plugin.getTeleportManager();

        // The name is lowercased so that the case it was registered in does not matter. Accept and
        // deny report only failures here, while cancel reports both outcomes.
        switch (command.getName().toLowerCase()) {
            case "tpaccept":
                if (!teleportManager.acceptTpaRequest(player)) {
                    player.sendMessage(ChatColor.RED + "You don't have any pending teleport requests!");
                }
                break;

            case "tpdeny":
                if (!teleportManager.denyTpaRequest(player)) {
                    player.sendMessage(ChatColor.RED + "You don't have any pending teleport requests!");
                }
                break;

            case "tpacancel":
                if (teleportManager.cancelTpaRequest(player)) {
                    player.sendMessage(ChatColor.YELLOW + "Your teleport request has been cancelled.");
                } else {
                    player.sendMessage(ChatColor.RED + "You don't have an outgoing teleport request!");
                }
                break;

            default:
                // Any name not matched above lands here, such as tpa and tpahere. The name is
                // passed on for the usage text and the direction flag.
                handleRequest(player, command.getName().toLowerCase(), args);
                break;
        }

        return true;
    }

    private void handleRequest(Player player, String commandName, String[] args) {
        if (args.length == 0) {
            player.sendMessage(ChatColor.RED + "Usage: /" + commandName + " <player>");
            return;
        }

        Player target = Bukkit.getPlayerExact(args[0]);
        // getPlayerExact already returns only online players, so the isOnline test is an extra
        // guard.
        if (target == null || !target.isOnline()) {
            player.sendMessage(ChatColor.RED + "Player '" + args[0] + "' is not online!");
            return;
        }

        if (target.equals(player)) {
            player.sendMessage(ChatColor.RED + "You can't send a teleport request to yourself!");
            return;
        }

        // The team check runs for both directions, with the sender passed first and the target
        // second.
        if (!plugin.getTeamManager().canTPATo(player, target)) {
            player.sendMessage(ChatColor.RED + "You can't teleport to " + target.getName() + ": their team only allows team members.");
            return;
        }

        // The last argument is true only when the command was tpahere.
        plugin.getTeleportManager().sendTpaRequest(player, target, commandName.equals("tpahere"));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        if (args.length == 1) {
            for (Player online : Bukkit.getOnlinePlayers()) {
                // The sender is left out of the suggestions, matching the rejection of
                // self-requests.
                if (!online.equals(sender) && online.getName().toLowerCase().startsWith(args[0].toLowerCase())) {
                    completions.add(online.getName());
                }
            }
        }

        return completions;
    }
}
