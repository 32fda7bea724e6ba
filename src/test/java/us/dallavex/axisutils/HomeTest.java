/*
 * Tests homes through commands and through the home GUI. Each test starts with Alice holding two
 * homes: 'base' at the join point (0 65 0, as the GUI line shows) and 'mine' at 30 65 -20. The
 * tests check the teleport warmup, the per-player limit of three, deletion, tab completion and the
 * GUI's click actions.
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

class HomeTest {
    private TestServer server;

    @BeforeEach
    void start(@TempDir File dir) throws Exception {
        server = new TestServer(dir);
        server.run("join Alice", "Alice /sethome base", "move Alice 30 65 -20", "Alice /sethome mine");
    }

    @Test
    void homeTeleportsAfterTheWarmup() {
        // After 'wait 4' Alice is still at x 100, so the warmup lasts longer than four steps. The
        // following 'wait 2' completes it.
        String out = server.run("move Alice 100 65 100", "Alice /home base", "wait 4");
        assertEquals(100, server.player("Alice").getLocation().getBlockX(), out);

        out = server.run("wait 2");
        assertTrue(out.contains("Teleported to home 'base'!"), out);
        assertEquals(0, server.player("Alice").getLocation().getBlockX());
        assertEquals(65, server.player("Alice").getLocation().getBlockY());

        assertTrue(server.run("Alice /home nowhere").contains("Home 'nowhere' not found!"));
        // Completing '/home m' lists only 'mine', so suggestions are filtered by the typed prefix.
        assertEquals("[Alice] tab: mine", server.run("tab Alice /home m"));
    }

    @Test
    void theHomeLimitRefusesANewNameButNotAReplacement() {
        // With base and mine already set, 'third' fills the limit of three, and 'fourth' is
        // refused and not stored.
        String out = server.run("Alice /sethome third", "Alice /sethome fourth");
        assertTrue(out.contains("You have reached the maximum number of homes (3)!"), out);
        assertNull(server.plugin.getDataManager().getHome(server.player("Alice"), "fourth"));

        // 'MINE' matches the existing 'mine' without regard to case, so it replaces that home
        // instead of counting as a fourth. The reply keeps the typed case, while the lookup uses
        // 'mine' and the total stays at 3.
        out = server.run("move Alice 5 65 5", "Alice /sethome MINE");
        assertTrue(out.contains("Home 'MINE' set successfully!"), out);
        assertEquals(5, server.plugin.getDataManager().getHome(server.player("Alice"), "mine").getLocation().getBlockX());
        assertEquals(3, server.plugin.getDataManager().getHomes(server.player("Alice")).size());
    }

    @Test
    void delhomeDeletesAndRefusesUnknownNames() {
        assertTrue(server.run("Alice /delhome mine").contains("Home 'mine' deleted!"));
        assertNull(server.plugin.getDataManager().getHome(server.player("Alice"), "mine"));
        assertTrue(server.run("Alice /delhome mine").contains("Home 'mine' not found!"));
        // With no name given, /delhome answers with its usage line.
        assertTrue(server.run("Alice /delhome").contains("Usage: /delhome <name>"));
    }

    @Test
    void theHomeGuiListsHomesAndItsClicksTeleportDeleteAndSet() {
        // The GUI output lists items by slot number. Homes start at slot 0, and the test expects
        // the 'Set New Home' button in slot 4.
        String out = server.run("Alice /home");
        assertTrue(out.contains("opens 'Your Homes'"), out);
        assertTrue(out.contains("  0: base | Display: base | World: world | X: 0 | Y: 65 | Z: 0"), out);
        assertTrue(out.contains("  4: Set New Home"), out);

        // A right click on slot 1, which holds 'mine', deletes that home, and the refreshed GUI no
        // longer shows it.
        out = server.run("click Alice 1 RIGHT");
        assertTrue(out.contains("Home 'mine' deleted!"), out);
        assertFalse(out.contains("  1: mine"), out);

        // Clicking slot 4 sets a home at the current spot, and the test expects the default name
        // 'home'.
        server.run("move Alice 9 65 9", "click Alice 4");
        assertEquals(9, server.plugin.getDataManager().getHome(server.player("Alice"), "home").getLocation().getBlockX());

        // A left click on a home teleports after the same warmup as the command.
        out = server.run("Alice /home", "click Alice 0 LEFT", "wait 6");
        assertTrue(out.contains("Teleported to home 'base'!"), out);
        assertEquals(0, server.player("Alice").getLocation().getBlockX());
    }
}
