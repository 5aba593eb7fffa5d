/*
 * Holds the persistent data keys under the plugin's namespace. The keys live in mutable static
 * fields.
 */
package com.beltaza.util;

import org.bukkit.NamespacedKey;
import org.bukkit.plugin.Plugin;

/**
 * Central PDC NamespacedKey registry.
 */
public final class ItemKeys {

    public static NamespacedKey WEAPON_ID;
    public static NamespacedKey DURABILITY;
    public static NamespacedKey TUNNELER_MODE;
    public static NamespacedKey WEAPON_LEVEL;
    public static NamespacedKey MISSION_PROGRESS;

    private ItemKeys() {}

    /**
     * Must run before any key is read. Until then every field is null, and calling it again
     * replaces the fields with new key objects.
     */
    public static void init(Plugin plugin) {
        WEAPON_ID      = new NamespacedKey(plugin, "weapon_id");
        DURABILITY     = new NamespacedKey(plugin, "durability");
        TUNNELER_MODE  = new NamespacedKey(plugin, "tunneler_mode");
        WEAPON_LEVEL   = new NamespacedKey(plugin, "weapon_level");
        MISSION_PROGRESS = new NamespacedKey(plugin, "mission_progress");
    }
}
