/*
 * Tests /role and /admin with Olga as an operator and Alice as a plain player. Roles are read
 * through getRoleCommand().getPlayerRole, where null means no role. The tests check who may change
 * roles, the tab-list name and scoreboard prefix a role gives, tab completion, and that roles
 * survive a restart on the same folder.
 */
package us.dallavex.axisutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.ChatColor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RoleTest {
    @TempDir
    File dir;
    private TestServer server;

    @BeforeEach
    void start() throws Exception {
        server = new TestServer(dir);
        server.run("op Olga", "join Olga", "join Alice");
    }

    private String role(String name) {
        return server.plugin.getRoleCommand().getPlayerRole(server.player(name));
    }

    @Test
    void rolesAreSetToldClearedAndKeptAcrossARestart() throws Exception {
        assertTrue(server.run("Alice /role Alice admin").contains("You do not have permission to change roles."));
        assertNull(role("Alice"));

        server.run("Olga /role Alice admin");
        assertEquals("[Alice] Alice's role: admin", server.run("Alice /role Alice"));
        // An admin's list name is a red '[ADMIN] ' tag followed by the name in red. With no role,
        // it is the name in grey.
        assertEquals(ChatColor.RED + "[ADMIN] " + ChatColor.RED + "Alice", server.player("Alice").getPlayerListName());
        assertEquals("[Olga] tab: admin", server.run("tab Olga /role Alice a"));

        server.server.shutdown();
        server = new TestServer(dir);
        // The restart builds a new server, so Olga is made an operator again and both players
        // rejoin before the saved role is read.
        server.run("op Olga", "join Olga", "join Alice");
        assertEquals("admin", role("Alice"));

        server.run("Olga /role Alice none");
        assertNull(role("Alice"));
        assertEquals(ChatColor.GRAY + "Alice", server.player("Alice").getPlayerListName());
    }

    @Test
    void adminSwitchesAdminModeForHoldersOfThePermission() {
        assertTrue(server.run("Alice /admin").contains("You do not have permission to use this command."));
        assertNull(role("Alice"));

        assertTrue(server.run("Olga /admin").contains("Admin mode enabled."));
        assertEquals("admin", role("Olga"));
        // The prefix is read from Alice's scoreboard, on the team named 'player_' plus Olga's
        // name, so other viewers see the tag. Here it ends with RESET rather than repeating red.
        assertEquals(ChatColor.RED + "[ADMIN] " + ChatColor.RESET, server.player("Alice").getScoreboard().getTeam("player_Olga").getPrefix());

        // A second /admin switches the mode off and clears the role.
        assertTrue(server.run("Olga /admin").contains("Admin mode disabled."));
        assertNull(role("Olga"));
        assertEquals(ChatColor.GRAY + "Olga", server.player("Olga").getPlayerListName());
    }
}
