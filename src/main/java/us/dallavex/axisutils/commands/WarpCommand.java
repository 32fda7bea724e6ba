/*
 * Handles the /setwarp, /delwarp and /warp commands for players, and their tab completion. Each
 * command arrives through onCommand, which turns away non-players and routes by command name to
 * one handler. The handlers read and change warps through the plugin's data manager. Travel goes
 * through the teleport manager's warmup, and /warp with no argument opens the warp GUI. The
 * handlers and the completer apply the same visibility rule: a warp is usable if it is public or
 * the player created it. Names are lowercased before every lookup.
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
import us.dallavex.axisutils.gui.WarpGUI;
import us.dallavex.axisutils.objects.Warp;

/**
 * A single instance serves as executor and tab completer for all three commands, so each method
 * branches on the command name.
 */
public class WarpCommand implements CommandExecutor, TabCompleter {
    private final AxisUtils plugin;

    public WarpCommand(AxisUtils plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "This command can only be used by players!");
            return true;
        }

        Player player = (Player) sender;

        // Routing uses the command's registered name, not the typed label, and any name other than
        // setwarp or delwarp falls through to the warp handler.
        if (command.getName().equalsIgnoreCase("setwarp")) {
            handleSetWarp(player, args);
        } else if (command.getName().equalsIgnoreCase("delwarp")) {
            handleDelWarp(player, args);
        } else {
            handleWarp(player, args);
        }

        return true;
    }

    private void handleSetWarp(Player player, String[] args) {
        if (args.length == 0) {
            player.sendMessage(ChatColor.RED + "Usage: /setwarp <name>");
            player.sendMessage(ChatColor.GRAY + "Example: /setwarp spawn");
            player.sendMessage(ChatColor.YELLOW + "Or open GUI with /warp to create visually");
            return;
        }

        // Lowercasing makes "Spawn" and "spawn" the same warp for lookup, creation and deletion.
        String warpName = args[0].toLowerCase();

        // Check if warp already exists
        Warp existingWarp = plugin.getDataManager().getWarp(warpName);
        // A player may overwrite a warp they created with the same name, but a name held by
        // another player is refused.
        if (existingWarp != null && !existingWarp.getCreatorUUID().equals(player.getUniqueId().toString())) {
            player.sendMessage(ChatColor.RED + "A warp with that name already exists!");
            return;
        }

        // Check max warps limit
        List<Warp> playerWarps = plugin.getDataManager().getWarps().stream()
                .filter(w -> w.getCreatorUUID().equals(player.getUniqueId().toString()))
                .toList();

        int maxWarps = plugin.getConfig().getInt("warps.max-per-player", 5);
        // The limit applies only to new names, because overwriting an existing warp does not add
        // one; with the default max of 5 and five warps owned, re-setting the player's own "farm"
        // still passes.
        if (playerWarps.size() >= maxWarps && existingWarp == null) {
            player.sendMessage(ChatColor.RED + "You have reached the maximum number of warps (" + maxWarps + ")!");
            player.sendMessage(ChatColor.YELLOW + "Use /delwarp <name> to remove a warp first.");
            return;
        }

        // Create or update warp
        plugin.getDataManager().addWarp(warpName, player, player.getLocation());
        player.sendMessage(ChatColor.GREEN + "Warp '" + warpName + "' set successfully!");
        player.sendMessage(ChatColor.GRAY + "Use /warp " + warpName + " to teleport here.");

        // Show warp visibility info
        if (!player.hasPermission("axisutils.setwarp.public")) {
            // The warp is fetched again after addWarp, so this depends on addWarp storing it under
            // the same lowercase name; players without the public permission get it flagged
            // private.
            plugin.getDataManager().getWarp(warpName).setPublic(false);
            player.sendMessage(ChatColor.YELLOW + "Note: This warp is private. Only you can see it.");
        }
    }

    private void handleDelWarp(Player player, String[] args) {
        if (args.length == 0) {
            player.sendMessage(ChatColor.RED + "Usage: /delwarp <name>");
            player.sendMessage(ChatColor.GRAY + "Example: /delwarp spawn");
            player.sendMessage(ChatColor.YELLOW + "Or open GUI with /warp to delete visually");
            return;
        }

        String warpName = args[0].toLowerCase();
        Warp warp = plugin.getDataManager().getWarp(warpName);

        if (warp == null) {
            player.sendMessage(ChatColor.RED + "Warp '" + warpName + "' not found!");
            player.sendMessage(ChatColor.YELLOW + "Use /warp to see all available warps.");
            return;
        }

        // Deletion is allowed for the creator or for holders of axisutils.delwarp.others.
        if (!warp.getCreatorUUID().equals(player.getUniqueId().toString()) &&
                !player.hasPermission("axisutils.delwarp.others")) {
            player.sendMessage(ChatColor.RED + "You can only delete your own warps!");
            return;
        }

        plugin.getDataManager().removeWarp(warpName);
        player.sendMessage(ChatColor.GREEN + "Warp '" + warpName + "' deleted!");
    }

    private void handleWarp(Player player, String[] args) {
        if (args.length == 0) {
            // Open warp GUI
            new WarpGUI(plugin, player).open();
            player.sendMessage(ChatColor.GRAY + "Opening warp GUI...");
            return;
        }

        String warpName = args[0].toLowerCase();
        Warp warp = plugin.getDataManager().getWarp(warpName);

        if (warp == null) {
            player.sendMessage(ChatColor.RED + "Warp '" + warpName + "' not found!");
            player.sendMessage(ChatColor.YELLOW + "Use /warp to see all available warps.");
            return;
        }

        // Check if player can see this warp (public/private check)
        if (!warp.isPublic() && !warp.getCreatorUUID().equals(player.getUniqueId().toString())) {
            player.sendMessage(ChatColor.RED + "This warp is private!");
            return;
        }

        // Teleport player
        plugin.getTeleportManager().teleportWithWarmup(player, warp.getLocation(),
                ChatColor.GREEN + "Teleporting to warp '" + warpName + "'!");

        // The use count is raised as soon as teleportWithWarmup returns, so it counts requested
        // teleports.
        warp.incrementUses();
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        if (!(sender instanceof Player)) {
            return completions;
        }

        Player player = (Player) sender;

        // Only the first argument is completed; later arguments get an empty list.
        if (args.length == 1) {
            String commandName = command.getName().toLowerCase();

            if (commandName.equals("warp") || commandName.equals("delwarp")) {
                // Add available warps that the player can see
                List<Warp> warps = plugin.getDataManager().getWarps();
                for (Warp warp : warps) {
                    // This is the same visibility rule as in handleWarp, and the prefix match
                    // ignores case on both sides.
                    if (warp.isPublic() || warp.getCreatorUUID().equals(player.getUniqueId().toString())) {
                        if (warp.getName().toLowerCase().startsWith(args[0].toLowerCase())) {
                            completions.add(warp.getName());
                        }
                    }
                }

                // Add "gui" option if no arguments
                if (commandName.equals("warp") && args[0].isEmpty()) {
                    completions.add("gui");
                }
            } else if (commandName.equals("setwarp")) {
                // Suggest common default warp names
                List<String> defaultNames = List.of("spawn", "shop", "market", "farm", "mine", "arena", "pvp");
                for (String name : defaultNames) {
                    // The typed prefix is lowercased before matching, so "Sp" suggests "spawn" for
                    // /setwarp.
                    if (name.startsWith(args[0].toLowerCase())) {
                        completions.add(name);
                    }
                }
            }
        }

        return completions;
    }
}
