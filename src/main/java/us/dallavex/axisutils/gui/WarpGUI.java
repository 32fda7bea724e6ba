/*
 * Builds a chest menu listing the data manager's warps for one player, sized to the warp count in
 * whole rows of nine, up to six rows. Each visible warp becomes an ender pearl whose lore shows
 * the creator, world, block coordinates, use count and visibility. Each pearl is tagged with the
 * warp's name and creator UUID for a click handler. Players with the setwarp permission also get a
 * create-warp button when the list leaves room for it.
 */
package us.dallavex.axisutils.gui;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

import us.dallavex.axisutils.AxisUtils;
import us.dallavex.axisutils.objects.Warp;

public class WarpGUI {
    
    private final AxisUtils plugin;
    private final Player player;
    private Inventory inventory;
    
    public WarpGUI(AxisUtils plugin, Player player) {
        this.plugin = plugin;
        this.player = player;
        createInventory();
    }
    
    private void createInventory() {
        List<Warp> warps = plugin.getDataManager().getWarps();
        // Rounds the warp count up to whole rows, with at least one row. For example, 0 warps
        // gives 9 slots, 10 warps gives (18/9)*9 = 18, and 60 warps gives 63, which the next line
        // caps at 54.
        int size = Math.max(9, ((warps.size() + 8) / 9) * 9);
        size = Math.min(size, 54); // Max 6 rows
        
        inventory = Bukkit.createInventory(player, size, ChatColor.DARK_PURPLE + "Warps");
        
        // Warps beyond the last slot are not shown. Each warp uses its list index as its slot, so
        // a warp hidden by the check below leaves its slot empty instead of shifting later warps
        // up.
        for (int i = 0; i < warps.size() && i < size; i++) {
            Warp warp = warps.get(i);
            // Only show public warps or warps created by the player
            if (warp.isPublic() || warp.getCreatorUUID().equals(player.getUniqueId().toString())) {
                inventory.setItem(i, createWarpItem(warp));
            }
        }
        
        // Add "Create New Warp" button if player has permission
        if (player.hasPermission("axisutils.setwarp") && warps.size() <= size - 5) {
            ItemStack newWarp = new ItemStack(Material.NETHER_STAR);
            ItemMeta meta = newWarp.getItemMeta();
            meta.setDisplayName(ChatColor.GREEN + "Create New Warp");
            
            PersistentDataContainer data = meta.getPersistentDataContainer();
            data.set(new NamespacedKey(plugin, "gui-item"), PersistentDataType.STRING, "create-new-warp");
            
            List<String> lore = new ArrayList<>();
            lore.add(ChatColor.GRAY + "Click to create a new warp");
            lore.add(ChatColor.GRAY + "at your current location");
            meta.setLore(lore);
            
            newWarp.setItemMeta(meta);
            inventory.setItem(size - 5, newWarp);
        }
    }
    
    private ItemStack createWarpItem(Warp warp) {
        ItemStack item = new ItemStack(Material.ENDER_PEARL);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.YELLOW + warp.getName());
        
        PersistentDataContainer data = meta.getPersistentDataContainer();
        data.set(new NamespacedKey(plugin, "gui-item"), PersistentDataType.STRING, "warp");
        data.set(new NamespacedKey(plugin, "warp-name"), PersistentDataType.STRING, warp.getName());
        // The creator UUID is stored as text and parsed back with UUID.fromString below, which
        // throws if the string is not a valid UUID.
        data.set(new NamespacedKey(plugin, "creator-uuid"), PersistentDataType.STRING, warp.getCreatorUUID());
        
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + "Creator: " + ChatColor.WHITE + Bukkit.getOfflinePlayer(java.util.UUID.fromString(warp.getCreatorUUID())).getName());
        lore.add(ChatColor.GRAY + "World: " + ChatColor.WHITE + warp.getLocation().getWorld().getName());
        // Casting to int truncates toward zero, so an X of -3.7 shows as -3.
        lore.add(ChatColor.GRAY + "X: " + ChatColor.WHITE + (int)warp.getLocation().getX());
        lore.add(ChatColor.GRAY + "Y: " + ChatColor.WHITE + (int)warp.getLocation().getY());
        lore.add(ChatColor.GRAY + "Z: " + ChatColor.WHITE + (int)warp.getLocation().getZ());
        lore.add(ChatColor.GRAY + "Uses: " + ChatColor.WHITE + warp.getUsageCount());
        lore.add("");
        
        if (warp.isPublic()) {
            lore.add(ChatColor.GREEN + "Public Warp");
        } else {
            lore.add(ChatColor.YELLOW + "Private Warp");
        }
        
        lore.add(ChatColor.GREEN + "Click to teleport");
        
        // The delete hint appears only for the warp's creator, comparing UUIDs as strings.
        if (warp.getCreatorUUID().equals(player.getUniqueId().toString())) {
            lore.add(ChatColor.RED + "Shift-click to delete");
        }
        
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }
    
    public void open() {
        player.openInventory(inventory);
    }
}
