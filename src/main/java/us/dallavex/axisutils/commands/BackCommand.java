package us.dallavex.axisutils.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

import us.dallavex.axisutils.AxisUtils;
import us.dallavex.axisutils.managers.DataManager;

/**
 * Both maps belong to this instance only and are empty again after a restart.
 */
public class BackCommand implements CommandExecutor, TabCompleter {
    
    private final AxisUtils plugin;
    private final DataManager dataManager;
    /**
     * The value is the expiry time in epoch milliseconds, not the start time.
     */
    private final Map<UUID, Long> cooldowns;
    /**
     * Scheduler task id of the running countdown, at most one per player.
     */
    private final Map<UUID, Integer> warmupTasks;
    
    public BackCommand(AxisUtils plugin) {
        this.plugin = plugin;
        this.dataManager = plugin.getDataManager();
        this.cooldowns = new java.util.concurrent.ConcurrentHashMap<>();
        this.warmupTasks = new java.util.concurrent.ConcurrentHashMap<>();
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "This command can only be used by players!");
            return true;
        }
        
        Player player = (Player) sender;
        
        // Check cooldown
        if (cooldowns.containsKey(player.getUniqueId())) {
            long cooldownTime = cooldowns.get(player.getUniqueId());
            long currentTime = System.currentTimeMillis();
            // Integer division rounds down: 29.5 seconds left shows 29, and under one second left
            // gives 0, which lets the command through.
            long remainingTime = (cooldownTime - currentTime) / 1000;
            
            if (remainingTime > 0) {
                player.sendMessage(ChatColor.RED + "You must wait " + remainingTime + " seconds before using /back again!");
                return true;
            }
        }
        
        // Get back location
        org.bukkit.Location backLocation = dataManager.getBackLocation(player);
        if (backLocation == null) {
            player.sendMessage(ChatColor.RED + "You don't have anywhere to go back to!");
            return true;
        }
        
        // Apply warmup
        int warmupDuration = plugin.getConfig().getInt("back.warmup", 5); // Default 5 seconds
        // Zero or a negative value skips the countdown and teleports at once.
        if (warmupDuration > 0) {
            startWarmup(player, backLocation, warmupDuration);
        } else {
            teleportPlayer(player, backLocation);
        }
        
        return true;
    }
    
    /**
     * Runs at once and then every 20 ticks. With a warmup of 5 it shows 5, 4, 3, 2, 1 and
     * teleports on the sixth run, about 100 ticks after the command. Any countdown already running
     * for the player is replaced.
     */
    private void startWarmup(Player player, org.bukkit.Location destination, int warmupDuration) {
        UUID playerId = player.getUniqueId();
        
        // Cancel existing warmup
        if (warmupTasks.containsKey(playerId)) {
            // The put below overwrites the old id, so the old task must be cancelled here or it
            // would keep running with no way to reach it.
            Bukkit.getScheduler().cancelTask(warmupTasks.get(playerId));
        }
        
        // Initialize countdown
        int[] remainingTime = {warmupDuration}; // Use array to modify in lambda
        
        // Get config settings
        boolean showActionBar = plugin.getConfig().getBoolean("back.action-bar-enabled", true);
        boolean showProgressBar = plugin.getConfig().getBoolean("back.progress-bar-enabled", true);
        
        // Start the countdown task
        int taskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, () -> {
            // Check if player is still online
            if (!player.isOnline()) {
                // A player who logs out loses the pending teleport and gets no cooldown, since the
                // cooldown is only set in teleportPlayer.
                cancelWarmup(playerId);
                return;
            }
            
            // Check if countdown finished
            if (remainingTime[0] <= 0) {
                teleportPlayer(player, destination);
                cancelWarmup(playerId);
                return;
            }
            
            // Show countdown
            if (showActionBar) {
                showActionBarCountdown(player, remainingTime[0], warmupDuration, showProgressBar);
            } else {
                player.sendMessage(ChatColor.YELLOW + "Teleporting in " + ChatColor.GREEN + remainingTime[0] + ChatColor.YELLOW + " seconds... Don't move!");
            }
            
            // Decrement
            remainingTime[0]--;
        }, 0L, 20L); // Run every second (20 ticks)
        
        warmupTasks.put(playerId, taskId);
    }
    
    private void showActionBarCountdown(Player player, int remaining, int total, boolean showProgressBar) {
        String message;
        
        if (showProgressBar) {
            // Create visual progress bar
            int progressBars = 20; // Total number of bar segments
            // Fills 20 segments in proportion to elapsed seconds. With total 5, remaining 5 gives
            // 0 filled, and remaining 1 gives (4 / 5) * 20 = 16 filled and 4 gray. total is always
            // above zero here because startWarmup only runs for a positive warmup.
            int filledBars = (int) ((total - remaining) * 1.0 / total * progressBars);
            int emptyBars = progressBars - filledBars;
            
            StringBuilder progressBar = new StringBuilder();
            progressBar.append(ChatColor.GREEN);
            
            // Filled portion (Green)
            for (int i = 0; i < filledBars; i++) {
                progressBar.append("█"); // Full block character
            }
            
            // Empty portion (Gray)
            progressBar.append(ChatColor.GRAY);
            for (int i = 0; i < emptyBars; i++) {
                progressBar.append("█"); // Full block character
            }
            
            // Build the message with countdown and progress bar
            message = ChatColor.YELLOW + "Teleporting in " + 
                     ChatColor.GREEN + remaining + "s " + 
                     ChatColor.YELLOW + "[" + progressBar + ChatColor.YELLOW + "]";
        } else {
            // Just show countdown without progress bar
            message = ChatColor.YELLOW + "Teleporting in " + 
                     ChatColor.GREEN + remaining + 
                     ChatColor.YELLOW + " seconds... Don't move!";
        }
        
        // Send as action bar
        try {
            // On a server whose API lacks this method, NoSuchMethodError is thrown and the text
            // goes to chat instead.
            player.spigot().sendMessage(
                net.md_5.bungee.api.ChatMessageType.ACTION_BAR,
                net.md_5.bungee.api.chat.TextComponent.fromLegacyText(message)
            );
        } catch (NoSuchMethodError e) {
            // Fallback for older versions
            player.sendMessage(message);
        }
    }
    
    /**
     * Does nothing if the player has no countdown running.
     */
    private void cancelWarmup(UUID playerId) {
        if (warmupTasks.containsKey(playerId)) {
            Bukkit.getScheduler().cancelTask(warmupTasks.get(playerId));
            warmupTasks.remove(playerId);
        }
    }
    
    /**
     * The safe spot is computed, effects applied and the platform placed before the teleport, so
     * the player arrives on glass already protected. The location is cloned because
     * makeLocationSafe changes its Y.
     */
    private void teleportPlayer(Player player, org.bukkit.Location location) {
        // Ensure destination is safe (not in lava, solid ground, etc.)
        org.bukkit.Location safeLocation = makeLocationSafe(location.clone());
        
        // Apply effects regardless of danger at destination
        applySafetyEffects(player);
        
        // Create safety platform if needed
        createSafePlatform(safeLocation);
        
        // Teleport player to the safe location
        player.teleport(safeLocation);
        
        // Gamemode handling for the creative world
        String creativeWorldName = plugin.getConfig().getString("creative-world", "AxisUtils_CreativeWorld");
        // Arriving in the creative world forces creative mode. Arriving anywhere else in creative
        // without axisutils.admin drops the player to survival.
        if (safeLocation.getWorld() != null && safeLocation.getWorld().getName().equalsIgnoreCase(creativeWorldName)) {
            player.setGameMode(org.bukkit.GameMode.CREATIVE);
        } else if (player.getGameMode() == org.bukkit.GameMode.CREATIVE && !player.hasPermission("axisutils.admin")) {
            // Fallback in case they are in creative but leave the creative world
            player.setGameMode(org.bukkit.GameMode.SURVIVAL);
        }
        
        // Set cooldown
        int cooldown = plugin.getConfig().getInt("back.cooldown", 30); // Default 30 seconds
        // The cooldown starts only after a completed teleport. A value of 30 stores now + 30000
        // ms.
        cooldowns.put(player.getUniqueId(), System.currentTimeMillis() + (cooldown * 1000L));
        
        // Send a title for successful return
        player.sendTitle(
            ChatColor.GREEN + "✓ Teleported!",
            ChatColor.YELLOW + "Returned to your previous location",
            10, 40, 10
        );
        
        player.sendMessage(ChatColor.GREEN + "You have been teleported back to your previous location!");
    }
    
    /**
     * Climbs out of dangerous blocks, then descends through non-solid blocks until it reaches
     * solid ground or a dangerous block, and returns the spot one above it. X, Z, yaw and pitch
     * are kept. Example: feet in air at y 70 over stone at 64 gives Y 65. Stopping on lava leaves
     * the lava directly under the player, where createSafePlatform covers it.
     */
    private org.bukkit.Location makeLocationSafe(org.bukkit.Location location) {
        // Basic safety checks
        org.bukkit.Chunk chunk = location.getChunk();
        chunk.load();
        
        // Find safe Y level above solid ground
        int y = location.getBlockY();
        org.bukkit.block.Block block = location.getBlock();
        
        // Move up while in a dangerous block
        while (isDangerousBlock(block)) {
            y++;
            block = location.getWorld().getBlockAt(location.getBlockX(), y, location.getBlockZ());
            
            // Safety limit to prevent infinite loop
            if (y > location.getWorld().getMaxHeight()) {
                // Past the world ceiling, restart two above the highest block; the descent loop
                // below still runs from this height.
                y = location.getWorld().getHighestBlockYAt(location) + 2;
                break;
            }
        }
        
        // Move down to find solid ground below, stopping above lava or fire
        while (y > location.getWorld().getMinHeight() && !isSolidBlock(location.getWorld().getBlockAt(location.getBlockX(), y, location.getBlockZ()))
                && !isDangerousBlock(location.getWorld().getBlockAt(location.getBlockX(), y, location.getBlockZ()))) {
            y--;
            if (y <= location.getWorld().getMinHeight() + 1) {
                // If no solid ground found, place at highest point + 2
                y = location.getWorld().getHighestBlockYAt(location) + 2;
                break;
            }
        }
        
        // Set final position (one block above ground)
        location.setY(y + 1);
        return location;
    }
    
    private boolean isDangerousBlock(org.bukkit.block.Block block) {
        org.bukkit.Material type = block.getType();
        // The substring checks add any material whose name contains LAVA or FIRE beyond those
        // listed.
        return type == org.bukkit.Material.LAVA ||
               type == org.bukkit.Material.FIRE ||
               type == org.bukkit.Material.CAMPFIRE ||
               type == org.bukkit.Material.SOUL_FIRE ||
               type == org.bukkit.Material.MAGMA_BLOCK ||
               type.toString().contains("LAVA") || 
               type.toString().contains("FIRE");
    }
    
    private boolean isSolidBlock(org.bukkit.block.Block block) {
        // Liquids are excluded explicitly, so water never counts as ground.
        return block.getType().isSolid() && !block.isLiquid();
    }
    
    private void applySafetyEffects(Player player) {
        // Fire resistance for lava protection
        int fireResDuration = plugin.getConfig().getInt("back.effects.fire-resistance-duration", 15);
        // Durations are in ticks, so 15 seconds is 300 ticks. Amplifier 0 is level I, and the
        // flags are ambient, particles and icon.
        player.addPotionEffect(new org.bukkit.potion.PotionEffect(
            org.bukkit.potion.PotionEffectType.FIRE_RESISTANCE, 
            20 * fireResDuration, 
            0, 
            true, true, true
        ));
        
        // Regeneration just in case of fall damage
        int regenDuration = plugin.getConfig().getInt("back.effects.regeneration-duration", 10);
        player.addPotionEffect(new org.bukkit.potion.PotionEffect(
            org.bukkit.potion.PotionEffectType.REGENERATION,
            20 * regenDuration,
            0,
            true, true, true
        ));
    }
    
    private void createSafePlatform(org.bukkit.Location center) {
        // Create a 3x3 glass platform under the destination where blocks are air or dangerous
        int platformDuration = plugin.getConfig().getInt("back.platform-duration", 30);
        
        // Covers the 3x3 layer directly under the arrival spot, which is the block
        // makeLocationSafe stopped on.
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                org.bukkit.Location blockLoc = center.clone().add(x, -1, z);
                org.bukkit.block.Block block = blockLoc.getBlock();
                
                // Only place if block is air or dangerous
                if (block.getType() == org.bukkit.Material.AIR || isDangerousBlock(block)) {
                    org.bukkit.Material original = block.getType();
                    block.setType(org.bukkit.Material.GLASS);
                    
                    // Restore original block after duration
                    Bukkit.getScheduler().runTaskLater(plugin, () -> {
                        // Restores only blocks that are still glass, so a block changed during the
                        // interval is left as it is. A duration of 30 seconds gives a 600-tick
                        // delay.
                        if (block.getType() == org.bukkit.Material.GLASS) {
                            block.setType(original);
                        }
                    }, platformDuration * 20L); // Convert seconds to ticks
                }
            }
        }
    }
    
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // An empty list offers no suggestions, instead of Bukkit's default player names.
        return new ArrayList<>();
    }
}
