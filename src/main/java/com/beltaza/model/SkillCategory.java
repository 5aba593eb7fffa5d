/*
 * Groups abilities into menu categories, each with a label, a Bukkit Material shown as its icon
 * and a description. Every value is fixed per constant and read through getters.
 */
package com.beltaza.model;

import org.bukkit.Material;

/**
 * Ability categories / classes for the GUI.
 */
public enum SkillCategory {

    MELEE_COMBAT("Melee Combat", Material.NETHERITE_SWORD,
            "Combat abilities focused on close-range fighting."),
    RANGED("Ranged Combat", Material.BOW,
            "Abilities for bows, crossbows, and other ranged weapons."),
    ARMOR_DEFENSE("Armor and Defense", Material.SHIELD,
            "Defensive abilities: shields, armor, and passives."),
    TOOLS_UTILITY("Tools and Utility", Material.DIAMOND_PICKAXE,
            "Abilities for pickaxes, axes, and other utility tools."),
    /**
     * The category described for skills built in the Skill Creator, as opposed to the four weapon
     * and tool groups above.
     */
    CUSTOM("Custom Abilities", Material.CRAFTING_TABLE,
            "Abilities created by an admin using the Skill Creator.");

    private final String displayName;
    private final Material icon;
    private final String description;

    SkillCategory(String displayName, Material icon, String description) {
        this.displayName = displayName;
        this.icon = icon;
        this.description = description;
    }

    public String getDisplayName() { return displayName; }
    public Material getIcon() { return icon; }
    public String getDescription() { return description; }
}
