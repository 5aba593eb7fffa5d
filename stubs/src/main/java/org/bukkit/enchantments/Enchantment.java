// Stand-in for the Paper server API (stubs/, named in README.md): not the real server, not part of the plug-in.
package org.bukkit.enchantments;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

/** The vanilla enchantments with their maximum levels. */
public final class Enchantment implements Keyed {

    /**
     * Enchantments here come only from this fixed array, while Bukkit looks them up in the
     * server's registry.
     */
    private static final Enchantment[] VALUES = {
        of("aqua_affinity", 1), of("bane_of_arthropods", 5), of("binding_curse", 1), of("blast_protection", 4),
        of("breach", 4), of("channeling", 1), of("density", 5), of("depth_strider", 3), of("efficiency", 5),
        of("feather_falling", 4), of("fire_aspect", 2), of("fire_protection", 4), of("flame", 1),
        of("fortune", 3), of("frost_walker", 2), of("impaling", 5), of("infinity", 1), of("knockback", 2),
        of("looting", 3), of("loyalty", 3), of("luck_of_the_sea", 3), of("lure", 3), of("mending", 1),
        of("multishot", 1), of("piercing", 4), of("power", 5), of("projectile_protection", 4),
        of("protection", 4), of("punch", 2), of("quick_charge", 3), of("respiration", 3), of("riptide", 3),
        of("sharpness", 5), of("silk_touch", 1), of("smite", 5), of("soul_speed", 3), of("sweeping_edge", 3),
        of("swift_sneak", 3), of("thorns", 3), of("unbreaking", 3), of("vanishing_curse", 1),
        of("wind_burst", 3)
    };

    private final NamespacedKey key;
    private final int maxLevel;

    private Enchantment(NamespacedKey key, int maxLevel) {
        this.key = key;
        this.maxLevel = maxLevel;
    }

    private static Enchantment of(String key, int maxLevel) {
        return new Enchantment(NamespacedKey.minecraft(key), maxLevel);
    }

    /** Stand-in: every enchantment, for the registry. */
    public static Enchantment[] values() { return VALUES.clone(); }

    @Override public NamespacedKey getKey() { return key; }

    public int getMaxLevel() { return maxLevel; }

    @Override public String toString() { return "Enchantment[" + key + "]"; }
}
