// Stand-in for the Spigot 1.21 API, written for AxisUtils (stubs/): not Bukkit's code.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this.type = type;
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    public ItemMeta getItemMeta() {
        return meta != null ? meta : new ItemMeta();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta;
        return true;
    }

    /** The item's name and lore on one line, as the console shows it. */
    public String describe() {
        String name = meta != null && meta.getDisplayName() != null ? meta.getDisplayName() : type.name();
        return meta == null || meta.getLore() == null ? name : name + " | " + String.join(" | ", meta.getLore());
    }
}
