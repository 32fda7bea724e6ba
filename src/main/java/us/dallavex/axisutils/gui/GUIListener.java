/*
 * Handles clicks in the plugin's home, team and warp menus. The open menu is identified by its
 * view title, the click is cancelled so items can't be moved, and the clicked item's persistent
 * "gui-item" tag selects the action. Most actions are carried out by making the player run the
 * matching command, so that command's own checks and messages still apply. Team setting toggles
 * are the exception: they change the team's settings map directly and save through the data
 * manager. Menus are rebuilt by constructing a new GUI object after a change.
 */
package us.dallavex.axisutils.gui;

import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

import us.dallavex.axisutils.AxisUtils;
import us.dallavex.axisutils.objects.Team;

public class GUIListener implements Listener {
    private final AxisUtils plugin;

    public GUIListener(AxisUtils plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Only players can hold these menus, so clicks by other entities are ignored.
        if (!(event.getWhoClicked() instanceof Player)) return;

        Player player = (Player) event.getWhoClicked();
        ItemStack clickedItem = event.getCurrentItem();

        // Empty slots and items without meta carry no tags, so they are ignored.
        if (clickedItem == null || !clickedItem.hasItemMeta()) return;

        // Get the inventory title to determine which GUI this is
        String inventoryTitle = event.getView().getTitle();
        ItemMeta meta = clickedItem.getItemMeta();
        PersistentDataContainer data = meta.getPersistentDataContainer();

        // Handle Home GUI clicks
        if (inventoryTitle.equals(ChatColor.DARK_PURPLE + "Your Homes")) {
            event.setCancelled(true);
            handleHomeGUIClick(player, clickedItem, meta, data, event.getClick());
        }
        // Handle Team GUI clicks
        else if (inventoryTitle.startsWith(ChatColor.DARK_PURPLE + "Team Settings: ")) {
            event.setCancelled(true);
            handleTeamGUIClick(player, clickedItem, meta, data, inventoryTitle);
        }
        // Handle Warp GUI clicks
        else if (inventoryTitle.equals(ChatColor.DARK_PURPLE + "Warps")) {
            event.setCancelled(true);
            handleWarpGUIClick(player, clickedItem, meta, data, event.getClick());
        }
    }

    private void handleHomeGUIClick(Player player, ItemStack item, ItemMeta meta, PersistentDataContainer data, ClickType clickType) {
        // "gui-item" is the tag the GUI builders write (HomeGUI sets "set-new-home" or "home"),
        // and untagged items do nothing.
        String guiItem = data.get(new NamespacedKey(plugin, "gui-item"), PersistentDataType.STRING);
        if (guiItem == null) return;

        switch (guiItem) {
            case "set-new-home":
                // Running /sethome sends the action through the command's own handling.
                player.performCommand("sethome");
                player.closeInventory();
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 1.0f);
                break;

            case "home":
                String homeName = data.get(new NamespacedKey(plugin, "home-name"), PersistentDataType.STRING);
                if (homeName != null) {
                    // Only plain left and right clicks act; shift, middle and other click types
                    // are ignored.
                    if (clickType == ClickType.LEFT) {
                        // Left click to teleport
                        player.performCommand("home " + homeName);
                        player.closeInventory();
                        player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 1.0f);
                    } else if (clickType == ClickType.RIGHT) {
                        // Right click to delete
                        player.performCommand("delhome " + homeName);
                        player.playSound(player.getLocation(), Sound.ENTITY_ITEM_BREAK, 1.0f, 1.0f);
                        player.sendMessage(ChatColor.RED + "Home '" + homeName + "' deleted!");
                        // Refresh GUI
                        new HomeGUI(plugin, player).open();
                    }
                }
                break;
        }
    }

    private void handleTeamGUIClick(Player player, ItemStack item, ItemMeta meta, PersistentDataContainer data, String inventoryTitle) {
        String guiItem = data.get(new NamespacedKey(plugin, "gui-item"), PersistentDataType.STRING);
        if (guiItem == null) return;

        // Extract team name from inventory title
        String teamName = inventoryTitle.replace(ChatColor.DARK_PURPLE + "Team Settings: ", "");
        Team team = plugin.getDataManager().getTeam(teamName);
        if (team == null) {
            player.sendMessage(ChatColor.RED + "Team not found!");
            player.closeInventory();
            return;
        }

        switch (guiItem) {
            case "team-setting":
                String setting = data.get(new NamespacedKey(plugin, "setting"), PersistentDataType.STRING);
                // Friendly fire is toggled by PlayerListener, which also applies it to the scoreboard teams
                if (setting != null && !setting.equals("friendly-fire")) {
                    // Toggle the setting
                    boolean current = team.getSettings().getOrDefault(setting, false);
                    team.getSettings().put(setting, !current);
                    // The change is saved before the menu is rebuilt and the message sent.
                    plugin.getDataManager().saveTeam(team);

                    player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);

                    // Refresh GUI and show message
                    new TeamGUI(plugin, player, team).open();

                    String status = !current ? "enabled" : "disabled";
                    player.sendMessage(ChatColor.GREEN + setting + " has been " + status + " for your team!");
                }
                break;

            case "team-color":
                player.sendMessage(ChatColor.YELLOW + "Use /team color <color> to change your team's color.");
                player.closeInventory();
                break;

            case "team-invite":
                player.sendMessage(ChatColor.YELLOW + "Use /team invite <player> to invite someone to your team.");
                player.closeInventory();
                break;

            case "close":
                player.closeInventory();
                player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 0.5f);
                break;
        }
    }

    private void handleWarpGUIClick(Player player, ItemStack item, ItemMeta meta, PersistentDataContainer data, ClickType clickType) {
        String guiItem = data.get(new NamespacedKey(plugin, "gui-item"), PersistentDataType.STRING);
        if (guiItem == null) return;

        switch (guiItem) {
            case "create-new-warp":
                // /setwarp runs with no name, so WarpCommand answers with its usage lines rather
                // than creating a warp.
                player.performCommand("setwarp");
                player.closeInventory();
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 1.0f);
                break;

            case "warp":
                String warpName = data.get(new NamespacedKey(plugin, "warp-name"), PersistentDataType.STRING);
                String creatorUUID = data.get(new NamespacedKey(plugin, "creator-uuid"), PersistentDataType.STRING);
                if (warpName != null) {
                    // Left click goes through /warp, which checks again that the warp exists and
                    // can be seen.
                    if (clickType == ClickType.LEFT) {
                        // Left click to teleport
                        player.performCommand("warp " + warpName);
                        player.closeInventory();
                        player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 1.0f);
                    } else if (clickType == ClickType.SHIFT_LEFT || clickType == ClickType.SHIFT_RIGHT) {
                        // Shift click to delete (only own warps)
                        if (creatorUUID != null && creatorUUID.equals(player.getUniqueId().toString())) {
                            player.performCommand("delwarp " + warpName);
                            player.playSound(player.getLocation(), Sound.ENTITY_ITEM_BREAK, 1.0f, 1.0f);
                            player.sendMessage(ChatColor.RED + "Warp '" + warpName + "' deleted!");
                            // Refresh GUI
                            new WarpGUI(plugin, player).open();
                        }
                    }
                }
                break;
        }
    }
}
