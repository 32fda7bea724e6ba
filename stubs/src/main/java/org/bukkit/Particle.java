// Stand-in for the Spigot 1.21 API, written for AxisUtils (stubs/): not Bukkit's code.
package org.bukkit;

public enum Particle {
    PORTAL, REVERSE_PORTAL, HEART, END_ROD, ELECTRIC_SPARK, DUST, FLAME, HAPPY_VILLAGER;

    public static class DustOptions {
        public DustOptions(Color color, float size) {
        }
    }
}
