// Stand-in for the Spigot 1.21 API, written for AxisUtils (stubs/): not Bukkit's code.
package org.bukkit.generator;

import java.util.Random;

import org.bukkit.Material;

public abstract class ChunkGenerator {

    public void generateNoise(WorldInfo worldInfo, Random random, int chunkX, int chunkZ, ChunkData chunkData) {
    }

    /** The blocks of one chunk: 16 x 16 columns from the world's min height to its max height. */
    public static class ChunkData {
        private final Material[] blocks;
        private final int minHeight;
        private final int maxHeight;

        public ChunkData(Material[] blocks, int minHeight, int maxHeight) {
            this.blocks = blocks;
            this.minHeight = minHeight;
            this.maxHeight = maxHeight;
        }

        public void setRegion(int xMin, int yMin, int zMin, int xMax, int yMax, int zMax, Material material) {
            for (int x = Math.max(xMin, 0); x < Math.min(xMax, 16); x++) {
                for (int y = Math.max(yMin, minHeight); y < Math.min(yMax, maxHeight); y++) {
                    for (int z = Math.max(zMin, 0); z < Math.min(zMax, 16); z++) {
                        blocks[((y - minHeight) * 16 + z) * 16 + x] = material;
                    }
                }
            }
        }
    }
}
