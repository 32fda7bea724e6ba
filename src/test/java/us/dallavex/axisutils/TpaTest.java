/*
 * Tests teleport requests between Alice and Bob, who start at fractional positions x -29.7 and
 * 30.6. The asserts show that an accepted request moves the teleporting player to the block centre
 * of the other's position, while the other player stays exactly where they were. The tests also
 * check denial, cancelling, expiry between 59 and 61 steps, argument checks and the effect of
 * teams.
 */
package us.dallavex.axisutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TpaTest {
    private TestServer server;

    @BeforeEach
    void start(@TempDir File dir) throws Exception {
        server = new TestServer(dir);
        server.run("join Alice", "join Bob", "move Alice -29.7 65 0.2", "move Bob 30.6 65 0.3");
    }

    @Test
    void tpaAcceptedBringsTheRequesterToTheTarget() {
        String out = server.run("Alice /tpa Bob");
        assertTrue(out.contains("[Bob] [AxisUtils] Alice wants to teleport to you!"), out);
        server.run("Bob /tpaccept", "wait 6");
        // Bob at x 30.6, z 0.3 gives a target of 30.5, 0.5: block coordinates 30 and 0 plus a
        // half, so Alice lands on the block centre.
        assertEquals(30.5, server.player("Alice").getLocation().getX());
        assertEquals(0.5, server.player("Alice").getLocation().getZ());
        assertEquals(30.6, server.player("Bob").getLocation().getX());
        // An accepted request is used up.
        assertTrue(server.run("Bob /tpaccept").contains("You don't have any pending teleport requests!"));
    }

    @Test
    void tpahereAcceptedBringsTheTargetToTheRequester() {
        String out = server.run("Alice /tpahere Bob");
        assertTrue(out.contains("Alice wants you to teleport to them!"), out);
        server.run("Bob /tpaccept", "wait 6");
        // Alice's x -29.7 lies in block -30, whose centre is -29.5, and her z 0.2 gives 0.5.
        assertEquals(-29.5, server.player("Bob").getLocation().getX());
        assertEquals(0.5, server.player("Bob").getLocation().getZ());
        assertEquals(-29.7, server.player("Alice").getLocation().getX());
    }

    @Test
    void denyCancelAndExpiryEndTheRequest() {
        String out = server.run("Alice /tpa Bob", "Bob /tpdeny");
        assertTrue(out.contains("[Alice] [AxisUtils] Your teleport request to Bob was denied."), out);
        // A denial also clears the request.
        assertTrue(server.run("Bob /tpdeny").contains("You don't have any pending teleport requests!"));

        // The second /tpacancel finds nothing, and Bob cannot accept the cancelled request.
        out = server.run("Alice /tpa Bob", "Alice /tpacancel", "Alice /tpacancel", "Bob /tpaccept");
        assertTrue(out.contains("Your teleport request has been cancelled."), out);
        assertTrue(out.contains("You don't have an outgoing teleport request!"), out);
        assertTrue(out.contains("[Bob] You don't have any pending teleport requests!"), out);

        // After 59 steps the request can still be accepted. After 61 it has expired and Alice is
        // told.
        out = server.run("Alice /tpa Bob", "wait 59", "Bob /tpaccept", "wait 6");
        assertEquals(30.5, server.player("Alice").getLocation().getX());
        out = server.run("Alice /tpahere Bob", "wait 61", "Bob /tpaccept");
        assertTrue(out.contains("[Alice] [AxisUtils] Your teleport request to Bob has expired."), out);
        assertTrue(out.contains("[Bob] You don't have any pending teleport requests!"), out);
    }

    @Test
    void requestsNeedAnotherOnlinePlayerOutsideTeamOnlyTeams() {
        assertTrue(server.run("Alice /tpa").contains("Usage: /tpa <player>"));
        assertTrue(server.run("Alice /tpa Zed").contains("Player 'Zed' is not online!"));
        assertTrue(server.run("Alice /tpa Alice").contains("You can't send a teleport request to yourself!"));
        // Completing an empty argument offers Bob but not Alice herself.
        assertEquals("[Alice] tab: Bob", server.run("tab Alice /tpa "));

        // Alice being in a team does not block a request to teamless Bob. Once Bob founds a
        // different team, the request is refused.
        server.run("Alice /team create AA Alphas");
        assertTrue(server.run("Alice /tpa Bob").contains("Teleport request sent to Bob"));
        server.run("Alice /tpacancel", "Bob /team create BB Betas");
        assertTrue(server.run("Alice /tpa Bob").contains("You can't teleport to Bob"));
    }
}
