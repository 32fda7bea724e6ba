// Stand-in for a Minecraft server's console, written for AxisUtils (stubs/): it does the server's part and no more.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashSet;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

/**
 * Loads the plug-in jar that plugin.yml describes, keeps its data in plugins/NAME under the working folder,
 * then plays one action a line from standard input until stop or the end of input.
 */
public class Console {
    private final Server server;
    private final boolean realTime;

    public Console(Server server, boolean realTime) {
        this.server = server;
        this.realTime = realTime;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java -jar stubs/target/standin.jar PLUGIN.jar");
            System.exit(2);
        }
        Server server = new Server(System.out);
        server.loadPlugin(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Console.class.getClassLoader()), new File("plugins"));
        Console console = new Console(server, true);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && console.run(line)) {
            // one action a line
        }
        server.shutdown();
    }

    /** Plays one action; false once it is stop. */
    public boolean run(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "", "#" -> { }
                case "stop" -> {
                    return false;
                }
                case "join" -> join(words[1]);
                case "op" -> server.player(words[1]).setOp(true);
                case "tab" -> server.print("[" + words[1] + "] tab: "
                        + String.join(", ", server.tabComplete(online(words[1]), line.substring(line.indexOf('/') + 1))));
                case "click" -> {
                    Player player = online(words[1]);
                    call(new InventoryClickEvent(player.getOpenInventory(), Integer.parseInt(words[2]),
                            words.length > 3 ? ClickType.valueOf(words[3].toUpperCase()) : ClickType.LEFT));
                }
                case "move" -> {
                    Player player = online(words[1]);
                    player.setLocation(new Location(player.getWorld(), Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
                }
                case "wait" -> {
                    for (long tick = Math.round(Double.parseDouble(words[1]) * 20); tick > 0; tick--) {
                        server.getScheduler().tick();
                        if (realTime) {
                            Thread.sleep(50);
                        }
                    }
                }
                case "damage" -> damage(online(words[1]), new EntityDamageEvent(online(words[1]), DamageCause.valueOf(words[2].toUpperCase()), Double.parseDouble(words[3])));
                // Every hit deals a fixed 1 damage before listeners run, whereas on a real server
                // the amount depends on the attacker's weapon and effects.
                case "hit" -> damage(online(words[2]), new EntityDamageByEntityEvent(online(words[1]), online(words[2]), DamageCause.ENTITY_ATTACK, 1));
                case "die" -> {
                    Player player = online(words[1]);
                    if (words.length > 2) {
                        player.setLastDamageCause(new EntityDamageEvent(player, DamageCause.valueOf(words[2].toUpperCase()), player.getHealth()));
                    }
                    die(player);
                }
                case "respawn" -> {
                    Player player = online(words[1]);
                    PlayerRespawnEvent event = call(new PlayerRespawnEvent(player, server.getWorld("world").getSpawnLocation()));
                    player.setLocation(event.getRespawnLocation());
                    // Health is reset to a fixed 20, whereas a real server restores the player's
                    // maximum health, which need not be 20.
                    player.setHealth(20);
                }
                case "quit" -> quit(online(words[1]));
                case "kick" -> {
                    call(new PlayerKickEvent(online(words[1]), "Kicked by an operator"));
                    quit(online(words[1]));
                }
                case "list" -> server.getOnlinePlayers().forEach(player -> server.print(player.getName() + ": "
                        + ChatColor.stripColor(player.getPlayerListName()) + " | " + player.getLocation() + " | " + player.getGameMode() + " | "
                        + player.getActivePotionEffects().stream().map(effect -> effect.getType().getName() + " " + effect.getDuration() / 20 + "s")
                                .collect(Collectors.joining(", "))));
                default -> {
                    Player player = online(words[0]);
                    String text = line.trim().substring(words[0].length()).trim();
                    if (text.startsWith("/")) {
                        player.performCommand(text.substring(1));
                    } else {
                        // The event is flagged asynchronous but is fired on the console's own
                        // thread, whereas a real server fires player chat off the main thread.
                        AsyncPlayerChatEvent event = call(new AsyncPlayerChatEvent(true, player, text, new HashSet<>(server.getOnlinePlayers())));
                        if (!event.isCancelled()) {
                            server.print(ChatColor.stripColor(String.format(event.getFormat(), player.getDisplayName(), event.getMessage())));
                        }
                    }
                }
            }
        } catch (Exception e) {
            server.print("Cannot do '" + line + "': " + e.getMessage());
        }
        return true;
    }

    private Player online(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private <T extends Event> T call(T event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    private void join(String name) {
        Player player = server.player(name);
        player.setOnline(true);
        PlayerJoinEvent event = call(new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game"));
        if (event.getJoinMessage() != null) {
            server.print(ChatColor.stripColor(event.getJoinMessage()));
        }
    }

    private void quit(Player player) {
        PlayerQuitEvent event = call(new PlayerQuitEvent(player, ChatColor.YELLOW + player.getName() + " left the game"));
        player.closeInventory();
        player.setOnline(false);
        if (event.getQuitMessage() != null) {
            server.print(ChatColor.stripColor(event.getQuitMessage()));
        }
    }

    private void damage(Player player, EntityDamageEvent event) {
        if (call(event).isCancelled()) {
            server.print(player.getName() + " takes no damage");
            return;
        }
        player.setLastDamageCause(event);
        player.setHealth(Math.max(0, player.getHealth() - event.getFinalDamage()));
        server.print(player.getName() + " has " + player.getHealth() + " health");
        if (player.getHealth() <= 0) {
            die(player);
        }
    }

    private void die(Player player) {
        EntityDamageEvent last = player.getLastDamageCause();
        String how = last instanceof EntityDamageByEntityEvent byEntity ? "was slain by " + ((Player) byEntity.getDamager()).getName()
                : last == null ? "died" : switch (last.getCause()) {
                    case LAVA -> "tried to swim in lava";
                    case DROWNING -> "drowned";
                    case FALL -> "hit the ground too hard";
                    default -> "died";
                };
        player.setHealth(0);
        PlayerDeathEvent event = call(new PlayerDeathEvent(player, player.getName() + " " + how));
        player.clearPotionEffects();
        if (event.getDeathMessage() != null) {
            server.print(ChatColor.stripColor(event.getDeathMessage()));
        }
    }
}
