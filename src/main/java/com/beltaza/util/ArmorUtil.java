package com.beltaza.util;

import org.bukkit.Material;
import org.bukkit.inventory.EquipmentSlotGroup;

/**
 * Vanilla armor helpers keyed on material names.
 */
public final class ArmorUtil {

    private ArmorUtil() {}

    /**
     * Matches on suffix alone, so any material ending in one of the four piece names counts,
     * TURTLE_HELMET included.
     */
    public static boolean isArmor(Material material) {
        String name = material.name();
        return name.endsWith("_HELMET") || name.endsWith("_CHESTPLATE")
                || name.endsWith("_LEGGINGS") || name.endsWith("_BOOTS");
    }

    /** Returns the vanilla equipment slot group for the given armor material, or ANY when
     *  the material cannot be mapped (never the case for materials that pass isArmor). */
    public static EquipmentSlotGroup slotGroup(Material material) {
        String name = material.name();
        if (name.endsWith("_HELMET"))     return EquipmentSlotGroup.HEAD;
        if (name.endsWith("_CHESTPLATE")) return EquipmentSlotGroup.CHEST;
        if (name.endsWith("_LEGGINGS"))   return EquipmentSlotGroup.LEGS;
        if (name.endsWith("_BOOTS"))      return EquipmentSlotGroup.FEET;
        // Only reached for non-armor materials, so callers that checked isArmor first never get
        // ANY.
        return EquipmentSlotGroup.ANY;
    }

    /** Vanilla base armor points for the given material. Returns 0 for non-armor items. */
    public static double baseArmor(Material material) {
        String name = material.name();
        // Checked before the helmet branch because the TURTLE prefix matches none of the tiers
        // there and would otherwise fall through to 0.
        if (name.equals("TURTLE_HELMET")) return 2.0;
        if (name.endsWith("_HELMET")) {
            if (name.startsWith("LEATHER")) return 1.0;
            if (name.startsWith("CHAINMAIL") ||
                    name.startsWith("IRON") || name.startsWith("GOLDEN")) return 2.0;
            if (name.startsWith("DIAMOND") || name.startsWith("NETHERITE")) return 3.0;
        } else if (name.endsWith("_CHESTPLATE")) {
            if (name.startsWith("LEATHER"))   return 3.0;
            if (name.startsWith("CHAINMAIL")) return 5.0;
            if (name.startsWith("IRON"))      return 6.0;
            if (name.startsWith("GOLDEN"))    return 5.0;
            if (name.startsWith("DIAMOND") || name.startsWith("NETHERITE")) return 8.0;
        } else if (name.endsWith("_LEGGINGS")) {
            if (name.startsWith("LEATHER"))   return 2.0;
            if (name.startsWith("CHAINMAIL")) return 4.0;
            if (name.startsWith("IRON"))      return 5.0;
            if (name.startsWith("GOLDEN"))    return 3.0;
            if (name.startsWith("DIAMOND") || name.startsWith("NETHERITE")) return 6.0;
        } else if (name.endsWith("_BOOTS")) {
            if (name.startsWith("LEATHER") || name.startsWith("CHAINMAIL") ||
                    name.startsWith("GOLDEN")) return 1.0;
            if (name.startsWith("IRON"))    return 2.0;
            if (name.startsWith("DIAMOND") || name.startsWith("NETHERITE")) return 3.0;
        }
        // Reached for non-armor and for any armor piece whose prefix is not one of the listed
        // tiers.
        return 0.0;
    }

    /** Vanilla base armor toughness for diamond and netherite pieces. */
    public static double baseToughness(Material material) {
        String name = material.name();
        // The isArmor guard keeps diamond and netherite tools and weapons at 0.
        if (name.startsWith("DIAMOND") && isArmor(material))   return 2.0;
        if (name.startsWith("NETHERITE") && isArmor(material)) return 3.0;
        return 0.0;
    }

    /** Vanilla base knockback resistance for netherite pieces. */
    public static double baseKnockbackResistance(Material material) {
        String name = material.name();
        // Same guard, so a netherite sword or pickaxe gets 0.
        if (name.startsWith("NETHERITE") && isArmor(material)) return 0.1;
        return 0.0;
    }
}
