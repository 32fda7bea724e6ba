/*
 * Bootstraps the plugin: on enable it loads the default config, loads or creates a flat creative
 * world from a layered chunk generator, builds the shared managers and command objects, binds them
 * to their command names, and registers the two event listeners. The managers are created before
 * the commands because command constructors fetch them through this class's getters; BackCommand,
 * for example, reads getDataManager() when it is constructed. The getters and the static
 * getInstance() hand these shared objects to the rest of the plugin, and on disable the data
 * manager saves everything.
 */
package us.dallavex.axisutils;

import org.bukkit.Bukkit;
import org.bukkit.WorldCreator;
import org.bukkit.plugin.java.JavaPlugin;

import us.dallavex.axisutils.commands.AdminCommand;
import us.dallavex.axisutils.commands.BackCommand;
import us.dallavex.axisutils.commands.CreativeCommand;
import us.dallavex.axisutils.commands.FeatureCommand;
import us.dallavex.axisutils.commands.HomeCommand;
import us.dallavex.axisutils.commands.ReportCommand;
import us.dallavex.axisutils.commands.RoleCommand;
import us.dallavex.axisutils.commands.TPACommand;
import us.dallavex.axisutils.commands.TeamCommand;
import us.dallavex.axisutils.commands.WarpCommand;
import us.dallavex.axisutils.gui.GUIListener;
import us.dallavex.axisutils.listeners.PlayerListener;
import us.dallavex.axisutils.managers.DataManager;
import us.dallavex.axisutils.managers.ScoreboardManager;
import us.dallavex.axisutils.managers.TeamManager;
import us.dallavex.axisutils.managers.TeleportManager;

public class AxisUtils extends JavaPlugin {
    
    /**
     * Set in onEnable and handed out by getInstance(); it stays null until the server enables the
     * plugin.
     */
    private static AxisUtils instance;
    private DataManager dataManager;
    private TeleportManager teleportManager;
    private TeamManager teamManager;
    private ScoreboardManager scoreboardManager;
    private GUIListener guiListener;
    private PlayerListener playerListener;
    private RoleCommand roleCommand;
    private AdminCommand adminCommand;
    private ReportCommand reportCommand;
    private FeatureCommand featureCommand;
    private CreativeCommand creativeCommand;
    
    @Override
    public void onEnable() {
        // Assigned first so that getInstance() already returns this plugin to any code that runs
        // during the rest of onEnable, including the constructors below.
        instance = this;
        
        // Save default config
        saveDefaultConfig();
        
        // Load or create the creative world
        String creativeWorldName = getConfig().getString("creative-world", "AxisUtils_CreativeWorld");
        getLogger().info("Loading/Creating creative world: " + creativeWorldName + "...");
        
        // The name comes from the creative-world config key, with the same default that
        // CreativeCommand and BackCommand use, so all three refer to one world.
        WorldCreator creativeWorld = new WorldCreator(creativeWorldName);
        creativeWorld.type(org.bukkit.WorldType.FLAT);
        creativeWorld.generateStructures(false);
        
        // Custom generator for a simple grass world
        creativeWorld.generator(new org.bukkit.generator.ChunkGenerator() {
            @Override
            public void generateNoise(org.bukkit.generator.WorldInfo worldInfo, java.util.Random random, int chunkX, int chunkZ, ChunkData chunkData) {
                // Layers stack upward from the world's minimum height, and each region's upper
                // bound is exclusive. With a minimum of -64 this gives bedrock at -64, stone from
                // -63 to -54, dirt at -53 and -52, and grass at -51, filling the whole 16 by 16
                // chunk.
                int y = worldInfo.getMinHeight();
                chunkData.setRegion(0, y, 0, 16, y + 1, 16, org.bukkit.Material.BEDROCK);
                chunkData.setRegion(0, y + 1, 0, 16, y + 11, 16, org.bukkit.Material.STONE);
                chunkData.setRegion(0, y + 11, 0, 16, y + 13, 16, org.bukkit.Material.DIRT);
                chunkData.setRegion(0, y + 13, 0, 16, y + 14, 16, org.bukkit.Material.GRASS_BLOCK);
            }
        });
        
        // createWorld loads the world if it already exists and generates it otherwise. It runs
        // before the commands are built, so /creative can later find the world by name.
        Bukkit.createWorld(creativeWorld);
        getLogger().info("Creative world loaded successfully!");
        
        // Initialize managers
        dataManager = new DataManager(this);
        teleportManager = new TeleportManager(this);
        teamManager = new TeamManager(this);
        scoreboardManager = new ScoreboardManager(this);
        guiListener = new GUIListener(this);
        playerListener = new PlayerListener(this);
        roleCommand = new RoleCommand(this);
        // RoleCommand has to be constructed before this line because AdminCommand receives that
        // same instance rather than creating its own.
        adminCommand = new AdminCommand(this, roleCommand);
        reportCommand = new ReportCommand(this);
        featureCommand = new FeatureCommand(this);
        creativeCommand = new CreativeCommand(this);
        
        // Register commands
        registerCommands();
        
        // Register listeners
        getServer().getPluginManager().registerEvents(playerListener, this);
        // The listener objects registered here are the same ones returned by getPlayerListener()
        // and getGUIListener(), so code that reaches them through the getters works on the live
        // listeners.
        getServer().getPluginManager().registerEvents(guiListener, this);
        
        getLogger().info("AxisUtils v1.0.0 has been enabled!");
    }
    
    @Override
    public void onDisable() {
        // Save all data
        dataManager.saveAll();
        
        getLogger().info("AxisUtils has been disabled!");
    }
    
    /**
     * Each block first checks getCommand for null, because Bukkit returns null for a name that
     * plugin.yml does not declare; such a command is skipped instead of failing the whole enable.
     * Home, warp, TPA, back and team get a new executor object for each command name, so those
     * instances share nothing through their own fields. Role, admin, report, feature and creative
     * instead reuse the single instances created in onEnable and exposed through the getters.
     */
    private void registerCommands() {
        // Home commands
        if (getCommand("home") != null) {
            HomeCommand homeCommand = new HomeCommand(this);
            getCommand("home").setExecutor(homeCommand);
            getCommand("home").setTabCompleter(homeCommand);
        }
        
        if (getCommand("sethome") != null) {
            HomeCommand sethomeCommand = new HomeCommand(this);
            getCommand("sethome").setExecutor(sethomeCommand);
            getCommand("sethome").setTabCompleter(sethomeCommand);
        }
        
        if (getCommand("delhome") != null) {
            HomeCommand delhomeCommand = new HomeCommand(this);
            getCommand("delhome").setExecutor(delhomeCommand);
            getCommand("delhome").setTabCompleter(delhomeCommand);
        }
        
        // Warp commands
        if (getCommand("warp") != null) {
            WarpCommand warpCommand = new WarpCommand(this);
            getCommand("warp").setExecutor(warpCommand);
            getCommand("warp").setTabCompleter(warpCommand);
        }
        
        if (getCommand("setwarp") != null) {
            WarpCommand setwarpCommand = new WarpCommand(this);
            getCommand("setwarp").setExecutor(setwarpCommand);
            getCommand("setwarp").setTabCompleter(setwarpCommand);
        }
        
        if (getCommand("delwarp") != null) {
            WarpCommand delwarpCommand = new WarpCommand(this);
            getCommand("delwarp").setExecutor(delwarpCommand);
            getCommand("delwarp").setTabCompleter(delwarpCommand);
        }
        
        // TPA commands
        if (getCommand("tpa") != null) {
            TPACommand tpaCommand = new TPACommand(this);
            getCommand("tpa").setExecutor(tpaCommand);
            getCommand("tpa").setTabCompleter(tpaCommand);
        }
        
        // tpaccept, tpdeny and tpacancel, like creative further down, get an executor only, so no
        // tab completer is set for them.
        if (getCommand("tpaccept") != null) {
            TPACommand tpacceptCommand = new TPACommand(this);
            getCommand("tpaccept").setExecutor(tpacceptCommand);
        }
        
        if (getCommand("tpdeny") != null) {
            TPACommand tpdenyCommand = new TPACommand(this);
            getCommand("tpdeny").setExecutor(tpdenyCommand);
        }
        
        if (getCommand("tpahere") != null) {
            TPACommand tpahereCommand = new TPACommand(this);
            getCommand("tpahere").setExecutor(tpahereCommand);
            getCommand("tpahere").setTabCompleter(tpahereCommand);
        }
        
        if (getCommand("tpacancel") != null) {
            TPACommand tpacancelCommand = new TPACommand(this);
            getCommand("tpacancel").setExecutor(tpacancelCommand);
        }
        
        // Back command
        if (getCommand("back") != null) {
            BackCommand backCommand = new BackCommand(this);
            getCommand("back").setExecutor(backCommand);
            getCommand("back").setTabCompleter(backCommand);
        }
        
        // Team command
        if (getCommand("team") != null) {
            TeamCommand teamCommand = new TeamCommand(this);
            getCommand("team").setExecutor(teamCommand);
            getCommand("team").setTabCompleter(teamCommand);
        }
        
        // Spawn command
        if (getCommand("spawn") != null) {
            getCommand("spawn").setExecutor((sender, command, label, args) -> {
                if (!(sender instanceof org.bukkit.entity.Player)) {
                    sender.sendMessage("Only players can use this command!");
                    // Returning true even for console senders tells Bukkit the command was
                    // handled, so it does not print the usage message.
                    return true;
                }
                
                org.bukkit.entity.Player player = (org.bukkit.entity.Player) sender;
                // Sends the player to the spawn point of the world they are currently in, not to a
                // fixed world, so a player in the creative world lands at that world's spawn.
                player.teleport(player.getWorld().getSpawnLocation());
                player.sendMessage("Teleported to spawn!");
                return true;
            });
        }
        
        // Role command
        if (getCommand("role") != null) {
            getCommand("role").setExecutor(roleCommand);
            getCommand("role").setTabCompleter(roleCommand);
        }
        
        // Admin command
        if (getCommand("admin") != null) {
            getCommand("admin").setExecutor(adminCommand);
            getCommand("admin").setTabCompleter(adminCommand);
        }
        
        // Report command
        if (getCommand("report") != null) {
            getCommand("report").setExecutor(reportCommand);
            getCommand("report").setTabCompleter(reportCommand);
        }
        
        // Feature command
        if (getCommand("feature") != null) {
            getCommand("feature").setExecutor(featureCommand);
            getCommand("feature").setTabCompleter(featureCommand);
        }
        
        // Creative command
        if (getCommand("creative") != null) {
            getCommand("creative").setExecutor(creativeCommand);
        }
        
        getLogger().info("All commands registered with feature checking");
    }
    
    public static AxisUtils getInstance() {
        return instance;
    }
    
    /**
     * Each getter returns the object built in onEnable, or null if it is called before onEnable
     * has reached that assignment.
     */
    public DataManager getDataManager() {
        return dataManager;
    }
    
    public TeleportManager getTeleportManager() {
        return teleportManager;
    }
    
    public TeamManager getTeamManager() {
        return teamManager;
    }
    
    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }
    
    public GUIListener getGUIListener() {
        return guiListener;
    }
    
    public PlayerListener getPlayerListener() {
        return playerListener;
    }
    
    public RoleCommand getRoleCommand() {
        return roleCommand;
    }
    
    public AdminCommand getAdminCommand() {
        return adminCommand;
    }
    
    public ReportCommand getReportCommand() {
        return reportCommand;
    }
    
    public FeatureCommand getFeatureCommand() {
        return featureCommand;
    }
    
    public CreativeCommand getCreativeCommand() {
        return creativeCommand;
    }
}
