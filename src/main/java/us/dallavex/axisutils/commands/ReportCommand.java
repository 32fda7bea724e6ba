/*
 * Files a report against an online player: the first argument must name that player exactly, and
 * the remaining arguments form the reason. Each report is appended to reports.yml under the next
 * number, and the file is reloaded and rewritten per report. The report is then shown to every
 * online holder of axisutils.admin.
 */
package us.dallavex.axisutils.commands;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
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

public class ReportCommand implements CommandExecutor, TabCompleter {
    private final AxisUtils plugin;
    private final File reportsFile;

    public ReportCommand(AxisUtils plugin) {
        this.plugin = plugin;
        this.reportsFile = new File(plugin.getDataFolder(), "reports.yml");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "This command can only be used by players!");
            return true;
        }

        Player player = (Player) sender;

        // At least two arguments are needed: a target and a reason of one word or more.
        if (args.length < 2) {
            player.sendMessage(ChatColor.RED + "Usage: /report <player> <reason>");
            return true;
        }

        // getPlayerExact matches only a full name of an online player, so partial or offline names
        // are rejected. Reporting oneself is not checked.
        Player reported = Bukkit.getPlayerExact(args[0]);
        if (reported == null) {
            player.sendMessage(ChatColor.RED + "Player '" + args[0] + "' is not online!");
            return true;
        }

        // The reason joins the arguments from index 1 onward. For "/report Steve spam in chat",
        // the reason is "spam in chat".
        String reason = String.join(" ", Arrays.copyOfRange(args, 1, args.length));

        // Keep the report in reports.yml
        YamlConfiguration reports = YamlConfiguration.loadConfiguration(reportsFile);
        // Entries are numbered by top-level key count plus one, so with two reports on file the
        // new one is stored under 3.
        String path = (reports.getKeys(false).size() + 1) + ".";
        reports.set(path + "reporter", player.getName());
        reports.set(path + "reported", reported.getName());
        reports.set(path + "reason", reason);
        reports.set(path + "time", System.currentTimeMillis());

        // A failed save is only logged. The reporter is still thanked and staff still see the
        // report.
        try {
            reports.save(reportsFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save reports data!");
            e.printStackTrace();
        }

        player.sendMessage(ChatColor.GREEN + "Thank you! Your report about " + reported.getName() + " has been sent to the staff.");

        for (Player online : Bukkit.getOnlinePlayers()) {
            if (online.hasPermission("axisutils.admin")) {
                online.sendMessage(ChatColor.RED + "[Report] " + ChatColor.YELLOW + player.getName() + " reported "
                        + reported.getName() + ": " + ChatColor.WHITE + reason);
            }
        }

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        // Online names are suggested for the first argument only, matched by prefix without regard
        // to case.
        if (args.length == 1) {
            for (Player online : Bukkit.getOnlinePlayers()) {
                if (online.getName().toLowerCase().startsWith(args[0].toLowerCase())) {
                    completions.add(online.getName());
                }
            }
        }

        return completions;
    }
}
