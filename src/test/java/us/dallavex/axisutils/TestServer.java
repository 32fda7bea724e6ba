package us.dallavex.axisutils;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.entity.Player;

import standin.Console;

/** Boots the stand-in server with the plug-in as plugin.yml names it, and plays console lines on it. */
public class TestServer {
    public final Server server = new Server(null);
    public final AxisUtils plugin;
    private final Console console = new Console(server, false);

    public TestServer(File pluginsFolder) throws Exception {
        plugin = (AxisUtils) server.loadPlugin(getClass().getClassLoader(), pluginsFolder);
    }

    /** Plays the lines and gives what the server showed meanwhile. */
    public String run(String... lines) {
        // Only output added after this index belongs to these lines.
        int from = server.getOutput().size();
        for (String line : lines) {
            console.run(line);
        }
        return String.join("\n", server.getOutput().subList(from, server.getOutput().size()));
    }

    public Player player(String name) {
        return server.player(name);
    }
}
