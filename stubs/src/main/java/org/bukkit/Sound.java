// Stand-in for the Spigot 1.21 API, written for AxisUtils (stubs/): not Bukkit's code.
package org.bukkit;

public enum Sound {
    ENTITY_ENDERMAN_TELEPORT, BLOCK_BEACON_ACTIVATE, BLOCK_NOTE_BLOCK_HAT, BLOCK_NOTE_BLOCK_PLING,
    ENTITY_ITEM_BREAK, UI_BUTTON_CLICK
}
