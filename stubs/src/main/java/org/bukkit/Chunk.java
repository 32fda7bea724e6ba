// Stand-in for the Spigot 1.21 API, written for AxisUtils (stubs/): not Bukkit's code.
package org.bukkit;

public class Chunk {
    private final World world;
    private final int x;
    private final int z;

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public boolean load() {
        world.getBlockAt(x << 4, world.getMinHeight(), z << 4).getType();
        return true;
    }
}
