/*
 * Tests warps with Alice owning 'Market', set at 40 65 40, and Bob as a second player. The warp is
 * found and shown as 'market', so names are matched and displayed in lower case. The tests cover
 * the warmup and use counter, the warp GUI, who may delete, the per-player limit read from the
 * live config, name clashes and private warps.
 */
package us.dallavex.axisutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WarpTest {
    @TempDir
    File dir;
    private TestServer server;

    @BeforeEach
    void start() throws Exception {
        server = new TestServer(dir);
        server.run("join Alice", "join Bob", "move Alice 40 65 40", "Alice /setwarp Market");
    }

    @Test
    void warpTeleportsAfterTheWarmupAndCountsTheUse() throws Exception {
        // The use is counted in memory at once, so getUsageCount is 1 straight after the teleport.
        String out = server.run("Bob /warp market", "wait 6");
        assertTrue(out.contains("Teleporting to warp 'market'!"), out);
        assertEquals(40, server.player("Bob").getLocation().getBlockX());
        assertEquals(1, server.plugin.getDataManager().getWarp("market").getUsageCount());

        // The restart checks that the count and the location were written on shutdown.
        server.server.shutdown();
        server = new TestServer(dir);
        assertEquals(1, server.plugin.getDataManager().getWarp("market").getUsageCount());
        assertEquals(40, server.plugin.getDataManager().getWarp("market").getLocation().getBlockX());
    }

    @Test
    void theWarpGuiShowsTheCreatorAndUsesAndItsClicksTeleportAndDelete() {
        String out = server.run("Bob /warp");
        // Bob sees Alice's warp with its creator and use count, but no delete hint, since he does
        // not own it.
        assertTrue(out.contains("  0: market | Creator: Alice | World: world | X: 40 | Y: 65 | Z: 40 | Uses: 0"), out);
        assertTrue(out.contains("  4: Create New Warp"), out);
        assertFalse(out.contains("Shift-click to delete"), out);

        // Bob's shift-click on a warp he does not own does not delete it.
        out = server.run("click Bob 0 SHIFT_LEFT");
        assertFalse(out.contains("deleted"), out);

        server.run("click Bob 0 LEFT", "wait 6");
        assertEquals(40, server.player("Bob").getLocation().getBlockX());

        // Alice's shift-right-click on her own warp deletes it.
        out = server.run("Alice /warp", "click Alice 0 SHIFT_RIGHT");
        assertTrue(out.contains("Warp 'market' deleted!"), out);
        assertNull(server.plugin.getDataManager().getWarp("market"));
    }

    @Test
    void delwarpTakesOwnWarpsAndOthersOnlyWithPermission() {
        // An operator can delete another player's warp, and afterwards the owner gets 'not found'.
        assertTrue(server.run("Bob /delwarp market").contains("You can only delete your own warps!"));
        server.run("op Carol", "join Carol");
        assertTrue(server.run("Carol /delwarp market").contains("Warp 'market' deleted!"));
        assertTrue(server.run("Alice /delwarp market").contains("Warp 'market' not found!"));
    }

    @Test
    void setwarpKeepsToTheLimitAndTheNameOwner() {
        // Setting the config value directly takes effect on the next command, so the limit is read
        // when /setwarp runs. Market and farm fill the limit of two.
        server.plugin.getConfig().set("warps.max-per-player", 2);
        String out = server.run("Alice /setwarp farm", "Alice /setwarp mine");
        assertTrue(out.contains("You have reached the maximum number of warps (2)!"), out);
        assertNull(server.plugin.getDataManager().getWarp("mine"));

        // Warp names are shared across players, so Bob cannot reuse 'market'.
        assertTrue(server.run("Bob /setwarp market").contains("A warp with that name already exists!"));
    }

    @Test
    void aPrivateWarpIsRefusedToOthers() {
        // Without axisutils.setwarp.public the new warp is private. Bob is refused and does not
        // see it in the GUI, while Alice gets the normal 5-second warmup.
        server.player("Alice").permissions.put("axisutils.setwarp.public", false);
        assertTrue(server.run("Alice /setwarp secret").contains("Note: This warp is private."));

        assertTrue(server.run("Bob /warp secret").contains("This warp is private!"));
        assertFalse(server.run("Bob /warp").contains("secret"));
        assertTrue(server.run("Alice /warp secret").contains("Teleporting in 5 seconds"));
    }
}
