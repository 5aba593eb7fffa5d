/*
 * Gives a material's base attack speed from its name's suffix and prefix, with exact-name cases
 * for trident, mace and goat horn. Anything unmatched gets 4.0. effective prefers a weapon's own
 * override. Otherwise it parses the weapon's material string through resolveMaterial and looks
 * that up with base.
 */
package com.beltaza.util;

import com.beltaza.model.Weapon;

import org.bukkit.Material;

/**
 * Looks up a weapon material's vanilla base attack speed (hits/sec) and resolves a weapon's
 * effective attack speed.
 */
public final class AttackSpeedUtil {

    private AttackSpeedUtil() {}

    public static double base(Material material) {
        String name = material.name();
        if (name.endsWith("_SWORD")) return 1.6;
        if (name.equals("TRIDENT")) return 1.1;
        if (name.equals("MACE")) return 0.6;
        if (name.equals("GOAT_HORN")) return 4.0;
        if (name.endsWith("_SHOVEL")) return 1.0;
        // Every pickaxe tier returns the same 1.2.
        if (name.endsWith("_PICKAXE")) {
            if (name.startsWith("WOODEN") || name.startsWith("GOLDEN")) return 1.2;
            if (name.startsWith("STONE"))     return 1.2;
            if (name.startsWith("IRON"))      return 1.2;
            if (name.startsWith("DIAMOND"))   return 1.2;
            if (name.startsWith("NETHERITE")) return 1.2;
            return 1.2;
        }
        // Only wooden and stone (0.8) and iron (0.9) differ; golden, diamond and netherite axes
        // fall to 1.0.
        if (name.endsWith("_AXE")) {
            if (name.startsWith("WOODEN") || name.startsWith("STONE")) return 0.8;
            if (name.startsWith("IRON")) return 0.9;
            return 1.0;
        }
        // Hoe speed climbs with tier: WOODEN_HOE 1.0, IRON_HOE 3.0, DIAMOND_HOE 4.0.
        if (name.endsWith("_HOE")) {
            if (name.startsWith("WOODEN") || name.startsWith("GOLDEN")) return 1.0;
            if (name.startsWith("STONE"))     return 2.0;
            if (name.startsWith("IRON"))      return 3.0;
            return 4.0;
        }
        return 4.0;
    }

    /**
     * A non-null override is returned unchecked. For example, a weapon with no override and
     * material "iron_axe" yields 0.9.
     */
    public static double effective(Weapon weapon) {
        Double override = weapon.getAttackSpeedOverride();
        return override != null ? override : base(resolveMaterial(weapon));
    }

    /**
     * An unknown material string falls back to DIAMOND_SWORD, so effective would then return 1.6.
     */
    public static Material resolveMaterial(Weapon weapon) {
        Material material = Material.matchMaterial(weapon.getMaterial());
        return material != null ? material : Material.DIAMOND_SWORD;
    }
}
