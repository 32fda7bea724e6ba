/*
 * Builds a chest menu listing a player's homes as tagged bed items, plus a "Set New Home" button
 * when there is room. The inventory is filled once, in the constructor, from the data manager's
 * list of homes, and open() only shows it. The title and the persistent tags must match the
 * strings GUIListener checks for clicks to work.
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
import us.dallavex.axisutils.objects.Home;

public class HomeGUI {
    private final AxisUtils plugin;
    private final Player player;
    private Inventory inventory;

    public HomeGUI(AxisUtils plugin, Player player) {
        this.plugin = plugin;
        this.player = player;
        // Building here means the menu shows homes as they were at construction, and a change
        // needs a new instance.
        createInventory();
    }

    private void createInventory() {
        List<Home> homes = plugin.getDataManager().getHomes(player);
        // The size is rounded up to whole rows of 9: 0 homes gives 9, 10 homes gives 18, and 60
        // homes gives 63, which the next line caps at 54.
        int size = Math.max(9, ((homes.size() + 8) / 9) * 9); // At least 1 row, max based on homes
        size = Math.min(size, 54); // Max 6 rows

        inventory = Bukkit.createInventory(player, size, ChatColor.DARK_PURPLE + "Your Homes");

        // Add home items
        for (int i = 0; i < homes.size() && i < size; i++) {
            Home home = homes.get(i);
            inventory.setItem(i, createHomeItem(home));
        }

        // Add "Set New Home" item if there's space
        if (homes.size() <= size - 5) {
            ItemStack newHome = new ItemStack(Material.EMERALD_BLOCK);
            ItemMeta meta = newHome.getItemMeta();
            meta.setDisplayName(ChatColor.GREEN + "Set New Home");

            // Add persistent data
            PersistentDataContainer data = meta.getPersistentDataContainer();
            data.set(new NamespacedKey(plugin, "gui-item"), PersistentDataType.STRING, "set-new-home");

            List<String> lore = new ArrayList<>();
            lore.add(ChatColor.GRAY + "Click to set a new home");
            lore.add(ChatColor.GRAY + "at your current location");
            meta.setLore(lore);
            newHome.setItemMeta(meta);

            inventory.setItem(size - 5, newHome); // Place near bottom center
        }
    }

    private ItemStack createHomeItem(Home home) {
        ItemStack item = new ItemStack(Material.RED_BED);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.YELLOW + home.getName());

        // Add persistent data
        PersistentDataContainer data = meta.getPersistentDataContainer();
        data.set(new NamespacedKey(plugin, "gui-item"), PersistentDataType.STRING, "home");
        // "home-name" is the tag GUIListener passes to /home and /delhome.
        data.set(new NamespacedKey(plugin, "home-name"), PersistentDataType.STRING, home.getName());

        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + "Display: " + ChatColor.WHITE + home.getDisplayName());
        lore.add(ChatColor.GRAY + "World: " + ChatColor.WHITE + home.getLocation().getWorld().getName());
        // The int casts cut toward zero, so an x of -3.7 shows as -3.
        lore.add(ChatColor.GRAY + "X: " + ChatColor.WHITE + (int)home.getLocation().getX());
        lore.add(ChatColor.GRAY + "Y: " + ChatColor.WHITE + (int)home.getLocation().getY());
        lore.add(ChatColor.GRAY + "Z: " + ChatColor.WHITE + (int)home.getLocation().getZ());
        lore.add("");
        lore.add(ChatColor.GREEN + "Left-click to teleport");
        lore.add(ChatColor.RED + "Right-click to delete");
        meta.setLore(lore);

        item.setItemMeta(meta);
        return item;
    }

    public void open() {
        player.openInventory(inventory);
    }
}
