/*
 * Keeps each player's role in roles.yml, keyed by UUID string. The file is loaded once at
 * construction and held in memory, and every change is written back at once, followed by a refresh
 * of all team tags on the scoreboard. /role shows any online player's role to anyone but changes
 * it only for senders with axisutils.admin. AdminCommand calls the same getter and setter, so both
 * commands share this one in-memory configuration.
 */
package us.dallavex.axisutils.commands;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

import us.dallavex.axisutils.AxisUtils;

public class RoleCommand implements CommandExecutor, TabCompleter {
    private final AxisUtils plugin;
    private final File rolesFile;
    /**
     * This single in-memory copy is never reread, so edits made to roles.yml while the server runs
     * are not seen and are overwritten by the next save.
     */
    private final YamlConfiguration roles;

    public RoleCommand(AxisUtils plugin) {
        this.plugin = plugin;
        this.rolesFile = new File(plugin.getDataFolder(), "roles.yml");
        this.roles = YamlConfiguration.loadConfiguration(rolesFile);
    }

    public String getPlayerRole(Player player) {
        // Gives null when the player has no entry.
        return roles.getString(player.getUniqueId().toString());
    }

    public void setPlayerRole(Player player, String role) {
        // Setting null removes the key, which is how a role is cleared.
        roles.set(player.getUniqueId().toString(), role);

        try {
            roles.save(rolesFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save roles data!");
            e.printStackTrace();
        }

        plugin.getScoreboardManager().updateAllTeamTags();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The sender is not required to be a player, so the console can use this command too.
        if (args.length == 0) {
            sender.sendMessage(ChatColor.RED + "Usage: /role <player> [role|none]");
            return true;
        }

        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) {
            sender.sendMessage(ChatColor.RED + "Player '" + args[0] + "' is not online!");
            return true;
        }

        if (args.length == 1) {
            String role = getPlayerRole(target);
            sender.sendMessage(ChatColor.YELLOW + target.getName() + "'s role: " + ChatColor.WHITE + (role != null ? role : "none"));
            return true;
        }

        // Viewing a role needs no permission; only changing one does. This check comes after the
        // target lookup, so an unknown name is reported first.
        if (!sender.hasPermission("axisutils.admin")) {
            sender.sendMessage(ChatColor.RED + "You do not have permission to change roles.");
            return true;
        }

        // Any word becomes the role after lowercasing. Only "none", in any case, clears the role,
        // and the reply then reads "set to none".
        String role = args[1].toLowerCase();
        setPlayerRole(target, role.equals("none") ? null : role);
        sender.sendMessage(ChatColor.GREEN + target.getName() + "'s role set to " + role + ".");
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        if (args.length == 1) {
            for (Player online : Bukkit.getOnlinePlayers()) {
                if (online.getName().toLowerCase().startsWith(args[0].toLowerCase())) {
                    completions.add(online.getName());
                }
            }
        } else if (args.length == 2) {
            for (String role : List.of("admin", "none")) {
                if (role.startsWith(args[1].toLowerCase())) {
                    completions.add(role);
                }
            }
        }

        return completions;
    }
}
