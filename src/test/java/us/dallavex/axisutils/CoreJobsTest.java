/*
 * Tests behaviour that spans several commands, played as console lines. It covers /creative and
 * /back with their warmups, cooldown and respawn effects, death messages, chat colour codes, the
 * autosave and reload of data files, and keeping homes and warps whose world is not loaded. Each
 * test starts on a new TestServer in its own temporary folder with Alice joined. 'wait N' lines
 * advance the server by N steps, which the asserts use to tell a running warmup from a finished
 * one.
 */
package us.dallavex.axisutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CoreJobsTest {
    /**
     * JUnit gives each test a new empty folder, so every test starts with no data files.
     */
    @TempDir
    File dir;
    private TestServer server;
    private Player alice;

    @BeforeEach
    void start() throws Exception {
        server = new TestServer(dir);
        server.run("join Alice");
        alice = server.player("Alice");
    }

    @Test
    void creativeTakesPlayersToTheCreativeWorldInCreativeMode() {
        // 'wait 6' lets the teleport warmup finish. The block under Alice must be grass, so she
        // arrives on the surface of the generated world.
        server.run("Alice /creative", "wait 6");
        assertEquals("AxisUtils_CreativeWorld", alice.getWorld().getName());
        assertEquals(GameMode.CREATIVE, alice.getGameMode());
        assertEquals(Material.GRASS_BLOCK, alice.getLocation().add(0, -1, 0).getBlock().getType());
        assertTrue(server.run("Alice /creative").contains("You are already in the creative world!"));

        server.run("join Bob");
        // Denying axisutils.creative for this one player shows that the command checks that
        // permission and is refused without it.
        server.player("Bob").permissions.put("axisutils.creative", false);
        assertTrue(server.run("Bob /creative").contains("You do not have permission to use this command."));
    }

    @Test
    void backReturnsFromTheCreativeWorldInSurvivalWithEffectsThenCoolsDown() {
        // After 'wait 4' Alice is still in creative mode, so the /back warmup has not yet run out.
        server.run("move Alice 12 65 -7", "Alice /creative", "wait 6", "Alice /back", "wait 4");
        assertEquals(GameMode.CREATIVE, alice.getGameMode());

        // The extra 'wait 2' brings the total to six, past the warmup. Her spot at 12 65 -7 in the
        // main world is restored, along with survival mode and two potion effects.
        String out = server.run("wait 2");
        assertTrue(out.contains("You have been teleported back to your previous location!"), out);
        assertEquals("world 12.0 65.0 -7.0", alice.getLocation().toString());
        assertEquals(GameMode.SURVIVAL, alice.getGameMode());
        assertTrue(alice.hasPotionEffect(PotionEffectType.FIRE_RESISTANCE));
        assertTrue(alice.hasPotionEffect(PotionEffectType.REGENERATION));

        // A second /back straight after the first is refused with a cooldown message.
        assertTrue(server.run("Alice /back").contains("You must wait"));
    }

    @Test
    void backAfterADeathReturnsToTheGroundThere() {
        // With no earlier teleport or death, /back has no stored location.
        assertTrue(server.run("Alice /back").contains("You don't have anywhere to go back to!"));
        // Dying by FALL in the creative world respawns Alice in the main world, and the test
        // expects slow falling for that cause. /back then lands on the exact death coordinates in
        // the creative world.
        server.run("Alice /creative", "wait 6", "move Alice 10 -50 10", "die Alice FALL", "respawn Alice");
        assertEquals("world", alice.getWorld().getName());
        assertTrue(alice.hasPotionEffect(PotionEffectType.SLOW_FALLING));

        server.run("Alice /back", "wait 6");
        assertEquals("AxisUtils_CreativeWorld 10.0 -50.0 10.0", alice.getLocation().toString());
    }

    @Test
    void backToALavaPoolStandsOnAGlassPlatformOverItThatGoesAgain() {
        World world = alice.getWorld();
        // Fills the blocks from y 62 to 64 at x 30, z 30 with lava, so a death at y 63 is inside
        // the pool. /back is expected to put Alice at y 65, standing on glass that replaces the
        // top lava block at y 64.
        for (int y = 62; y <= 64; y++) {
            world.getBlockAt(30, y, 30).setType(Material.LAVA);
        }
        server.run("move Alice 30 63 30", "die Alice LAVA", "respawn Alice", "Alice /back", "wait 6");
        assertEquals("world 30.0 65.0 30.0", alice.getLocation().toString());
        Location below = alice.getLocation().add(0, -1, 0);
        assertEquals(Material.GLASS, below.getBlock().getType());

        // Thirty steps later the block under her is lava again, so the glass platform is only
        // temporary.
        server.run("wait 30");
        assertEquals(Material.LAVA, below.getBlock().getType());
    }

    @Test
    void movingDuringTheWarmupCancelsTheTeleport() {
        // Sets the home at the join point, walks away, then starts /home. A move one block along x
        // during the warmup cancels it, and Alice stays at x 21.
        server.run("Alice /sethome base", "move Alice 20 65 20", "Alice /home base", "wait 1");
        String out = server.run("move Alice 21 65 20", "wait 6");
        assertTrue(out.contains("Teleport cancelled! You moved."), out);
        assertEquals(21, alice.getLocation().getBlockX());
    }

    @Test
    void deathShowsTheTagAndHintAndRespawnGivesTheEffectForTheCause() {
        server.run("Alice /team create AX Axers");
        // Alice creates team AX first, so the broadcast death message carries her tag. A LAVA
        // death gives fire resistance on respawn.
        String out = server.run("die Alice LAVA", "respawn Alice");
        assertTrue(out.contains("[Alice] You died! Use /back to return to your death location."), out);
        assertTrue(out.contains("\n[AX] Alice tried to swim in lava\n"), out);
        assertTrue(alice.hasPotionEffect(PotionEffectType.FIRE_RESISTANCE));

        // A DROWNING hit of 30 exceeds the full health of 20 seen in TeamTest, so it kills her.
        // The next respawn gives water breathing, and the earlier fire resistance is gone.
        server.run("damage Alice DROWNING 30", "respawn Alice");
        assertTrue(alice.hasPotionEffect(PotionEffectType.WATER_BREATHING));
        assertFalse(alice.hasPotionEffect(PotionEffectType.FIRE_RESISTANCE));
    }

    @Test
    void chatTurnsColourCodesAndKeepsPercentSigns() {
        // '&a' disappears from the shown line, while '&z', which is not a colour code, stays. The
        // literal '%s' and '%' show the text is not treated as a format pattern.
        assertEquals("Alice: 100% done %s &zok", server.run("Alice &a100% done %s &zok"));
    }

    @Test
    void dataIsWrittenByTheAutosaveAndReadBackAtTheNextStart() throws Exception {
        server.run("Alice /sethome base", "Alice /setwarp hub", "Alice /team create AX Axers", "Alice /warp hub", "wait 6");
        File warps = new File(dir, "AxisUtils/warps.yml");
        assertEquals(0, YamlConfiguration.loadConfiguration(warps).getInt("hub.uses", -1));
        server.run("wait 300");
        assertEquals(1, YamlConfiguration.loadConfiguration(warps).getInt("hub.uses", -1));

        // Restarting on the same folder checks that the home, the warp and the team come back from
        // the files.
        server.server.shutdown();
        server = new TestServer(dir);
        alice = server.player("Alice");
        assertNotNull(server.plugin.getDataManager().getHome(alice, "base"));
        assertNotNull(server.plugin.getDataManager().getWarp("hub"));
        assertEquals("AX", server.plugin.getDataManager().getPlayerTeam(alice.getUniqueId()).getTag());
    }

    @Test
    void homesAndWarpsInAWorldThatIsNotLoadedStayInTheirFiles() throws Exception {
        server.run("Alice /sethome base", "Alice /setwarp hub");
        server.server.shutdown();
        File homes = new File(dir, "AxisUtils/homes.yml");
        File warps = new File(dir, "AxisUtils/warps.yml");
        for (File file : new File[] {homes, warps}) {
            // Rewrites every 'world: world' entry to a world name the server never loads, then
            // saves new entries after a restart. The old entries must still read 'mining', so
            // saving keeps entries whose world could not be resolved.
            Files.writeString(file.toPath(), Files.readString(file.toPath()).replace("world: world", "world: mining"));
        }

        server = new TestServer(dir);
        server.run("join Alice", "Alice /sethome other", "Alice /setwarp market");
        // Home keys are the player's UUID followed by the home name, as in '<uuid>.base.world'.
        // Warps are keyed by name alone.
        assertEquals("mining", YamlConfiguration.loadConfiguration(homes).getString(alice.getUniqueId() + ".base.world"));
        assertEquals("mining", YamlConfiguration.loadConfiguration(warps).getString("hub.world"));
    }
}
