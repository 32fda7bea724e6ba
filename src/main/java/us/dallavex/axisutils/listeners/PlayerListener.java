/*
 * Handles player lifecycle, combat, chat and teleport events to keep team tags, scoreboards,
 * tab-list names and back locations in step. Death-cause tracking spans three handlers. Damage
 * events record selected causes per player, the death handler overwrites that entry with the final
 * damage cause and stores the death location, and the respawn handler turns the cause into a
 * potion effect and then clears both maps. Quit and kick remove the same entries, and two getters
 * let other code read them. Team membership, settings and formatted tags come from the data
 * manager throughout.
 */
package us.dallavex.axisutils.listeners;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import us.dallavex.axisutils.AxisUtils;
import us.dallavex.axisutils.objects.Team;

public class PlayerListener implements Listener {
    
    private final AxisUtils plugin;
    /**
     * Holds one cause per player until the next respawn, quit or kick. Damage events store FIRE,
     * FIRE_TICK and HOT_FLOOR all as FIRE.
     */
    private final Map<UUID, EntityDamageEvent.DamageCause> deathCauses;
    /**
     * Set at death and removed at respawn, quit or kick, so an entry exists only while a player is
     * dead.
     */
    private final Map<UUID, Location> deathLocations;
    
    public PlayerListener(AxisUtils plugin) {
        this.plugin = plugin;
        this.deathCauses = new HashMap<>();
        this.deathLocations = new HashMap<>();
    }
    
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        
        // The scoreboard manager may be null, in which case all scoreboard work is skipped.
        // Otherwise the joining player gets a scoreboard first, then all team tags are refreshed
        // and each other online player's tag is updated again.
        if (plugin.getScoreboardManager() != null) {
            plugin.getScoreboardManager().setPlayerScoreboard(player);
            plugin.getScoreboardManager().updateAllTeamTags();
            
            for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                if (!onlinePlayer.equals(player)) {
                    plugin.getScoreboardManager().updatePlayerTeamTag(onlinePlayer);
                }
            }
        }
        
        updatePlayerListName(player);
        
        event.setJoinMessage(ChatColor.YELLOW + player.getName() + " joined the game");
    }
    
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        
        if (plugin.getScoreboardManager() != null) {
            plugin.getScoreboardManager().removePlayerScoreboard(player);
        }
        
        // Only the quit handler cancels a pending TPA request. The kick handler below does the
        // team and map cleanup but not this step.
        plugin.getTeleportManager().cancelTpaRequest(player);
        plugin.getTeamManager().removePlayerFromTeam(player);
        
        // Removing these entries keeps the maps from holding players who are no longer online.
        deathCauses.remove(player.getUniqueId());
        deathLocations.remove(player.getUniqueId());
        
        event.setQuitMessage(ChatColor.YELLOW + player.getName() + " left the game");
    }
    
    @EventHandler
    public void onPlayerKick(PlayerKickEvent event) {
        Player player = event.getPlayer();
        
        if (plugin.getScoreboardManager() != null) {
            plugin.getScoreboardManager().removePlayerScoreboard(player);
        }
        
        plugin.getTeamManager().removePlayerFromTeam(player);
        deathCauses.remove(player.getUniqueId());
        deathLocations.remove(player.getUniqueId());
    }
    
    /**
     * Builds the tab-list name from the team's formatted tag, a space, the team color and the
     * player name. The name is cut to 40 characters before '&' codes are translated, so each '&x'
     * pair counts as two characters toward that limit. Players with no team get a gray name.
     */
    private void updatePlayerListName(Player player) {
        Team team = plugin.getDataManager().getPlayerTeam(player.getUniqueId());
        if (team != null) {
            String listName = team.getFormattedTag() + " " + team.getColor() + player.getName();
            if (listName.length() > 40) {
                listName = listName.substring(0, 40);
            }
            player.setPlayerListName(ChatColor.translateAlternateColorCodes('&', listName));
        } else {
            player.setPlayerListName(ChatColor.GRAY + player.getName());
        }
    }
    
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        Location deathLocation = player.getLocation();
        
        // The same location is saved as the death location, as the back location and in this
        // listener's own map.
        plugin.getDataManager().setDeathLocation(player, deathLocation);
        deathLocations.put(player.getUniqueId(), deathLocation);
        
        plugin.getDataManager().setBackLocation(player, deathLocation);
        
        // The final damage cause replaces any cause recorded by onPlayerDamage and is stored
        // without mapping, so FIRE_TICK or HOT_FLOOR can reach the respawn switch as themselves.
        // If the last cause is null, the earlier entry is kept.
        EntityDamageEvent lastDamage = player.getLastDamageCause();
        if (lastDamage != null) {
            deathCauses.put(player.getUniqueId(), lastDamage.getCause());
        }
        
        Team team = plugin.getDataManager().getPlayerTeam(player.getUniqueId());
        String deathMsg = event.getDeathMessage();
        // String.replace swaps every occurrence of the name. For example, "<name> drowned" becomes
        // "<tag> <color><name> drowned". This is skipped when the player has no team or the death
        // message is null.
        if (team != null && deathMsg != null) {
            String taggedName = team.getFormattedTag() + " " + team.getColor() + player.getName();
            deathMsg = deathMsg.replace(player.getName(), taggedName);
            event.setDeathMessage(deathMsg);
        }
        
        player.sendMessage(ChatColor.RED + "You died! Use " + ChatColor.YELLOW + 
                           "/back" + ChatColor.RED + " to return to your death location.");
        
        // Each note is chosen from the same final cause stored above. Any other cause gets only
        // the general message.
        if (lastDamage != null && lastDamage.getCause() == EntityDamageEvent.DamageCause.LAVA) {
            player.sendMessage(ChatColor.YELLOW + "Note: You'll receive Fire Resistance when using /back!");
        }
        
        if (lastDamage != null && lastDamage.getCause() == EntityDamageEvent.DamageCause.FALL) {
            player.sendMessage(ChatColor.YELLOW + "Note: A safe platform will be created where you fell!");
        }
        
        if (lastDamage != null && lastDamage.getCause() == EntityDamageEvent.DamageCause.DROWNING) {
            player.sendMessage(ChatColor.YELLOW + "Note: You'll receive Water Breathing when using /back!");
        }
    }
    
    /**
     * Records a cause on every damage event of the listed kinds, not only fatal ones. Fall damage
     * is the exception: it is recorded only when the final damage reaches current health, for
     * example 8 damage at 6 health. A later death overwrites this entry, and damage of any other
     * kind leaves an earlier entry in place.
     */
    @EventHandler
    public void onPlayerDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player)) return;
        
        Player player = (Player) event.getEntity();
        
        if (event.getCause() == EntityDamageEvent.DamageCause.LAVA) {
            deathCauses.put(player.getUniqueId(), EntityDamageEvent.DamageCause.LAVA);
        } else if (event.getCause() == EntityDamageEvent.DamageCause.DROWNING) {
            deathCauses.put(player.getUniqueId(), EntityDamageEvent.DamageCause.DROWNING);
        } else if (event.getCause() == EntityDamageEvent.DamageCause.FALL) {
            if (event.getFinalDamage() >= player.getHealth()) {
                deathCauses.put(player.getUniqueId(), EntityDamageEvent.DamageCause.FALL);
            }
        } else if (event.getCause() == EntityDamageEvent.DamageCause.FIRE || 
                   event.getCause() == EntityDamageEvent.DamageCause.FIRE_TICK ||
                   event.getCause() == EntityDamageEvent.DamageCause.HOT_FLOOR) {
            deathCauses.put(player.getUniqueId(), EntityDamageEvent.DamageCause.FIRE);
        }
    }
    
    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        
        // A player with no recorded cause gets no effect, and any cause not listed in the switch
        // is ignored.
        EntityDamageEvent.DamageCause cause = deathCauses.get(player.getUniqueId());
        if (cause != null) {
            switch (cause) {
                case LAVA:
                case FIRE:
                case FIRE_TICK:
                case HOT_FLOOR:
                    // Durations are configured in seconds and multiplied by 20 to get ticks, so
                    // the default of 15 gives 300 ticks. Each effect uses amplifier 0 (level I)
                    // and is ambient, with particles and an icon shown.
                    int fireResDuration = plugin.getConfig().getInt("back.effects.fire-resistance-duration", 15);
                    player.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, fireResDuration * 20, 0, true, true, true));
                    player.sendMessage(ChatColor.YELLOW + "You received temporary Fire Resistance.");
                    break;
                    
                case DROWNING:
                    int waterBreathingDuration = plugin.getConfig().getInt("back.effects.water-breathing-duration", 30);
                    player.addPotionEffect(new PotionEffect(PotionEffectType.WATER_BREATHING, waterBreathingDuration * 20, 0, true, true, true));
                    player.sendMessage(ChatColor.YELLOW + "You received temporary Water Breathing.");
                    break;
                    
                case FALL:
                    int slowFallingDuration = plugin.getConfig().getInt("back.effects.slow-falling-duration", 10);
                    player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, slowFallingDuration * 20, 0, true, true, true));
                    player.sendMessage(ChatColor.YELLOW + "You received temporary Slow Falling.");
                    break;
            }
        }
        
        // Cleared after use so the effect is given at most once per death.
        deathCauses.remove(player.getUniqueId());
        deathLocations.remove(player.getUniqueId());
        
        // Waits 10 ticks before refreshing the list name and team tag, and checks that the player
        // is still online because they may have left during that delay.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (player.isOnline()) {
                updatePlayerListName(player);
                if (plugin.getScoreboardManager() != null) {
                    plugin.getScoreboardManager().updatePlayerTeamTag(player);
                }
            }
        }, 10L);
    }
    
    /**
     * HIGHEST priority runs after lower priorities, so this format replaces any set by earlier
     * handlers. The message's '&' color codes are translated for every sender, whether or not they
     * have a team.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onAsyncPlayerChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        String message = event.getMessage();
        
        Team team = plugin.getDataManager().getPlayerTeam(player.getUniqueId());
        // The message goes in through the %2$s placeholder so a '%' in it is not read as a format specifier
        event.setMessage(ChatColor.translateAlternateColorCodes('&', message));
        if (team != null) {
            event.setFormat(team.getFormattedTag() + " " + team.getColor() + 
                           player.getName() + ChatColor.WHITE + ": %2$s");
        } else {
            event.setFormat(ChatColor.GRAY + player.getName() + ChatColor.WHITE + ": %2$s");
        }
    }
    
    /**
     * Every teleport except those with cause UNKNOWN stores the departure point as the back
     * location.
     */
    @EventHandler
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        Player player = event.getPlayer();
        
        if (event.getCause() != PlayerTeleportEvent.TeleportCause.UNKNOWN) {
            plugin.getDataManager().setBackLocation(player, event.getFrom());
        }
    }
    
    @EventHandler
    public void onEntityDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player)) return;
    }
    
    
    /**
     * Applies only when both the damager entity and the target are players. They count as
     * teammates when their teams' ids are equal, and a missing "friendly-fire" setting counts as
     * false, so friendly fire is blocked by default.
     */
    @EventHandler
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player) || !(event.getEntity() instanceof Player)) return;
        
        Player damager = (Player) event.getDamager();
        Player target = (Player) event.getEntity();
        
        Team damagerTeam = plugin.getDataManager().getPlayerTeam(damager.getUniqueId());
        Team targetTeam = plugin.getDataManager().getPlayerTeam(target.getUniqueId());
        
        if (damagerTeam != null && targetTeam != null && damagerTeam.getId().equals(targetTeam.getId())) {
            if (!damagerTeam.getSettings().getOrDefault("friendly-fire", false)) {
                event.setCancelled(true);
                damager.sendMessage(ChatColor.RED + "Friendly fire is disabled in your team!");
            }
        }
    }
    
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;
        
        Player player = (Player) event.getWhoClicked();
        String title = event.getView().getTitle();
        
        // The menu is recognized by its title text, which matches the TeamGUI title, and the click
        // is cancelled for any slot so no item can be taken. Buttons are identified by their
        // display name with colors stripped, not by their persistent data tags.
        if (title.contains("Team Settings")) {
            event.setCancelled(true);
            if (event.getCurrentItem() != null && event.getCurrentItem().hasItemMeta()) {
                String displayName = ChatColor.stripColor(event.getCurrentItem().getItemMeta().getDisplayName());
                
                Team team = plugin.getDataManager().getPlayerTeam(player.getUniqueId());
                // Only the team leader's clicks have an effect. For anyone else the click is still
                // cancelled and nothing else happens.
                if (team != null && team.isLeader(player.getUniqueId())) {
                    if (displayName.contains("Friendly Fire")) {
                        boolean current = team.getSettings().getOrDefault("friendly-fire", false);
                        // The new value comes from the settings map and is applied through the
                        // team manager. The menu then closes instead of being rebuilt.
                        plugin.getTeamManager().setTeamSetting(player, "friendly-fire", !current);
                        player.closeInventory();
                    } else if (displayName.contains("Close")) {
                        player.closeInventory();
                    }
                }
            }
        }
    }
    
    /**
     * Both getters return null when no entry exists, for example before any death or after the
     * respawn handler has cleared it.
     */
    public EntityDamageEvent.DamageCause getDeathCause(UUID playerId) {
        return deathCauses.get(playerId);
    }
    
    public Location getDeathLocation(UUID playerId) {
        return deathLocations.get(playerId);
    }
}
