/*
 * Tests the /team commands with Alice, Bob and Carol online and Alice leading team AX 'Axers' at
 * the start of each test. It covers creation limits, invites, the settings GUI and friendly fire,
 * colours in the tab list and chat, leadership passing on promote or leave, offline members across
 * restarts, and disbanding. teamOf looks up a player's team by UUID through the data manager and
 * gives null when the player has none.
 */
package us.dallavex.axisutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import us.dallavex.axisutils.objects.Team;

class TeamTest {
    @TempDir
    File dir;
    private TestServer server;

    @BeforeEach
    void start() throws Exception {
        server = new TestServer(dir);
        server.run("join Alice", "join Bob", "join Carol", "Alice /team create AX Axers");
    }

    private Team teamOf(String name) {
        return server.plugin.getDataManager().getPlayerTeam(server.player(name).getUniqueId());
    }

    @Test
    void createKeepsToTheLengthsAndFreeTagsAndOneTeamAPlayer() {
        assertEquals("AX", teamOf("Alice").getTag());
        assertTrue(teamOf("Alice").isLeader(server.player("Alice").getUniqueId()));

        // The limits are 7 characters for a tag and 16 for a name. TOOLONGTAG has 10 and
        // AVeryLongTeamName has 17.
        assertTrue(server.run("Bob /team create TOOLONGTAG Name").contains("Team tag must be 7 characters or less!"));
        assertTrue(server.run("Bob /team create BB AVeryLongTeamName").contains("Team name must be 16 characters or less!"));
        // 'ax' clashes with 'AX', so tags are compared without regard to case.
        assertTrue(server.run("Bob /team create ax Other").contains("That team tag is already taken!"));
        assertNull(teamOf("Bob"));
        assertTrue(server.run("Alice /team create CC Again").contains("You are already in a team!"));
    }

    @Test
    void inviteAcceptAndFriendlyFireFromTheSettingsGui() {
        String out = server.run("Alice /team invite Bob", "Bob /team accept Alice");
        assertTrue(out.contains("[Bob] Type /team accept Alice to join!"), out);
        assertTrue(out.contains("[Bob] You have joined [AX] Axers!"), out);
        assertTrue(teamOf("Alice").isMember(server.player("Bob").getUniqueId()));
        // Carol has no invite yet, so her accept is refused. After she founds her own team, an
        // invite from Alice still cannot move her.
        assertTrue(server.run("Carol /team accept Alice").contains("You don't have a pending invite from that player!"));
        server.run("Alice /team invite Carol", "Carol /team create CC Carols");
        assertTrue(server.run("Carol /team accept Alice").contains("You are already in a team!"));
        assertFalse(teamOf("Alice").isMember(server.player("Carol").getUniqueId()));

        // Friendly fire starts disabled, and Bob's health stays at 20.
        assertTrue(server.run("hit Alice Bob").contains("Friendly fire is disabled in your team!"));
        assertEquals(20, server.player("Bob").getHealth());
        assertTrue(server.run("Bob /team settings").contains("Only a team leader can change team settings!"));

        // Slot 10 of the settings GUI toggles friendly-fire. After that, the same hit takes Bob
        // from 20 to 19.
        out = server.run("Alice /team settings", "click Alice 10");
        assertTrue(out.contains("Current: DISABLED"), out);
        assertTrue(out.contains("Setting updated: friendly-fire = true"), out);
        server.run("hit Alice Bob");
        assertEquals(19, server.player("Bob").getHealth());

        // Slot 12 toggles team-tpa-only. The result false means the setting started as true.
        server.run("Alice /team settings", "click Alice 12");
        assertEquals(false, teamOf("Alice").getSettings().get("team-tpa-only"));
    }

    @Test
    void colorTagsTheTabListAndChat() {
        // 'purple' is not accepted as a colour name and gets the usage line.
        assertTrue(server.run("Alice /team color purple").contains("Usage: /team color <color>"));
        server.run("Alice /team invite Bob", "Bob /team accept Alice");
        assertTrue(server.run("Bob /team color aqua").contains("Only a team leader can change the team color!"));

        server.run("Alice /team color aqua");
        assertEquals(ChatColor.AQUA, teamOf("Alice").getColor());
        // The leader's list name is the colour, the tag, then the colour again before the name.
        // Bob's prefix as seen on Carol's scoreboard is the coloured tag alone, so players outside
        // the team see it too.
        assertEquals(ChatColor.AQUA + "[AX] " + ChatColor.AQUA + "Alice", server.player("Alice").getPlayerListName());
        assertEquals(ChatColor.AQUA + "[AX] ", server.player("Carol").getScoreboard().getTeam("player_Bob").getPrefix());
        assertTrue(server.run("Alice hello team").contains("[AX] Alice: hello team"));
        // Colour names are completed by prefix, so 'aq' gives aqua.
        assertEquals("[Alice] tab: aqua", server.run("tab Alice /team color aq"));
    }

    @Test
    void promoteAndTheLeaderLeavingHandTheTeamOn() {
        server.run("Alice /team invite Bob", "Bob /team accept Alice", "Alice /team invite Carol", "Carol /team accept Alice");
        // After the promote Bob leads, and the team keeps all three members.
        server.run("Alice /team promote Bob");
        assertTrue(teamOf("Bob").isLeader(server.player("Bob").getUniqueId()));
        assertEquals(3, teamOf("Bob").getMembers().size());

        // When the leader Bob leaves, the team stays with Alice and Carol and one of them leads.
        // The new leader is not fixed by the test, so it reads the leader from the team.
        String out = server.run("Bob /team leave");
        assertFalse(out.contains("You are not in a team!"), out);
        assertNull(teamOf("Bob"));
        Team team = teamOf("Alice");
        assertEquals(team, teamOf("Carol"));
        assertEquals(2, team.getMembers().size());
        assertFalse(team.isMember(server.player("Bob").getUniqueId()));
        assertTrue(team.isMember(team.getLeader()));

        // The test expects the new leader's quit to take them out of the team, leaving one member.
        server.run("quit " + Bukkit.getPlayer(team.getLeader()).getName());
        assertEquals(1, server.plugin.getDataManager().getAllTeams().iterator().next().getMembers().size());
    }

    @Test
    void offlineMembersAndTheColorStayWhenTheTeamChangesHands() throws Exception {
        server.run("Alice /team invite Bob", "Bob /team accept Alice", "Alice /team invite Carol", "Carol /team accept Alice", "Alice /team color aqua");
        // After the restart Carol never joins, so her membership and the team colour must come
        // from the saved files.
        server.server.shutdown();
        server = new TestServer(dir);
        UUID carol = server.player("Carol").getUniqueId();

        server.run("join Alice", "join Bob", "Alice /team promote Bob");
        assertTrue(teamOf("Bob").isMember(carol));
        assertEquals(ChatColor.AQUA, teamOf("Bob").getColor());

        // Bob leaving hands the lead back to Alice. When Alice then leaves, offline Carol, the
        // last member, becomes leader, and aqua carries through each hand-over.
        server.run("Bob /team leave");
        assertTrue(teamOf("Alice").isLeader(server.player("Alice").getUniqueId()));
        assertTrue(teamOf("Alice").isMember(carol));
        assertEquals(ChatColor.AQUA, teamOf("Alice").getColor());

        server.run("Alice /team leave");
        Team team = server.plugin.getDataManager().getPlayerTeam(carol);
        assertTrue(team.isLeader(carol));
        assertEquals(ChatColor.AQUA, team.getColor());
    }

    @Test
    void disbandRemovesTheTeamAlsoAfterARestart() throws Exception {
        server.run("Alice /team invite Bob", "Bob /team accept Alice");
        // Only the leader may disband. The restart that follows checks that the team was saved
        // with both members.
        assertTrue(server.run("Bob /team disband").contains("Only the team leader can disband the team!"));
        server.server.shutdown();

        server = new TestServer(dir);
        server.run("join Alice", "join Bob");
        assertEquals("AX", teamOf("Bob").getTag());
        // Disbanding tells the other members and removes the team from the data manager entirely.
        String out = server.run("Alice /team disband");
        assertTrue(out.contains("[Bob] The team has been disbanded by Alice!"), out);
        assertNull(teamOf("Alice"));
        assertTrue(server.plugin.getDataManager().getAllTeams().isEmpty());
    }
}
