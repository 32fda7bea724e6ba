/*
 * Records a player's feature idea by joining all arguments with spaces and appending it as a
 * numbered entry to features.yml in the plugin data folder. The idea is then echoed to every
 * online player holding axisutils.admin. The file is loaded fresh and rewritten on each call, so
 * apart from the file path nothing is kept between calls.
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

public class FeatureCommand implements CommandExecutor, TabCompleter {
    private final AxisUtils plugin;
    private final File featuresFile;

    public FeatureCommand(AxisUtils plugin) {
        this.plugin = plugin;
        this.featuresFile = new File(plugin.getDataFolder(), "features.yml");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "This command can only be used by players!");
            return true;
        }

        Player player = (Player) sender;

        if (args.length == 0) {
            player.sendMessage(ChatColor.RED + "Usage: /feature <idea>");
            return true;
        }

        String idea = String.join(" ", args);

        // Keep the request in features.yml
        YamlConfiguration features = YamlConfiguration.loadConfiguration(featuresFile);
        // New entries are keyed by the count of top-level keys plus one. With entries 1 and 2 on
        // file, the new one goes under 3, as 3.player, 3.text and 3.time.
        String path = (features.getKeys(false).size() + 1) + ".";
        features.set(path + "player", player.getName());
        features.set(path + "text", idea);
        // The time is stored as epoch milliseconds.
        features.set(path + "time", System.currentTimeMillis());

        // A failed save is only logged. The player is still thanked and admins are still notified,
        // so an idea can reach staff chat without being on file.
        try {
            features.save(featuresFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save feature requests!");
            e.printStackTrace();
        }

        player.sendMessage(ChatColor.GREEN + "Thank you! Your feature request has been sent to the staff.");

        for (Player online : Bukkit.getOnlinePlayers()) {
            if (online.hasPermission("axisutils.admin")) {
                online.sendMessage(ChatColor.AQUA + "[Feature] " + ChatColor.YELLOW + player.getName() + ": " + ChatColor.WHITE + idea);
            }
        }

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return new ArrayList<>();
    }
}
