// Stand-in for the Spigot 1.21 API, written for AxisUtils (stubs/): not Bukkit's code.
package org.bukkit;

/**
 * Only these constants exist in this stub, unlike Bukkit's enum, which lists every block and item.
 */
public enum Material {
    AIR(false), CAVE_AIR(false), VOID_AIR(false), WATER(false), LAVA(false), SHORT_GRASS(false),
    TALL_GRASS(false), FIRE(false), SOUL_FIRE(false), LEVER(false), REDSTONE_TORCH(false),
    BEDROCK(true), STONE(true), DIRT(true), GRASS_BLOCK(true), GLASS(true), CACTUS(true),
    MAGMA_BLOCK(true), CAMPFIRE(true), SOUL_CAMPFIRE(true), LAVA_CAULDRON(true), EMERALD_BLOCK(true),
    RED_BED(true), BARRIER(true), NETHER_STAR(false), ENDER_PEARL(false), PAINTING(false),
    WRITABLE_BOOK(false);

    private final boolean solid;

    Material(boolean solid) {
        this.solid = solid;
    }

    public boolean isSolid() {
        return solid;
    }

    public boolean isAir() {
        return this == AIR || this == CAVE_AIR || this == VOID_AIR;
    }
}
