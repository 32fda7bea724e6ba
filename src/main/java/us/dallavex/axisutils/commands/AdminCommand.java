/*
 * Toggles the sender's stored role between "admin" and none, only for players who hold
 * axisutils.admin. The role is read and written through the shared RoleCommand, whose
 * setPlayerRole also saves roles.yml and refreshes every team tag, so this command keeps no state
 * of its own.
 */
package us.dallavex.axisutils.commands;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

import us.dallavex.axisutils.AxisUtils;

public class AdminCommand implements CommandExecutor, TabCompleter {
    private final RoleCommand roleCommand;

    public AdminCommand(AxisUtils plugin, RoleCommand roleCommand) {
        this.roleCommand = roleCommand;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "This command can only be used by players!");
            return true;
        }

        Player player = (Player) sender;

        if (!player.hasPermission("axisutils.admin")) {
            player.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
            return true;
        }

        // Any role other than "admin", including none (null), counts as off. A player with some
        // other role is switched to admin and loses that role, and switching off clears the role
        // to null rather than restoring it.
        if ("admin".equals(roleCommand.getPlayerRole(player))) {
            roleCommand.setPlayerRole(player, null);
            player.sendMessage(ChatColor.YELLOW + "Admin mode disabled.");
        } else {
            roleCommand.setPlayerRole(player, "admin");
            player.sendMessage(ChatColor.RED + "Admin mode enabled.");
        }

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // The command takes no arguments, so nothing is ever suggested.
        return new ArrayList<>();
    }
}
