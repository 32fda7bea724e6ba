/*
 * Builds a 27-slot chest menu of one team's settings for one player, with toggles for friendly
 * fire and team-only TPA, a color entry, an invite hint and a close button. The constructor builds
 * the inventory at once and open() shows it to the player. toggleSetting flips a boolean in the
 * team's settings map and rebuilds the whole inventory from the new values. Every button carries
 * string tags in its persistent data container under plugin-namespaced keys, so a click handler
 * can tell the buttons apart without reading display text.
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
import us.dallavex.axisutils.objects.Team;

public class TeamGUI {
    
    private final AxisUtils plugin;
    private final Player player;
    private final Team team;
    /**
     * Replaced by each createInventory() call rather than edited, so open() always shows the most
     * recent build.
     */
    private Inventory inventory;
    
    public TeamGUI(AxisUtils plugin, Player player, Team team) {
        this.plugin = plugin;
        this.player = player;
        this.team = team;
        createInventory();
    }
    
    /**
     * Reads the team's current settings on every run, so the icons and the "Current:" lines match
     * the map at build time. Slots 10, 12, 14 and 16 fill the middle row and 22 is the center of
     * the bottom row, since slot = row * 9 + column.
     */
    private void createInventory() {
        inventory = Bukkit.createInventory(player, 27, ChatColor.DARK_PURPLE + 
            "Team Settings: " + team.getName());
        
        // Friendly Fire toggle
        ItemStack friendlyFire = new ItemStack(
            team.getSettings().getOrDefault("friendly-fire", false) ? 
            Material.REDSTONE_TORCH : Material.LEVER);
        ItemMeta ffMeta = friendlyFire.getItemMeta();
        ffMeta.setDisplayName(ChatColor.YELLOW + "Friendly Fire");
        PersistentDataContainer ffData = ffMeta.getPersistentDataContainer();
        // Three tags mark this item as a team-setting button, name the settings key to flip and
        // record the team name. The same key names are used on every button, so one handler can
        // read any of them.
        ffData.set(new NamespacedKey(plugin, "gui-item"), PersistentDataType.STRING, "team-setting");
        ffData.set(new NamespacedKey(plugin, "setting"), PersistentDataType.STRING, "friendly-fire");
        ffData.set(new NamespacedKey(plugin, "team"), PersistentDataType.STRING, team.getName());
        
        List<String> ffLore = new ArrayList<>();
        ffLore.add(ChatColor.GRAY + "Allow team members to damage each other");
        ffLore.add("");
        // A missing "friendly-fire" entry counts as false, so it shows as DISABLED and gets the
        // lever icon chosen above.
        ffLore.add(ChatColor.GRAY + "Current: " + (team.getSettings().getOrDefault("friendly-fire", false) ? 
            ChatColor.GREEN + "ENABLED" : ChatColor.RED + "DISABLED"));
        ffLore.add("");
        ffLore.add(ChatColor.GREEN + "Click to toggle");
        ffMeta.setLore(ffLore);
        friendlyFire.setItemMeta(ffMeta);
        inventory.setItem(10, friendlyFire);
        
        // Team TPA Only toggle
        ItemStack teamTPA = new ItemStack(Material.ENDER_PEARL);
        ItemMeta tpaMeta = teamTPA.getItemMeta();
        tpaMeta.setDisplayName(ChatColor.YELLOW + "Team TPA Only");
        PersistentDataContainer tpaData = tpaMeta.getPersistentDataContainer();
        tpaData.set(new NamespacedKey(plugin, "gui-item"), PersistentDataType.STRING, "team-setting");
        tpaData.set(new NamespacedKey(plugin, "setting"), PersistentDataType.STRING, "team-tpa-only");
        tpaData.set(new NamespacedKey(plugin, "team"), PersistentDataType.STRING, team.getName());
        
        List<String> tpaLore = new ArrayList<>();
        tpaLore.add(ChatColor.GRAY + "Only allow TPA requests from team members");
        tpaLore.add("");
        // A missing "team-tpa-only" entry is shown as ENABLED here, because the default used for
        // this lookup is true.
        tpaLore.add(ChatColor.GRAY + "Current: " + (team.getSettings().getOrDefault("team-tpa-only", true) ? 
            ChatColor.GREEN + "ENABLED" : ChatColor.RED + "DISABLED"));
        tpaLore.add("");
        tpaLore.add(ChatColor.GREEN + "Click to toggle");
        tpaMeta.setLore(tpaLore);
        teamTPA.setItemMeta(tpaMeta);
        inventory.setItem(12, teamTPA);
        
        // Change Team Colors
        ItemStack colors = new ItemStack(Material.PAINTING);
        ItemMeta colorMeta = colors.getItemMeta();
        colorMeta.setDisplayName(ChatColor.YELLOW + "Team Color");
        PersistentDataContainer colorData = colorMeta.getPersistentDataContainer();
        // Tagged "team-color" with no "setting" key, so it is not one of the boolean toggles.
        colorData.set(new NamespacedKey(plugin, "gui-item"), PersistentDataType.STRING, "team-color");
        colorData.set(new NamespacedKey(plugin, "team"), PersistentDataType.STRING, team.getName());
        
        List<String> colorLore = new ArrayList<>();
        colorLore.add(ChatColor.GRAY + "Current color: " + team.getColor() + team.getColor().name());
        colorLore.add("");
        colorLore.add(ChatColor.GREEN + "Click to change color");
        colorMeta.setLore(colorLore);
        colors.setItemMeta(colorMeta);
        inventory.setItem(14, colors);
        
        
        // Invite Player
        ItemStack invite = new ItemStack(Material.WRITABLE_BOOK);
        ItemMeta inviteMeta = invite.getItemMeta();
        inviteMeta.setDisplayName(ChatColor.GREEN + "Invite Player");
        PersistentDataContainer inviteData = inviteMeta.getPersistentDataContainer();
        // The item holds only the "team-invite" tag and the team name, and its lore points the
        // player to the /team invite command.
        inviteData.set(new NamespacedKey(plugin, "gui-item"), PersistentDataType.STRING, "team-invite");
        inviteData.set(new NamespacedKey(plugin, "team"), PersistentDataType.STRING, team.getName());
        
        List<String> inviteLore = new ArrayList<>();
        inviteLore.add(ChatColor.GRAY + "Invite a player to your team");
        inviteLore.add(ChatColor.GRAY + "Use: /team invite <player>");
        inviteMeta.setLore(inviteLore);
        invite.setItemMeta(inviteMeta);
        inventory.setItem(16, invite);
        
        // Close button
        ItemStack close = new ItemStack(Material.BARRIER);
        ItemMeta closeMeta = close.getItemMeta();
        closeMeta.setDisplayName(ChatColor.RED + "Close");
        PersistentDataContainer closeData = closeMeta.getPersistentDataContainer();
        // Carries only the "close" tag and no team name.
        closeData.set(new NamespacedKey(plugin, "gui-item"), PersistentDataType.STRING, "close");
        close.setItemMeta(closeMeta);
        inventory.setItem(22, close);
    }
    
    /**
     * Shows the inventory as it was last built, so after toggleSetting() call this again to
     * display the rebuilt items.
     */
    public void open() {
        player.openInventory(inventory);
    }
    
    /**
     * Treats a missing entry as false, so the first toggle of an unset key stores true. The whole
     * inventory is then rebuilt so that the icons and lore show the new value.
     */
    public void toggleSetting(String setting) {
        boolean current = team.getSettings().getOrDefault(setting, false);
        team.getSettings().put(setting, !current);
        
        // Refresh inventory
        createInventory();
    }
}
