/*
 * Maps a weapon material to its base attack damage by testing the enum name's suffix for the tool
 * family and then its prefix for the tier. Trident and mace are matched by exact name. Anything
 * unmatched, hoes included, gets 1.0.
 */
package com.beltaza.util;

import org.bukkit.Material;

/**
 * Looks up a weapon material's vanilla base attack damage.
 */
public final class AttackDamageUtil {

    private AttackDamageUtil() {}

    public static double base(Material material) {
        String name = material.name();
        // Suffix tests are independent, since a pickaxe name ends in "KAXE" and never in "_AXE".
        // Each family's last return covers a prefix outside the listed tiers.
        if (name.endsWith("_SWORD")) {
            if (name.startsWith("WOODEN") || name.startsWith("GOLDEN")) return 4.0;
            if (name.startsWith("STONE"))     return 5.0;
            if (name.startsWith("IRON"))      return 6.0;
            if (name.startsWith("DIAMOND"))   return 7.0;
            if (name.startsWith("NETHERITE")) return 8.0;
            return 4.0;
        }
        if (name.equals("TRIDENT")) return 9.0;
        if (name.equals("MACE")) return 6.0;
        // Tiers that are not consecutive share values here, e.g. STONE, IRON and DIAMOND axes all
        // give 9.0, while NETHERITE_AXE gives 10.0.
        if (name.endsWith("_AXE")) {
            if (name.startsWith("WOODEN") || name.startsWith("GOLDEN")) return 7.0;
            if (name.startsWith("STONE")) return 9.0;
            if (name.startsWith("IRON")) return 9.0;
            if (name.startsWith("DIAMOND")) return 9.0;
            if (name.startsWith("NETHERITE")) return 10.0;
            return 9.0;
        }
        if (name.endsWith("_PICKAXE")) {
            if (name.startsWith("WOODEN") || name.startsWith("GOLDEN")) return 2.0;
            if (name.startsWith("STONE")) return 3.0;
            if (name.startsWith("IRON")) return 4.0;
            if (name.startsWith("DIAMOND")) return 5.0;
            if (name.startsWith("NETHERITE")) return 6.0;
            return 2.0;
        }
        if (name.endsWith("_SHOVEL")) {
            // Shovel damage runs in half steps: WOODEN_SHOVEL gives 2.5, DIAMOND_SHOVEL gives 5.5.
            if (name.startsWith("WOODEN") || name.startsWith("GOLDEN")) return 2.5;
            if (name.startsWith("STONE"))     return 3.5;
            if (name.startsWith("IRON"))      return 4.5;
            if (name.startsWith("DIAMOND"))   return 5.5;
            if (name.startsWith("NETHERITE")) return 6.5;
            return 2.5;
        }
        // Every hoe gets 1.0 whatever its tier, the same as the final fallback.
        if (name.endsWith("_HOE")) return 1.0;
        return 1.0;
    }
}
