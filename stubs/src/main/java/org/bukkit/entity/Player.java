// Stand-in for the Spigot 1.21 API, written for AxisUtils (stubs/): not Bukkit's code.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;

public class Player extends OfflinePlayer implements HumanEntity, CommandSender, InventoryHolder {
    /** Permissions set for this player alone, as a permissions plug-in would; they win over op and the defaults. */
    public final Map<String, Boolean> permissions = new HashMap<>();
    private final Map<PotionEffectType, Long> effectEnds = new LinkedHashMap<>();
    private final Map<PotionEffectType, Integer> effectLevels = new HashMap<>();
    private Location location;
    private GameMode gameMode = GameMode.SURVIVAL;
    private double health = 20;
    private EntityDamageEvent lastDamageCause;
    private Scoreboard scoreboard;
    private String listName;
    private InventoryView openInventory;
    private boolean online;
    private boolean op;

    public Player(UUID uniqueId, String name, Location location) {
        super(uniqueId, name);
        this.location = location;
        this.listName = name;
        this.scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
    }

    private void show(String kind, String text) {
        String line = ChatColor.stripColor(text);
        if (!line.isEmpty()) {
            Bukkit.getServer().print("[" + getName() + "] " + kind + line);
        }
    }

    @Override
    public void sendMessage(String message) {
        show("", message);
    }

    /**
     * Fade-in, stay and fade-out times are ignored; only the two texts are recorded.
     */
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        show("title: ", title + " | " + subtitle);
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {
        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            show(position == ChatMessageType.ACTION_BAR ? "action bar: " : "", BaseComponent.toLegacyText(components));
        }
    }

    @Override
    public boolean hasPermission(String name) {
        Boolean own = permissions.get(name);
        return own != null ? own : Bukkit.getServer().hasDefaultPermission(this, name);
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getDisplayName() {
        return getName();
    }

    public Location getLocation() {
        return location.clone();
    }

    /** Walks to a place: no teleport event. */
    public void setLocation(Location location) {
        this.location = location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location destination) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), destination.clone(), PlayerTeleportEvent.TeleportCause.PLUGIN);
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        location = event.getTo().clone();
        return true;
    }

    public boolean performCommand(String command) {
        return Bukkit.getServer().dispatchCommand(this, command);
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public double getHealth() {
        return health;
    }

    /**
     * No range check here; Bukkit throws IllegalArgumentException below 0 or above the maximum
     * health.
     */
    public void setHealth(double health) {
        this.health = health;
    }

    public EntityDamageEvent getLastDamageCause() {
        return lastDamageCause;
    }

    public void setLastDamageCause(EntityDamageEvent event) {
        this.lastDamageCause = event;
    }

    /**
     * Always overwrites any effect of the same type and returns true; Bukkit follows the game's
     * rules, where a weaker effect does not replace a stronger one.
     */
    public boolean addPotionEffect(PotionEffect effect) {
        effectEnds.put(effect.getType(), Bukkit.getScheduler().getCurrentTick() + effect.getDuration());
        effectLevels.put(effect.getType(), effect.getAmplifier());
        return true;
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        long now = Bukkit.getScheduler().getCurrentTick();
        effectEnds.values().removeIf(end -> end <= now);
        Collection<PotionEffect> effects = new ArrayList<>();
        // Each effect comes back as ambient, with particles and icon, whatever was added; Bukkit
        // keeps the flags given.
        effectEnds.forEach((type, end) -> effects.add(new PotionEffect(type, (int) (end - now), effectLevels.get(type), true, true, true)));
        return effects;
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return getActivePotionEffects().stream().anyMatch(effect -> effect.getType() == type);
    }

    public void clearPotionEffects() {
        effectEnds.clear();
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    public String getPlayerListName() {
        return listName;
    }

    public void setPlayerListName(String name) {
        this.listName = name;
    }

    public InventoryView openInventory(Inventory inventory) {
        openInventory = new InventoryView(inventory, this);
        Bukkit.getServer().print("[" + getName() + "] opens '" + ChatColor.stripColor(inventory.getTitle()) + "':");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) {
                Bukkit.getServer().print("  " + slot + ": " + ChatColor.stripColor(inventory.getItem(slot).describe()));
            }
        }
        return openInventory;
    }

    public InventoryView getOpenInventory() {
        // Null when nothing is open here, where Bukkit returns the player's own inventory view.
        return openInventory;
    }

    public void closeInventory() {
        openInventory = null;
    }

    /**
     * Sounds are dropped here; Bukkit plays them to this player.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }
}
