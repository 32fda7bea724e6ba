// Stand-in for the Spigot 1.21 API, written for AxisUtils (stubs/): not Bukkit's code.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.generator.WorldInfo;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

/** The server: its worlds, players, scheduler, events and the one plug-in it runs. */
public class Server {
    private final List<String> output = new ArrayList<>();
    private final PrintStream echo;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Object> permissionDefaults = new HashMap<>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private JavaPlugin plugin;

    /** A server with the default world "world": flat ground, its grass at y 64. Lines it shows go to echo too, when given. */
    public Server(PrintStream echo) {
        this.echo = echo;
        Bukkit.setServer(this);
        createWorld(new WorldCreator("world").generator(new ChunkGenerator() {
            @Override
            public void generateNoise(WorldInfo worldInfo, Random random, int chunkX, int chunkZ, ChunkData chunkData) {
                chunkData.setRegion(0, -64, 0, 16, -63, 16, Material.BEDROCK);
                chunkData.setRegion(0, -63, 0, 16, 61, 16, Material.STONE);
                chunkData.setRegion(0, 61, 0, 16, 64, 16, Material.DIRT);
                chunkData.setRegion(0, 64, 0, 16, 65, 16, Material.GRASS_BLOCK);
            }
        }));
    }

    public void print(String line) {
        output.add(line);
        if (echo != null) {
            echo.println(line);
        }
    }

    /** Every line the server has shown: messages, titles, inventories, chat, deaths and the log. */
    public List<String> getOutput() {
        return output;
    }

    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin(ClassLoader loader, File pluginsFolder) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of())).forEach((name, info) ->
                commands.put(name.toLowerCase(), new PluginCommand(name, info == null ? null : (String) info.get("usage"))));
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of())).forEach((name, info) ->
                permissionDefaults.put(name, info.get("default")));
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(name, new File(pluginsFolder, name), commands);
        print("[" + name + "] Enabling " + name + " v" + description.get("version"));
        plugin.onEnable();
        return plugin;
    }

    public void shutdown() {
        print("[" + plugin.getName() + "] Disabling " + plugin.getName());
        plugin.onDisable();
        scheduler.cancelTasks(plugin);
    }

    public boolean hasDefaultPermission(Player player, String permission) {
        // Only true, false and not op are read here; other spellings that Bukkit reads as not-op,
        // such as notop or !op, fall through to the op check.
        return switch (String.valueOf(permissionDefaults.getOrDefault(permission, "op")).toLowerCase()) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !player.isOp();
            default -> player.isOp();
        };
    }

    public boolean dispatchCommand(Player sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        PluginCommand command = commands.get(parts[0].toLowerCase());
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            // The command's plugin.yml permission is never tested before the executor runs, unlike
            // Bukkit's PluginCommand.
            if (!command.getExecutor().onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length)) && command.getUsage() != null) {
                sender.sendMessage(command.getUsage().replace("<command>", parts[0]));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
        }
        return true;
    }

    public List<String> tabComplete(Player sender, String commandLine) {
        String[] parts = commandLine.split(" ", -1);
        PluginCommand command = commands.get(parts[0].toLowerCase());
        if (command == null) {
            return List.of();
        }
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        List<String> completions = command.getTabCompleter() == null ? null : command.getTabCompleter().onTabComplete(sender, command, parts[0], args);
        String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase();
        return completions != null ? completions : getOnlinePlayers().stream().map(Player::getName).filter(name -> name.toLowerCase().startsWith(last)).toList();
    }

    /** The player of that name, known from now on; offline until joined. */
    public Player player(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return players.computeIfAbsent(id, key -> new Player(id, name, getWorld("world").getSpawnLocation()));
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public World createWorld(WorldCreator creator) {
        return worlds.computeIfAbsent(creator.name(), name -> new World(name, creator.generator()));
    }

    public Collection<? extends Player> getOnlinePlayers() {
        // Returns a fresh snapshot list on each call, where Bukkit returns a reused view of the
        // online players.
        return players.values().stream().filter(Player::isOnline).toList();
    }

    public Player getPlayer(UUID id) {
        Player player = players.get(id);
        return player != null && player.isOnline() ? player : null;
    }

    public Player getPlayerExact(String name) {
        return getOnlinePlayers().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        return players.containsKey(id) ? players.get(id) : new OfflinePlayer(id, null);
    }
}
