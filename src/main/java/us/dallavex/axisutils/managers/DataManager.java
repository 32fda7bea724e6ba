/*
 * Keeps homes, warps, teams and player display names in memory maps and mirrors them to four YAML
 * files in the plugin data folder. The constructor first creates the folder and file handles, then
 * loads each file, then schedules a repeating saveAll, so the File fields are set before any load
 * or save touches them. Each save builds a new configuration from the in-memory map, plus the raw
 * sections of homes and warps whose world was not loaded at read time, and overwrites the whole
 * file. Mutating methods such as addHome, removeWarp or saveTeam rewrite their own file at once.
 * Death and back locations are held only in memory.
 */
package us.dallavex.axisutils.managers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

import us.dallavex.axisutils.AxisUtils;
import us.dallavex.axisutils.objects.Home;
import us.dallavex.axisutils.objects.Team;
import us.dallavex.axisutils.objects.Warp;

public class DataManager {
    
    private final AxisUtils plugin;
    /**
     * Per-player home lists, filled by loadHomes and addHome. Lookups compare home names ignoring
     * case. A player whose section held no loadable homes still gets an empty list.
     */
    private final Map<UUID, List<Home>> playerHomes;
    /**
     * Keyed by the lowercased warp name, while each Warp keeps the name as typed, which is the
     * name used as the path in warps.yml.
     */
    private final Map<String, Warp> warps;
    /**
     * Keyed by team.getId(); finding a player's team means scanning every value.
     */
    private final Map<UUID, Team> teams;
    /**
     * Not written to any file, so it is empty after each restart.
     */
    private final Map<UUID, Location> deathLocations;
    private final Map<UUID, Location> backLocations;
    /**
     * Only this map is persisted to players.yml.
     */
    private final Map<UUID, String> playerDisplayNames;
    /**
     * Home keys take the form "uuid.homeName" and warp keys are the warp name as read, so
     * saveHomes and saveWarps write each raw section back to the same path.
     */
    private final Map<String, Object> unloadedHomes, unloadedWarps; // Entries whose world is not loaded, kept as read
    
    private File homesFile, warpsFile, teamsFile, playersFile;
    
    public DataManager(AxisUtils plugin) {
        this.plugin = plugin;
        this.playerHomes = new HashMap<>();
        this.warps = new HashMap<>();
        this.teams = new HashMap<>();
        this.deathLocations = new HashMap<>();
        this.backLocations = new HashMap<>();
        this.playerDisplayNames = new HashMap<>();
        this.unloadedHomes = new HashMap<>();
        this.unloadedWarps = new HashMap<>();
        
        // Order matters: loading reads the File fields set by setupFiles, and the timer calls
        // saveAll, which uses both the files and the loaded maps.
        setupFiles();
        loadData();
        scheduleAutoSave();
    }
    
    private void setupFiles() {
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }
        
        homesFile = new File(plugin.getDataFolder(), "homes.yml");
        warpsFile = new File(plugin.getDataFolder(), "warps.yml");
        teamsFile = new File(plugin.getDataFolder(), "teams.yml");
        playersFile = new File(plugin.getDataFolder(), "players.yml");
    }
    
    private void loadData() {
        loadHomes();
        loadWarps();
        loadTeams();
        loadPlayers();
    }
    
    public void saveAll() {
        saveHomes();
        saveWarps();
        saveTeams();
        savePlayers();
    }
    
    private void scheduleAutoSave() {
        // The config value is in seconds and a tick is a twentieth of a second: the default 300
        // becomes 6000 ticks, so the first save runs 6000 ticks after startup and again every 6000
        // ticks after that. A value of 0 or less schedules nothing.
        int autoSaveInterval = plugin.getConfig().getInt("data.autosave-interval", 300) * 20; // Convert to ticks
        if (autoSaveInterval > 0) {
            Bukkit.getScheduler().runTaskTimer(plugin, this::saveAll, autoSaveInterval, autoSaveInterval);
            plugin.getLogger().info("Auto-save scheduled every " + (autoSaveInterval / 20) + " seconds");
        }
    }
    
    // Homes management
    private void loadHomes() {
        // A missing file is created empty and nothing is loaded. If creation fails this is only
        // logged, and the next save tries to write the file anyway.
        if (!homesFile.exists()) {
            try {
                homesFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Could not create homes.yml!");
            }
            return;
        }
        
        YamlConfiguration config = YamlConfiguration.loadConfiguration(homesFile);

        // Top-level keys are player UUID strings. A key that UUID.fromString rejects throws
        // IllegalArgumentException, which the catch below turns into a warning that skips only
        // that player.
        for (String playerUUID : config.getKeys(false)) {
            try {
                UUID uuid = UUID.fromString(playerUUID);
                List<Home> homes = new ArrayList<>();

                // A valid UUID key whose value is not a section still gets an empty home list.
                if (config.isConfigurationSection(playerUUID)) {
                    for (String homeName : config.getConfigurationSection(playerUUID).getKeys(false)) {
                        String path = playerUUID + "." + homeName + ".";

                        String worldName = config.getString(path + "world");
                        // A home with no world field is skipped and kept nowhere, so the next
                        // saveHomes leaves it out of homes.yml.
                        if (worldName == null) {
                            plugin.getLogger().warning("Home " + homeName + " for player " + playerUUID + " has null world, skipping.");
                            continue;
                        }

                        // Bukkit.getWorld returns null for a world that is not loaded. The
                        // Location is built anyway and its world is checked just below.
                        Location location = new Location(
                            Bukkit.getWorld(worldName),
                            config.getDouble(path + "x"),
                            config.getDouble(path + "y"),
                            config.getDouble(path + "z"),
                            (float) config.getDouble(path + "yaw", 0),
                            (float) config.getDouble(path + "pitch", 0)
                        );

                        if (location.getWorld() == null) {
                            plugin.getLogger().warning("World '" + worldName + "' for home " + homeName + " is not loaded, keeping it in homes.yml.");
                            // The raw section is kept instead of a Home, so the entry survives the
                            // next saveHomes even though it cannot be used now.
                            unloadedHomes.put(playerUUID + "." + homeName, config.get(playerUUID + "." + homeName));
                            continue;
                        }

                        OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(uuid);
                        Home home = new Home(homeName, offlinePlayer, location);
                        home.setDisplayName(config.getString(path + "displayName", homeName));
                        // A home without a "created" value gets the time of this load, and the
                        // next save writes that time into the file.
                        home.setCreationTime(config.getLong(path + "created", System.currentTimeMillis()));

                        homes.add(home);
                    }
                }

                playerHomes.put(uuid, homes);
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Invalid UUID in homes.yml: " + playerUUID);
            }
        }
    }

    private void saveHomes() {
        // A new, empty configuration, so homes removed from memory disappear from the file on the
        // next write.
        YamlConfiguration config = new YamlConfiguration();
        // Unloaded entries go in first. A loaded home with the same player and name is written
        // over them, because its values are set afterwards under the same path.
        unloadedHomes.forEach(config::set);
        
        for (Map.Entry<UUID, List<Home>> entry : playerHomes.entrySet()) {
            String playerUUID = entry.getKey().toString();
            for (Home home : entry.getValue()) {
                String path = playerUUID + "." + home.getName() + ".";
                // Check for null world before accessing
                if (home.getLocation().getWorld() == null) {
                    plugin.getLogger().warning("Home " + home.getName() + " has null world, skipping save.");
                    continue;
                }
                config.set(path + "world", home.getLocation().getWorld().getName());
                config.set(path + "x", home.getLocation().getX());
                config.set(path + "y", home.getLocation().getY());
                config.set(path + "z", home.getLocation().getZ());
                config.set(path + "yaw", home.getLocation().getYaw());
                config.set(path + "pitch", home.getLocation().getPitch());
                config.set(path + "displayName", home.getDisplayName());
                config.set(path + "created", home.getCreationTime());
            }
        }
        
        try {
            config.save(homesFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save homes data!");
            e.printStackTrace();
        }
    }
    
    public void addHome(Player player, String name, Location location) {
        UUID uuid = player.getUniqueId();
        // For a player with no list yet, the new list is only stored by the put below.
        List<Home> homes = playerHomes.getOrDefault(uuid, new ArrayList<>());
        
        // Remove existing home with same name
        homes.removeIf(home -> home.getName().equalsIgnoreCase(name));
        // Drops any raw unloaded entry under this player and name, so the new home takes its place
        // in homes.yml.
        unloadedHomes.remove(uuid + "." + name);
        
        // Add new home
        homes.add(new Home(name, player, location));
        playerHomes.put(uuid, homes);
        
        // Rewrites the whole homes file on every add.
        saveHomes();
    }
    
    /**
     * Matches ignoring case and returns the first hit. Returns null when the player has no list or
     * no home has that name.
     */
    public Home getHome(Player player, String name) {
        List<Home> homes = playerHomes.get(player.getUniqueId());
        if (homes == null) return null;
        
        return homes.stream()
                .filter(home -> home.getName().equalsIgnoreCase(name))
                .findFirst()
                .orElse(null);
    }
    
    /**
     * For a known player this returns the live list held here. For an unknown player it returns a
     * new empty list that is not stored, so changes to it are lost.
     */
    public List<Home> getHomes(Player player) {
        return playerHomes.getOrDefault(player.getUniqueId(), new ArrayList<>());
    }
    
    /**
     * Removes every home whose name matches ignoring case, and saves only when something was
     * removed. Raw entries in unloadedHomes are not touched.
     */
    public boolean removeHome(Player player, String name) {
        List<Home> homes = playerHomes.get(player.getUniqueId());
        if (homes == null) return false;
        
        boolean removed = homes.removeIf(home -> home.getName().equalsIgnoreCase(name));
        if (removed) {
            saveHomes();
        }
        return removed;
    }
    
    /**
     * The highest granted permission from axisutils.homes.1 to .10 replaces the default, even when
     * it is lower, and the result is then capped by homes.max-homes. Example: with a default of 3
     * and the permissions homes.2 and homes.5, base becomes 5, and min(5, 10) gives 5. A player
     * with only homes.1 gets 1.
     */
    public int getMaxHomes(Player player) {
        int base = plugin.getConfig().getInt("homes.default-limit", 3);
        
        // Check for permission-based limits
        for (int i = 1; i <= 10; i++) {
            if (player.hasPermission("axisutils.homes." + i)) {
                base = i;
            }
        }
        
        return Math.min(base, plugin.getConfig().getInt("homes.max-homes", 10));
    }
    
    // Warps management
    private void loadWarps() {
        if (!warpsFile.exists()) {
            try {
                warpsFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Could not create warps.yml!");
            }
            return;
        }
        
        YamlConfiguration config = YamlConfiguration.loadConfiguration(warpsFile);
        
        // Top-level keys are warp names as stored.
        for (String warpName : config.getKeys(false)) {
            String path = warpName + ".";

            String creatorUUID = config.getString(path + "creator");
            String worldName = config.getString(path + "world");

            // An entry without a creator or world is skipped and kept nowhere, so it is left out
            // of warps.yml on the next save.
            if (creatorUUID == null || worldName == null) {
                plugin.getLogger().warning("Warp " + warpName + " has null creator or world, skipping.");
                continue;
            }

            try {
                Location location = new Location(
                    Bukkit.getWorld(worldName),
                    config.getDouble(path + "x"),
                    config.getDouble(path + "y"),
                    config.getDouble(path + "z"),
                    (float) config.getDouble(path + "yaw", 0),
                    (float) config.getDouble(path + "pitch", 0)
                );

                if (location.getWorld() == null) {
                    plugin.getLogger().warning("World '" + worldName + "' for warp " + warpName + " is not loaded, keeping it in warps.yml.");
                    // Stored under the original name, so saveWarps writes it back unchanged.
                    unloadedWarps.put(warpName, config.get(warpName));
                    continue;
                }

                // A malformed creator UUID throws here, and the catch below skips this warp.
                OfflinePlayer creator = Bukkit.getOfflinePlayer(UUID.fromString(creatorUUID));
                Warp warp = new Warp(warpName, creator, location);
                warp.setDescription(config.getString(path + "description", "A warp point"));
                warp.setPublic(config.getBoolean(path + "public", true));
                warp.setCreationTime(config.getLong(path + "created", System.currentTimeMillis()));
                warp.setUsageCount(config.getInt(path + "uses", 0));

                // Names that differ only in case share one key, and the one read later wins.
                warps.put(warpName.toLowerCase(), warp);
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Invalid UUID for warp " + warpName + ": " + creatorUUID);
            }
        }
    }
    
    private void saveWarps() {
        YamlConfiguration config = new YamlConfiguration();
        unloadedWarps.forEach(config::set);
        
        for (Warp warp : warps.values()) {
            // The path uses the name as typed, not the lowercased map key.
            String path = warp.getName() + ".";
            // Check for null world before accessing
            if (warp.getLocation().getWorld() == null) {
                plugin.getLogger().warning("Warp " + warp.getName() + " has null world, skipping save.");
                continue;
            }
            config.set(path + "creator", warp.getCreatorUUID());
            config.set(path + "world", warp.getLocation().getWorld().getName());
            config.set(path + "x", warp.getLocation().getX());
            config.set(path + "y", warp.getLocation().getY());
            config.set(path + "z", warp.getLocation().getZ());
            config.set(path + "yaw", warp.getLocation().getYaw());
            config.set(path + "pitch", warp.getLocation().getPitch());
            config.set(path + "description", warp.getDescription());
            config.set(path + "public", warp.isPublic());
            config.set(path + "created", warp.getCreationTime());
            config.set(path + "uses", warp.getUsageCount());
        }
        
        try {
            config.save(warpsFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save warps data!");
            e.printStackTrace();
        }
    }
    
    public void addWarp(String name, Player creator, Location location) {
        // Replaces any loaded warp whose name matches ignoring case.
        warps.put(name.toLowerCase(), new Warp(name, creator, location));
        // Drops a raw unloaded entry stored under exactly this name, so the new warp's values take
        // its place in warps.yml.
        unloadedWarps.remove(name);
        saveWarps();
    }
    
    public Warp getWarp(String name) {
        return warps.get(name.toLowerCase());
    }
    
    public List<Warp> getWarps() {
        // A copy, so the caller can change the list without changing the map.
        return new ArrayList<>(warps.values());
    }
    
    public List<Warp> getPublicWarps() {
        // Stream.toList gives an unmodifiable list.
        return warps.values().stream()
                .filter(Warp::isPublic)
                .toList();
    }
    
    public boolean removeWarp(String name) {
        // Matches ignoring case. Only loaded warps can be removed this way; entries held in
        // unloadedWarps stay in the file.
        boolean removed = warps.remove(name.toLowerCase()) != null;
        if (removed) {
            saveWarps();
        }
        return removed;
    }
    
    // Teams management
    private void loadTeams() {
        if (!teamsFile.exists()) {
            try {
                teamsFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Could not create teams.yml!");
            }
            return;
        }
        
        YamlConfiguration config = YamlConfiguration.loadConfiguration(teamsFile);
        
        // The key is used only for log messages and is never parsed. The team's id comes from the
        // newly built Team object.
        for (String teamId : config.getKeys(false)) {
            try {
                String path = teamId + ".";

                String tag = config.getString(path + "tag");
                String name = config.getString(path + "name");
                String leaderUUID = config.getString(path + "leader");
                String colorName = config.getString(path + "color", "GREEN");

                // Teams without a tag, name or leader are skipped and are left out of teams.yml on
                // the next saveTeams.
                if (tag == null || name == null || leaderUUID == null) {
                    plugin.getLogger().warning("Team with ID " + teamId + " has missing data, skipping.");
                    continue;
                }

                // A malformed leader UUID throws IllegalArgumentException, which skips the whole
                // team through the outer catch.
                OfflinePlayer leader = Bukkit.getOfflinePlayer(UUID.fromString(leaderUUID));
                Team team = new Team(tag, name, leader);

                // Set color first, then add members and settings
                try {
                    // The name is uppercased first, so "red" and "RED" both work. An unknown name
                    // falls back to GREEN.
                    team.setColor(ChatColor.valueOf(colorName.toUpperCase()));
                } catch (IllegalArgumentException e) {
                    // If color is invalid, use default green color
                    team.setColor(ChatColor.GREEN);
                }

                // Load members
                List<String> members = config.getStringList(path + "members");
                // Bad member entries are skipped one at a time, and the valid ones are kept.
                for (String memberUUID : members) {
                    try {
                        team.getMembers().add(UUID.fromString(memberUUID));
                    } catch (IllegalArgumentException e) {
                        plugin.getLogger().warning("Invalid member UUID in team " + teamId + ": " + memberUUID);
                    }
                }

                // Load settings
                if (config.isConfigurationSection(path + "settings")) {
                    // Each setting is read with getBoolean, which gives false for a missing or
                    // non-boolean value.
                    for (String setting : config.getConfigurationSection(path + "settings").getKeys(false)) {
                        team.getSettings().put(setting, config.getBoolean(path + "settings." + setting));
                    }
                }

                teams.put(team.getId(), team);
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Invalid team ID in teams.yml: " + teamId);
            }
        }
    }
    
    private void saveTeams() {
        YamlConfiguration config = new YamlConfiguration();
        
        for (Team team : teams.values()) {
            String path = team.getId().toString() + ".";
            config.set(path + "tag", team.getTag());
            config.set(path + "name", team.getName());
            config.set(path + "leader", team.getLeader().toString());
            config.set(path + "color", team.getColor().name());
            
            List<String> members = new ArrayList<>();
            for (UUID member : team.getMembers()) {
                members.add(member.toString());
            }
            config.set(path + "members", members);
            
            // Save team settings
            for (Map.Entry<String, Boolean> setting : team.getSettings().entrySet()) {
                // Saved under "settings.", the same section loadTeams reads back.
                config.set(path + "settings." + setting.getKey(), setting.getValue());
            }
        }
        
        try {
            config.save(teamsFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save teams data!");
            e.printStackTrace();
        }
    }
    
    public void createTeam(String tag, String name, Player leader) {
        // No check is made against existing tags, names or memberships before the team is stored.
        Team team = new Team(tag, name, leader);
        teams.put(team.getId(), team);
        saveTeams();
    }
    
    public Team getPlayerTeam(UUID playerId) {
        // A linear scan over all teams, run on every name format and scoreboard refresh. It
        // returns the first team in HashMap order whose isMember accepts the id, or null if none
        // does.
        return teams.values().stream()
                .filter(team -> team.isMember(playerId))
                .findFirst()
                .orElse(null);
    }

    /**
     * A live view of the map. Removing an item through it changes memory but not the file until
     * the next save.
     */
    public Collection<Team> getAllTeams() {
        return teams.values();
    }

    public Team getTeamById(UUID teamId) {
        return teams.get(teamId);
    }

    /**
     * Matches either the name or the tag, ignoring case. If several teams match, the first in map
     * order wins.
     */
    public Team getTeam(String teamName) {
        return teams.values().stream()
                .filter(team -> team.getName().equalsIgnoreCase(teamName) || 
                               team.getTag().equalsIgnoreCase(teamName))
                .findFirst()
                .orElse(null);
    }

    /**
     * Call this after changing a team, so the change reaches teams.yml now and not only at the
     * next autosave.
     */
    public void saveTeam(Team team) {
        teams.put(team.getId(), team);
        saveTeams();
    }

    public void disbandTeam(Team team) {
        teams.remove(team.getId());
        saveTeams();
    }
    
    // Player data management
    private void loadPlayers() {
        if (!playersFile.exists()) {
            try {
                playersFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Could not create players.yml!");
            }
            return;
        }
        
        YamlConfiguration config = YamlConfiguration.loadConfiguration(playersFile);
        
        // Entries without a displayName are ignored, and a bad UUID key only logs a warning.
        for (String playerUUID : config.getKeys(false)) {
            try {
                UUID uuid = UUID.fromString(playerUUID);
                String displayName = config.getString(playerUUID + ".displayName");
                if (displayName != null) {
                    playerDisplayNames.put(uuid, displayName);
                }
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Invalid UUID in players.yml: " + playerUUID);
            }
        }
    }
    
    private void savePlayers() {
        YamlConfiguration config = new YamlConfiguration();
        
        for (Map.Entry<UUID, String> entry : playerDisplayNames.entrySet()) {
            config.set(entry.getKey().toString() + ".displayName", entry.getValue());
        }
        
        try {
            config.save(playersFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save players data!");
            e.printStackTrace();
        }
    }
    
    public String getPlayerDisplayName(UUID playerId) {
        return playerDisplayNames.get(playerId);
    }
    
    /**
     * Rewrites players.yml on every call.
     */
    public void setPlayerDisplayName(UUID playerId, String displayName) {
        playerDisplayNames.put(playerId, displayName);
        savePlayers();
    }
    
    public void setDeathLocation(Player player, Location location) {
        deathLocations.put(player.getUniqueId(), location);
    }
    
    public Location getDeathLocation(Player player) {
        return deathLocations.get(player.getUniqueId());
    }
    
    public void setBackLocation(Player player, Location location) {
        backLocations.put(player.getUniqueId(), location);
    }
    
    public Location getBackLocation(Player player) {
        return backLocations.get(player.getUniqueId());
    }
    
    // Name and chat formatting utilities
    public String getFormattedPlayerName(Player player) {
        // A stored display name is preferred over the account name, and an empty one counts as
        // none. Team members get the formatted tag, a space and the team color. Players without a
        // team get gray. Each result ends with RESET.
        Team team = getPlayerTeam(player.getUniqueId());
        String displayName = getPlayerDisplayName(player.getUniqueId());
        
        if (team != null) {
            if (displayName != null && !displayName.isEmpty()) {
                return team.getFormattedTag() + " " + team.getColor() + displayName + ChatColor.RESET;
            } else {
                return team.getFormattedTag() + " " + team.getColor() + player.getName() + ChatColor.RESET;
            }
        } else {
            if (displayName != null && !displayName.isEmpty()) {
                return ChatColor.GRAY + displayName + ChatColor.RESET;
            } else {
                return ChatColor.GRAY + player.getName() + ChatColor.RESET;
            }
        }
    }
    
    public String getChatFormat(Player player, String message) {
        Team team = getPlayerTeam(player.getUniqueId());
        String prefix = "";
        
        if (team != null) {
            prefix = team.getFormattedTag() + " ";
        }
        
        // The message is appended as given, after a white colon and space, with no escaping.
        return prefix + getFormattedPlayerName(player) + ChatColor.WHITE + ": " + message;
    }
    
    public void onDisable() {
        // Writes all four files one more time at shutdown, outside the timer.
        saveAll();
        plugin.getLogger().info("All data saved successfully.");
    }
}
