// Stand-in for the Spigot 1.21 API, written for AxisUtils (stubs/): not Bukkit's code.
package org.bukkit;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.bukkit.block.Block;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.generator.WorldInfo;

/** A world of blocks; each chunk is made by the generator the first time it is touched. */
public class World extends WorldInfo {
    private final ChunkGenerator generator;
    private final Map<Long, Material[]> chunks = new HashMap<>();
    private Location spawn;

    public World(String name, ChunkGenerator generator) {
        super(name);
        this.generator = generator;
    }

    private Material[] chunk(int x, int z) {
        return chunks.computeIfAbsent(((long) (x >> 4) << 32) ^ ((z >> 4) & 0xffffffffL), key -> {
            Material[] blocks = new Material[16 * 16 * (getMaxHeight() - getMinHeight())];
            Arrays.fill(blocks, Material.AIR);
            generator.generateNoise(this, new Random(key), x >> 4, z >> 4,
                    new ChunkGenerator.ChunkData(blocks, getMinHeight(), getMaxHeight()));
            return blocks;
        });
    }

    private int index(int x, int y, int z) {
        return ((y - getMinHeight()) * 16 + (z & 15)) * 16 + (x & 15);
    }

    public Material getType(int x, int y, int z) {
        if (y < getMinHeight() || y >= getMaxHeight()) {
            return Material.VOID_AIR;
        }
        return chunk(x, z)[index(x, y, z)];
    }

    public void setType(int x, int y, int z, Material material) {
        if (y >= getMinHeight() && y < getMaxHeight()) {
            chunk(x, z)[index(x, y, z)] = material;
        }
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public int getHighestBlockYAt(int x, int z) {
        for (int y = getMaxHeight() - 1; y > getMinHeight(); y--) {
            if (!getType(x, y, z).isAir()) {
                return y;
            }
        }
        return getMinHeight();
    }

    public int getHighestBlockYAt(Location location) {
        return getHighestBlockYAt(location.getBlockX(), location.getBlockZ());
    }

    public Location getSpawnLocation() {
        if (spawn == null) {
            spawn = new Location(this, 0, getHighestBlockYAt(0, 0) + 1, 0);
        }
        return spawn.clone();
    }

    /**
     * Particles are dropped, with nothing sent or recorded; Bukkit shows them to nearby players.
     */
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
    }

    public <T> void spawnParticle(Particle particle, Location location, int count, T data) {
    }

    /**
     * Sounds are dropped here as well, unlike Bukkit, which plays them.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }
}
