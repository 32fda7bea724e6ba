/*
 * Manages player-to-player teleport requests and carries out the teleports, with a countdown, a
 * search for a landing spot, game-mode switching and particle effects. sendTpaRequest stores a
 * request in three maps keyed by the requester. acceptTpaRequest, denyTpaRequest or a delayed
 * expiry task then resolves it, and each of these clears it through cancelTpaRequest. Accepting
 * hands off to teleportWithWarmup, which ticks once per second until the player moves or the
 * countdown ends, then moves them to a spot chosen by getSafeLocation. teleportPlayer is the
 * instant variant and shares the same landing search, back-location save, creative-world rule and
 * effects.
 */
package us.dallavex.axisutils.managers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import us.dallavex.axisutils.AxisUtils;

public class TeleportManager {

    private final AxisUtils plugin;
    /**
     * Maps each requester's UUID to the UUID of the player asked. Because it is keyed by
     * requester, a player holds at most one outgoing request, while several requesters can name
     * the same target at once.
     */
    private final Map<UUID, UUID> tpaRequests;
    /**
     * Holds each request's deadline in epoch milliseconds (send time plus 60000), under the same
     * requester key as the other two maps.
     */
    private final Map<UUID, Long> tpaExpiry;
    /**
     * True when the requester asked the target to come to them, false when the requester wants to
     * go to the target; accept reads it with a default of false.
     */
    private final Map<UUID, Boolean> tpaHereRequests;

    public TeleportManager(AxisUtils plugin) {
        this.plugin = plugin;
        this.tpaRequests = new HashMap<>();
        this.tpaExpiry = new HashMap<>();
        this.tpaHereRequests = new HashMap<>();
    }

    /**
     * Sends a teleport request from requester to target
     */
    public void sendTpaRequest(Player requester, Player target, boolean isHere) {
        // The cancelTpaRequest call is keyed by requester, so a new request silently replaces the
        // requester's previous one, whatever target it named; requests other players sent to this
        // target are untouched.
        UUID requesterId = requester.getUniqueId();
        UUID targetId = target.getUniqueId();

        // Cancel any existing request
        cancelTpaRequest(requester);

        // Store the request
        tpaRequests.put(requesterId, targetId);
        tpaHereRequests.put(requesterId, isHere);

        // Set expiry (60 seconds)
        tpaExpiry.put(requesterId, System.currentTimeMillis() + 60000);

        // Notify target
        String message = plugin.getConfig().getString("messages.prefix", "&8[&dAxisUtils&8] &7") +
                (isHere ? "&e" + requester.getName() + " &7wants you to teleport to them!" :
                        "&e" + requester.getName() + " &7wants to teleport to you!");

        // The prefix comes from config key messages.prefix with a built-in default, and & codes
        // are translated to colour codes before sending.
        target.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
        target.sendMessage(ChatColor.GREEN + "/tpaccept - Accept the request");
        target.sendMessage(ChatColor.RED + "/tpdeny - Deny the request");

        // Confirm to requester
        requester.sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getConfig().getString("messages.prefix", "&8[&dAxisUtils&8] &7") +
                        "&7Teleport request sent to &e" + target.getName()));

        // Set up expiry task
        new BukkitRunnable() {
            @Override
            public void run() {
                // The task fires 1200 ticks (60 s at 20 ticks per second) later on the main server
                // thread. If the requester has since sent a request to someone else, or the
                // request was accepted, denied or cancelled, this check fails and the task does
                // nothing.
                if (tpaRequests.containsKey(requesterId) && tpaRequests.get(requesterId).equals(targetId)) {
                    cancelTpaRequest(requester);
                    requester.sendMessage(ChatColor.translateAlternateColorCodes('&',
                            plugin.getConfig().getString("messages.prefix", "&8[&dAxisUtils&8] &7") +
                                    "&cYour teleport request to " + target.getName() + " has expired."));
                    target.sendMessage(ChatColor.translateAlternateColorCodes('&',
                            plugin.getConfig().getString("messages.prefix", "&8[&dAxisUtils&8] &7") +
                                    "&cTeleport request from " + requester.getName() + " has expired."));
                }
            }
        }.runTaskLater(plugin, 60 * 20); // 60 seconds
    }

    /**
     * Accept a teleport request
     */
    public boolean acceptTpaRequest(Player target) {
        // Answers the first pending request aimed at this player in HashMap iteration order, so
        // with several requesters the choice is unspecified. Bukkit.getPlayer returns null for
        // offline players; such entries are skipped but stay stored. Returns false when no online
        // requester targets this player.
        UUID targetId = target.getUniqueId();

        // Find the requester
        for (Map.Entry<UUID, UUID> entry : tpaRequests.entrySet()) {
            if (entry.getValue().equals(targetId)) {
                Player requester = Bukkit.getPlayer(entry.getKey());
                if (requester != null && requester.isOnline()) {
                    boolean isHere = tpaHereRequests.getOrDefault(entry.getKey(), false);

                    // With isHere the accepting target travels to the requester; otherwise the
                    // requester travels to the target. The destination is the other player's
                    // position sampled now, not when the countdown ends. It passes through
                    // getSafeLocation here and again inside teleportWithWarmup.
                    if (isHere) {
                        // Target teleports to requester, using a safe location at the requester
                        Location safeLocation = getSafeLocation(requester.getLocation());
                        teleportWithWarmup(target, safeLocation,
                                "&7Teleporting to &e" + requester.getName());
                    } else {
                        // Requester teleports to target, using a safe location at the target
                        Location safeLocation = getSafeLocation(target.getLocation());
                        teleportWithWarmup(requester, safeLocation,
                                "&7Teleporting to &e" + target.getName());
                    }

                    // The entry is removed while the entry-set loop is still open. Returning
                    // straight after keeps the iterator from advancing past that change, which
                    // would throw ConcurrentModificationException.
                    cancelTpaRequest(requester);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Deny a teleport request
     */
    public boolean denyTpaRequest(Player target) {
        // Uses the same lookup as acceptTpaRequest: the first matching entry with an online
        // requester is denied and removed, and the immediate return ends iteration before the
        // changed map is read again.
        UUID targetId = target.getUniqueId();

        // Find the requester
        for (Map.Entry<UUID, UUID> entry : tpaRequests.entrySet()) {
            if (entry.getValue().equals(targetId)) {
                Player requester = Bukkit.getPlayer(entry.getKey());
                if (requester != null && requester.isOnline()) {
                    requester.sendMessage(ChatColor.translateAlternateColorCodes('&',
                            plugin.getConfig().getString("messages.prefix", "&8[&dAxisUtils&8] &7") +
                                    "&cYour teleport request to " + target.getName() + " was denied."));
                    target.sendMessage(ChatColor.translateAlternateColorCodes('&',
                            plugin.getConfig().getString("messages.prefix", "&8[&dAxisUtils&8] &7") +
                                    "&cYou denied " + requester.getName() + "'s teleport request."));
                    cancelTpaRequest(requester);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Teleport with warmup and particles
     */
    public void teleportWithWarmup(Player player, Location location, String message) {
        // Warmup seconds come from teleport.warmup, default 5. With 5, the timer runs at ticks 0,
        // 20, 40, 60 and 80 showing 5 down to 1, and teleports on the run at tick 100. A value of
        // 0 or less teleports on the very first run, before the progress division could divide by
        // zero.
        int warmup = plugin.getConfig().getInt("teleport.warmup", 5);

        // The announcement and the back-location save happen before the countdown, so the back
        // location is overwritten even if the teleport is later cancelled by movement or logout.
        player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getConfig().getString("messages.prefix", "&8[&dAxisUtils&8] &7") +
                        "&7Teleporting in &e" + warmup + " &7seconds. Don't move!"));

        // Remember the current location as the back location
        plugin.getDataManager().setBackLocation(player, player.getLocation());

        new BukkitRunnable() {
            // count is the number of seconds left and drops by one per run. startLoc is captured
            // when the runnable is built, so movement is measured from where the player stood when
            // the warmup began.
            int count = warmup;
            Location startLoc = player.getLocation();

            @Override
            public void run() {
                // A player who logs out mid-countdown ends the timer without being teleported.
                if (!player.isOnline()) {
                    cancel();
                    return;
                }

                // Check if player moved
                if (player.getLocation().distanceSquared(startLoc) > 0.5) {
                    // Moving more than about 0.71 blocks (squared distance above 0.5) from the
                    // start cancels the teleport; turning the head alone does not change position
                    // and does not cancel.
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                            plugin.getConfig().getString("messages.prefix", "&8[&dAxisUtils&8] &7") +
                                    "&cTeleport cancelled! You moved."));
                    // Sending empty text clears the progress bar from the action bar right away
                    // instead of leaving it to fade.
                    player.spigot().sendMessage(ChatMessageType.ACTION_BAR,
                            TextComponent.fromLegacyText(""));
                    cancel();
                    return;
                }

                if (count <= 0) {
                    // Teleport the player with safe location check
                    Location safeLocation = getSafeLocation(location);
                    // The stored destination is searched again on arrival, so blocks that changed
                    // during the warmup are taken into account.
                    player.teleport(safeLocation);

                    // Check for creative world after teleport
                    String creativeWorldName = plugin.getConfig().getString("creative-world", "AxisUtils_CreativeWorld");
                    // Arriving in the world named by creative-world (compared ignoring case)
                    // forces creative mode. Arriving anywhere else takes creative away from
                    // players without axisutils.admin, including teleports within the same
                    // non-creative world.
                    if (safeLocation.getWorld() != null &&
                            safeLocation.getWorld().getName().equalsIgnoreCase(creativeWorldName)) {
                        player.setGameMode(GameMode.CREATIVE);
                    } else {
                        // If not teleporting to creative world, check if they should be survival
                        if (player.getGameMode() == GameMode.CREATIVE &&
                                !player.hasPermission("axisutils.admin")) {
                            player.setGameMode(GameMode.SURVIVAL);
                        }
                    }

                    // Play teleport sound
                    player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1, 1);

                    // Show particles only at the end
                    showTeleportParticles(player);

                    // message is the caller's text, with the configured prefix prepended and &
                    // codes translated.
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                            plugin.getConfig().getString("messages.prefix", "&8[&dAxisUtils&8] &7") + message));

                    player.spigot().sendMessage(ChatMessageType.ACTION_BAR,
                            TextComponent.fromLegacyText(""));
                    cancel();
                } else {
                    // Animated progress bar
                    StringBuilder actionBar = new StringBuilder();
                    actionBar.append(ChatColor.YELLOW).append("Teleporting in: ");

                    // Calculate progress (0 to 10 bars)
                    int totalBars = 10;
                    // Fraction elapsed times 10, truncated. With warmup 5 and count 3 this gives
                    // (5-3)/5*10 = 4 green and 6 gray. count is at least 1 here, so the bar peaks
                    // at 8 for a warmup of 5 and never reaches 10.
                    int filledBars = (int) ((double) (warmup - count) / warmup * totalBars);

                    // Green filled bars
                    actionBar.append(ChatColor.GREEN);
                    for (int i = 0; i < filledBars; i++) {
                        actionBar.append("█");
                    }

                    // Gray empty bars
                    actionBar.append(ChatColor.GRAY);
                    for (int i = filledBars; i < totalBars; i++) {
                        actionBar.append("█");
                    }

                    // Add countdown
                    actionBar.append(ChatColor.YELLOW).append(" ").append(count).append("s");

                    player.spigot().sendMessage(ChatMessageType.ACTION_BAR,
                            TextComponent.fromLegacyText(actionBar.toString()));

                    // Show countdown particles
                    showCountdownParticles(player, count);

                    // Decrementing after display means the first run shows the full warmup value
                    // and the teleport comes one period after the bar reads 1s.
                    count--;
                }
            }
        }.runTaskTimer(plugin, 0L, 20L);
    }

    /**
     * Instantly teleport a player
     */
    public void teleportPlayer(Player player, Location location) {
        // Find a safe location
        Location safeLocation = getSafeLocation(location);

        // Set back location before teleporting
        plugin.getDataManager().setBackLocation(player, player.getLocation());

        // Unlike teleportWithWarmup, there is no countdown or movement check; the landing spot is
        // resolved and the back location saved immediately before this call.
        player.teleport(safeLocation);

        // Check for creative world
        String creativeWorldName = plugin.getConfig().getString("creative-world", "AxisUtils_CreativeWorld");
        // Applies the same creative-world rule as teleportWithWarmup.
        if (safeLocation.getWorld() != null &&
                safeLocation.getWorld().getName().equalsIgnoreCase(creativeWorldName)) {
            player.setGameMode(GameMode.CREATIVE);
        } else {
            // If not teleporting to creative world, check if they should be survival
            if (player.getGameMode() == GameMode.CREATIVE &&
                    !player.hasPermission("axisutils.admin")) {
                player.setGameMode(GameMode.SURVIVAL);
            }
        }

        player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1, 1);
        // Confirmation is a title rather than chat: 10 ticks fading in, 40 shown and 10 fading
        // out.
        showTeleportParticles(player);

        // Clean teleport message without spam
        player.sendTitle(
                ChatColor.translateAlternateColorCodes('&', "&a✓ Teleported!"),
                ChatColor.translateAlternateColorCodes('&', "&7Arrived safely"),
                10, 40, 10
        );
    }

    /**
     * Get a safe location to teleport to, adjusting Y coordinate if needed
     */
    private Location getSafeLocation(Location location) {
        // A null location, or one without a world, is returned as given without any search.
        if (location == null || location.getWorld() == null) {
            return location;
        }

        World world = location.getWorld();
        int x = location.getBlockX();
        int y = location.getBlockY();
        int z = location.getBlockZ();

        // Check if the current location is safe
        if (isSafeLocation(location)) {
            // When the given spot already passes, its exact Y, yaw and pitch are kept and only X
            // and Z are moved to the block centre; block (10, 64, -3) becomes X 10.5, Z -2.5.
            return new Location(world, x + 0.5, location.getY(), z + 0.5, location.getYaw(), location.getPitch()); // Center the player
        }

        // Try to find safe location above
        for (int i = 1; i <= 10; i++) {
            // Scans up to ten blocks upward, then up to ten downward, taking the first spot that
            // passes. Spots found by the scans start from a fresh Location, so their yaw and pitch
            // are 0. If all twenty fail, the player lands one above getHighestBlockYAt for that
            // column, with yaw and pitch kept.
            Location checkLoc = new Location(world, x, y + i, z);
            if (isSafeLocation(checkLoc)) {
                // Example: feet inside stone at block Y 64 with the first passing spot at Y 66
                // returns (x + 0.5, 66, z + 0.5).
                return checkLoc.clone().add(0.5, 0, 0.5);
            }
        }

        // Try to find safe location below
        for (int i = 1; i <= 10; i++) {
            Location checkLoc = new Location(world, x, y - i, z);
            // A downward hit is used only if the block one above it is also passable, and the
            // position returned is that upper block.
            if (isSafeLocation(checkLoc)) {
                // For below locations, make sure we're standing on top
                Location standingLoc = checkLoc.clone().add(0, 1, 0);
                if (isPassable(standingLoc)) {
                    return standingLoc.clone().add(0.5, 0, 0.5);
                }
            }
        }

        // Last resort: place at the highest block at that X,Z position
        return new Location(world, x + 0.5, world.getHighestBlockYAt(x, z) + 1, z + 0.5, location.getYaw(), location.getPitch());
    }

    /**
     * Check if a location is safe for a player to stand on
     */
    private boolean isSafeLocation(Location location) {
        // A spot passes when the feet and head blocks are passable, the block below is neither
        // passable nor dangerous, and none of the 27 blocks in the surrounding 3×3×3 cube is
        // dangerous.
        World world = location.getWorld();
        if (world == null) return false;

        int x = location.getBlockX();
        int y = location.getBlockY();
        int z = location.getBlockZ();

        // Check if player would be in a solid block
        Material feetBlock = world.getBlockAt(x, y, z).getType();
        if (!isPassable(feetBlock)) {
            return false;
        }

        // Check if there's room for the player's head
        Material headBlock = world.getBlockAt(x, y + 1, z).getType();
        if (!isPassable(headBlock)) {
            return false;
        }

        // Check if there's a solid block below
        Material belowBlock = world.getBlockAt(x, y - 1, z).getType();
        // Air or water below fails because it is passable, so a spot above water is never chosen;
        // lava or magma below fails as dangerous.
        if (isDangerous(belowBlock) || isPassable(belowBlock)) {
            return false;
        }

        // Check for dangerous blocks nearby
        for (int dx = -1; dx <= 1; dx++) {
            // Lava counts as passable, so lava at feet or head level gets through the earlier
            // checks. This cube scan, which includes those blocks, is what rejects it.
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    Material nearbyBlock = world.getBlockAt(x + dx, y + dy, z + dz).getType();
                    if (isDangerous(nearbyBlock)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Check if a material is passable for a player
     */
    private boolean isPassable(Material material) {
        // Substring tests on the enum name match every material whose name contains SAPLING,
        // FLOWER or CORAL without listing them; anything not matched counts as blocking.
        return material == Material.AIR ||
                material == Material.CAVE_AIR ||
                material == Material.VOID_AIR ||
                material == Material.WATER ||
                material == Material.LAVA ||
                material == Material.TALL_GRASS ||
                material == Material.SHORT_GRASS ||
                material.name().contains("SAPLING") ||
                material.name().contains("FLOWER") ||
                material.name().contains("CORAL");
    }

    /**
     * Check if a location is passable for a player
     */
    private boolean isPassable(Location location) {
        // Reads the type of the block that contains the location, so fractional coordinates
        // resolve to that block.
        return isPassable(location.getBlock().getType());
    }

    /**
     * Check if a material is dangerous to stand on or near
     */
    private boolean isDangerous(Material material) {
        // && binds tighter than ||, so the BED clause means "contains BED and not ROCK". That
        // keeps BEDROCK out while still matching other names that contain BED.
        return material == Material.LAVA ||
                material == Material.LAVA_CAULDRON ||
                material == Material.FIRE ||
                material == Material.SOUL_FIRE ||
                material == Material.CAMPFIRE ||
                material == Material.SOUL_CAMPFIRE ||
                material.name().contains("MAGMA") ||
                material == Material.CACTUS ||
                material.name().contains("BED") && !material.name().contains("ROCK") ||
                material.name().contains("SPIKES");
    }

    /**
     * Show particles when teleporting
     */
    private void showTeleportParticles(Player player) {
        // Effects are spawned in the world, so nearby players see them as well as the teleported
        // player.
        Location loc = player.getLocation();
        World world = loc.getWorld();
        if (world == null) return;

        // Portal particles burst
        world.spawnParticle(Particle.PORTAL, loc.clone().add(0, 1, 0),
                50, 0.5, 1, 0.5, 0.1);

        // Reverse portal particles
        world.spawnParticle(Particle.REVERSE_PORTAL, loc.clone().add(0, 1, 0),
                30, 0.5, 1, 0.5, 0.05);

        // Heart particles for friendly teleport
        world.spawnParticle(Particle.HEART, loc.clone().add(0, 2, 0),
                10, 0.5, 0.5, 0.5, 0);

        // Play a different sound
        world.playSound(loc, Sound.BLOCK_BEACON_ACTIVATE, 0.7f, 1.2f);

        // Trailing effect over the next 20 ticks
        new BukkitRunnable() {
            // count goes up once per game tick. The check below stops the trail after 20 runs
            // (about one second) or as soon as the player goes offline.
            int count = 0;

            @Override
            public void run() {
                if (count >= 20 || !player.isOnline()) {
                    cancel();
                    return;
                }

                // The trail follows the player's current position each tick, half a block above
                // the feet.
                Location particleLoc = player.getLocation().clone().add(0, 0.5, 0);
                world.spawnParticle(Particle.END_ROD, particleLoc, 3, 0.2, 0.2, 0.2, 0.01);
                world.spawnParticle(Particle.ELECTRIC_SPARK, particleLoc, 2, 0.3, 0.3, 0.3, 0);

                count++;
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    /**
     * Show particles during countdown
     */
    private void showCountdownParticles(Player player, int countdown) {
        // countdown is the number of seconds left, so the dust colour moves from red (5 or 4) to
        // yellow (3 or 2) to lime (1). Values above 5 fall to the default and get only the ring.
        Location loc = player.getLocation();
        World world = loc.getWorld();
        if (world == null) return;

        switch (countdown) {
            case 1:
                // Green particles for final second
                world.spawnParticle(Particle.DUST, loc.clone().add(0, 1, 0),
                        15, new Particle.DustOptions(Color.LIME, 1.5f));
                // The last second also adds flame and a higher-pitched click (1.2, against 1.0 and
                // 0.8 earlier).
                world.spawnParticle(Particle.FLAME, loc.clone().add(0, 1, 0),
                        5, 0.3, 0.3, 0.3, 0.01);
                world.playSound(loc, Sound.BLOCK_NOTE_BLOCK_HAT, 0.5f, 1.2f);
                break;
            case 2:
            case 3:
                // Yellow particles for 2-3 seconds left
                world.spawnParticle(Particle.DUST, loc.clone().add(0, 1, 0),
                        10, new Particle.DustOptions(Color.YELLOW, 1.5f));
                world.playSound(loc, Sound.BLOCK_NOTE_BLOCK_HAT, 0.5f, 1.0f);
                break;
            case 4:
            case 5:
                // Red particles for 4-5 seconds left
                world.spawnParticle(Particle.DUST, loc.clone().add(0, 1, 0),
                        10, new Particle.DustOptions(Color.RED, 1.5f));
                world.playSound(loc, Sound.BLOCK_NOTE_BLOCK_HAT, 0.5f, 0.8f);
                break;
            default:
                break;
        }

        // Small particle ring around player for visual effect
        double radius = 1.0;
        // Twelve points 30 degrees apart on a circle of radius 1 around the player, lifted 0.1
        // above the feet. For example, i = 3 gives an angle of π/2, an offset of about (0, 0.1,
        // 1).
        for (int i = 0; i < 12; i++) {
            double angle = 2 * Math.PI * i / 12;
            double x = radius * Math.cos(angle);
            double z = radius * Math.sin(angle);
            Location circleLoc = loc.clone().add(x, 0.1, z);

            world.spawnParticle(Particle.HAPPY_VILLAGER, circleLoc, 1, 0, 0, 0, 0);
        }
    }

    /**
     * Removes the requester's entry from all three maps together so they stay in step, and returns
     * whether an outgoing request existed. Only requests sent by this player are affected.
     */
    public boolean cancelTpaRequest(Player requester) {
        UUID requesterId = requester.getUniqueId();
        boolean hadRequest = tpaRequests.containsKey(requesterId);
        tpaRequests.remove(requesterId);
        tpaExpiry.remove(requesterId);
        tpaHereRequests.remove(requesterId);
        return hadRequest;
    }

    /**
     * True if any stored request names this player as its target, found by scanning all values.
     * Unlike accept and deny, it does not check whether the requester is still online.
     */
    public boolean hasPendingRequest(Player target) {
        return tpaRequests.containsValue(target.getUniqueId());
    }
}
