/*
 * Checks start-up and shutdown on a new TestServer in its own temporary folder. Enabling must
 * generate the creative world with a fixed layered column of blocks and give every listed command
 * an executor. Shutting down must write the four data files again. The second test plays console
 * lines through TestServer.run and compares the /spawn result with the main world's spawn
 * location.
 */
package us.dallavex.axisutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AxisUtilsTest {

    @Test
    void enableMakesTheCreativeWorldAndCommandsAndStopWritesTheData(@TempDir File dir) throws Exception {
        TestServer server = new TestServer(dir);

        World creative = Bukkit.getWorld("AxisUtils_CreativeWorld");
        assertNotNull(creative);
        List<Material> column = new ArrayList<>();
        // Reads fifteen blocks upward from the world's minimum height in one column. The expected
        // list is bedrock, ten stone, two dirt, grass, then air, so the grass surface sits 13
        // blocks above the minimum height.
        for (int y = creative.getMinHeight(); y <= creative.getMinHeight() + 14; y++) {
            column.add(creative.getBlockAt(100, y, -37).getType());
        }
        assertEquals(List.of(Material.BEDROCK, Material.STONE, Material.STONE, Material.STONE, Material.STONE, Material.STONE,
                Material.STONE, Material.STONE, Material.STONE, Material.STONE, Material.STONE, Material.DIRT, Material.DIRT,
                Material.GRASS_BLOCK, Material.AIR), column);

        for (String command : List.of("home", "sethome", "delhome", "warp", "setwarp", "delwarp", "tpa", "tpaccept", "tpdeny",
                "tpahere", "tpacancel", "back", "team", "spawn", "role", "admin", "report", "feature", "creative")) {
            // The command name is passed as the failure message, so a missing executor names the
            // command that lacks it.
            assertNotNull(server.plugin.getCommand(command).getExecutor(), command);
        }

        File data = new File(dir, "AxisUtils");
        List<String> files = List.of("homes.yml", "warps.yml", "teams.yml", "players.yml");
        // Deleting the files first means the check after shutdown passes only if shutdown writes
        // them again, not because enabling left them there.
        files.forEach(name -> new File(data, name).delete());
        server.server.shutdown();
        files.forEach(name -> assertTrue(new File(data, name).exists(), name));
    }

    @Test
    void spawnCommandTeleportsToTheWorldSpawn(@TempDir File dir) throws Exception {
        TestServer server = new TestServer(dir);
        // Alice is moved away from spawn so the teleport can be seen. No wait line follows, so the
        // test expects /spawn to act at once, unlike /home and /warp, which need 'wait 6'.
        String out = server.run("join Alice", "move Alice 40 80 -12", "Alice /spawn");

        assertTrue(out.contains("[Alice] Teleported to spawn!"), out);
        // Locations are compared as strings, which read as world name and coordinates, as
        // CoreJobsTest's asserts show.
        assertEquals(Bukkit.getWorld("world").getSpawnLocation().toString(), server.player("Alice").getLocation().toString());
    }
}
