// Stand-in for the Spigot 1.21 API, written for AxisUtils (stubs/): not Bukkit's code.
package org.bukkit;

public final class Color {
    public static final Color LIME = new Color(0x00FF00);
    public static final Color YELLOW = new Color(0xFFFF00);
    public static final Color RED = new Color(0xFF0000);

    private Color(int rgb) {
    }
}
