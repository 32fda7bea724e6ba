/*
 * Tests /report and /feature with Olga as an operator and Alice and Bob as plain players. Each
 * submission is answered to the sender and broadcast only to Olga. It is also stored in
 * reports.yml or features.yml under numbered keys starting at 1.
 */
package us.dallavex.axisutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReportTest {
    @TempDir
    File dir;
    private TestServer server;

    @BeforeEach
    void start() throws Exception {
        server = new TestServer(dir);
        // Olga is made an operator before she joins. The tests expect staff broadcasts to reach
        // her and not Bob.
        server.run("op Olga", "join Olga", "join Alice", "join Bob");
    }

    @Test
    void aReportIsKeptAndShownToOnlineAdminsOnly() {
        String out = server.run("Alice /report Bob breaks my house");
        assertTrue(out.contains("[Alice] Thank you! Your report about Bob has been sent to the staff."), out);
        assertTrue(out.contains("[Olga] [Report] Alice reported Bob: breaks my house"), out);
        assertFalse(out.contains("[Bob] [Report]"), out);

        // The file is read straight after the command, so a report is written at once rather than
        // at the autosave.
        YamlConfiguration reports = YamlConfiguration.loadConfiguration(new File(dir, "AxisUtils/reports.yml"));
        assertEquals("Alice", reports.getString("1.reporter"));
        assertEquals("Bob", reports.getString("1.reported"));
        assertEquals("breaks my house", reports.getString("1.reason"));
        // The time is only checked to be positive. A missing key gives the default 0 and fails.
        assertTrue(reports.getLong("1.time", 0) > 0);

        // A report needs the named player to be online, and a report without a reason gets the
        // usage line.
        assertTrue(server.run("Alice /report Zed cheating").contains("Player 'Zed' is not online!"));
        assertTrue(server.run("Alice /report Bob").contains("Usage: /report <player> <reason>"));
        server.run("Bob /report Alice spam");
        // Bob's report adds a second top-level key, so numbering goes on past 1. The refused
        // reports above left nothing in the file.
        assertEquals(2, YamlConfiguration.loadConfiguration(new File(dir, "AxisUtils/reports.yml")).getKeys(false).size());
    }

    @Test
    void aFeatureRequestIsKeptAndShownToOnlineAdmins() {
        String out = server.run("Alice /feature more warps please");
        assertTrue(out.contains("[Alice] Thank you! Your feature request has been sent to the staff."), out);
        assertTrue(out.contains("[Olga] [Feature] Alice: more warps please"), out);
        assertFalse(out.contains("[Bob] [Feature]"), out);

        YamlConfiguration features = YamlConfiguration.loadConfiguration(new File(dir, "AxisUtils/features.yml"));
        assertEquals("Alice", features.getString("1.player"));
        assertEquals("more warps please", features.getString("1.text"));

        assertTrue(server.run("Alice /feature").contains("Usage: /feature <idea>"));
    }
}
