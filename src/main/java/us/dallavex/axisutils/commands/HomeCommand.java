/*
 * Serves three commands from one executor, chosen by the command's registered name: sethome,
 * delhome, and any other name, which is handled as home. Homes are counted, stored and looked up
 * through the plugin's data manager. Teleports go through the teleport manager's warmup, and /home
 * with no argument opens a HomeGUI instead. Tab completion offers the sender's own home names for
 * the first argument only.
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
import us.dallavex.axisutils.gui.HomeGUI;
import us.dallavex.axisutils.objects.Home;

public class HomeCommand implements CommandExecutor, TabCompleter {
    private final AxisUtils plugin;

    public HomeCommand(AxisUtils plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "This command can only be used by players!");
            return true;
        }

        Player player = (Player) sender;

        // getName is the registered command name, not the typed label, so any alias reaches the
        // same handler as its command.
        if (command.getName().equalsIgnoreCase("sethome")) {
            handleSetHome(player, args);
        } else if (command.getName().equalsIgnoreCase("delhome")) {
            handleDelHome(player, args);
        } else {
            handleHome(player, args);
        }

        return true;
    }

    private void handleSetHome(Player player, String[] args) {
        // Without an argument the home is named "home", the same name /home home looks up.
        String homeName = args.length > 0 ? args[0] : "home";

        // Check max homes limit, unless an existing home is replaced
        int maxHomes = plugin.getDataManager().getMaxHomes(player);
        // The limit is skipped when a home of that name already exists, so a player at the limit
        // can still re-set it. For example, with a maximum of 3 and 3 homes, /sethome base passes
        // only if base is one of them.
        if (plugin.getDataManager().getHomes(player).size() >= maxHomes
                && plugin.getDataManager().getHome(player, homeName) == null) {
            player.sendMessage(ChatColor.RED + "You have reached the maximum number of homes (" + maxHomes + ")!");
            player.sendMessage(ChatColor.YELLOW + "Use /delhome <name> to remove a home first.");
            return;
        }

        plugin.getDataManager().addHome(player, homeName, player.getLocation());
        player.sendMessage(ChatColor.GREEN + "Home '" + homeName + "' set successfully!");
        player.sendMessage(ChatColor.GRAY + "Use /home " + homeName + " to teleport here.");
    }

    private void handleDelHome(Player player, String[] args) {
        if (args.length == 0) {
            player.sendMessage(ChatColor.RED + "Usage: /delhome <name>");
            return;
        }

        // removeHome's boolean tells whether a home of that name was found.
        if (!plugin.getDataManager().removeHome(player, args[0])) {
            player.sendMessage(ChatColor.RED + "Home '" + args[0] + "' not found!");
            return;
        }

        player.sendMessage(ChatColor.GREEN + "Home '" + args[0] + "' deleted!");
    }

    private void handleHome(Player player, String[] args) {
        if (args.length == 0) {
            // Open home GUI
            new HomeGUI(plugin, player).open();
            return;
        }

        // Only the first argument is used, and extra words are ignored.
        Home home = plugin.getDataManager().getHome(player, args[0]);
        if (home == null) {
            player.sendMessage(ChatColor.RED + "Home '" + args[0] + "' not found!");
            player.sendMessage(ChatColor.YELLOW + "Use /home to see all your homes.");
            return;
        }

        // The success text is handed to teleportWithWarmup rather than sent from here.
        plugin.getTeleportManager().teleportWithWarmup(player, home.getLocation(),
                ChatColor.GREEN + "Teleported to home '" + home.getName() + "'!");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        if (!(sender instanceof Player) || args.length != 1) {
            return completions;
        }

        for (Home home : plugin.getDataManager().getHomes((Player) sender)) {
            // The prefix match ignores case, but each home is suggested with its name in its own
            // case.
            if (home.getName().toLowerCase().startsWith(args[0].toLowerCase())) {
                completions.add(home.getName());
            }
        }

        return completions;
    }
}
