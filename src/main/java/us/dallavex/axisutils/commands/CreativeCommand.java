/*
 * Sends a player to the creative world after a permission check, using the teleport manager's
 * warmup path. It looks the world up by the same creative-world config key and default that
 * AxisUtils used to create it. It stops with a message for console senders, players without the
 * permission, a world that is not loaded, or a player who is already there.
 */
package us.dallavex.axisutils.commands;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import us.dallavex.axisutils.AxisUtils;

public class CreativeCommand implements CommandExecutor {

    private final AxisUtils plugin;

    public CreativeCommand(AxisUtils plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "This command can only be used by players!");
            return true;
        }

        Player player = (Player) sender;

        // Permission Check
        if (!player.hasPermission("axisutils.creative")) {
            player.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
            return true;
        }

        // Get the Creative World
        String worldName = plugin.getConfig().getString("creative-world", "AxisUtils_CreativeWorld");
        // getWorld returns null when no loaded world has this name, and the next check reports
        // that case.
        org.bukkit.World creativeWorld = org.bukkit.Bukkit.getWorld(worldName);

        // Safety Check if world failed to load on startup
        if (creativeWorld == null) {
            player.sendMessage(ChatColor.RED + "The creative world ('" + worldName + "') could not be found! Please restart the server to generate it.");
            return true;
        }

        // Check if already in the world
        if (player.getWorld().equals(creativeWorld)) {
            player.sendMessage(ChatColor.YELLOW + "You are already in the creative world!");
            return true;
        }

        // Teleport with warmup
        plugin.getTeleportManager().teleportWithWarmup(
            player, 
            creativeWorld.getSpawnLocation(), 
            "&aTeleporting to the creative world! Use /back to return."
        );

        // Always returns true, so Bukkit never prints the command's usage text, even for the
        // refusals above.
        return true;
    }
}
