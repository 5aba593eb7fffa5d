/*
 * Lists every ability an item can carry, each with a display name, a description and the
 * SkillCategory it belongs to. Weapon keeps these in its ability set and checks them by category
 * in hasAbilityInCategory. NONE stands for no ability, and Weapon.addAbility and toggleAbility
 * turn it away.
 */
package com.beltaza.model;

public enum WeaponAbility {
    /**
     * NONE is the only constant here with a null category, so getCategory can return null and a
     * lookup by a null category matches it alone.
     */
    NONE(
            "None",
            "This item has no special ability.",
            null
    ),
    THUNDER_STRIKE(
            "Thunder Strike",
            "On hit or right click, summons a lightning bolt on the target, dealing additional area damage.",
            SkillCategory.MELEE_COMBAT
    ),
    VAMPIRISM(
            "Vampirism",
            "On hit (chance + cooldown), steals health from the opponent - as a percentage or a fixed amount.",
            SkillCategory.MELEE_COMBAT
    ),
    DASH_SHOCKWAVE(
            "Dash / Shockwave",
            "Right click launches the player forward. Upon landing, it pushes back nearby mobs/players and deals damage.",
            SkillCategory.MELEE_COMBAT
    ),
    ECLIPSE(
            "Eclipse",
            "On hit (chance + cooldown), applies slowness, darkness, and blindness to the opponent.",
            SkillCategory.MELEE_COMBAT
    ),
    EXPLOSIVE_CHARGE(
            "Explosive Charge",
            "Every hit charges the attack. Once fully charged, an explosion occurs, damaging terrain and dealing damage.",
            SkillCategory.MELEE_COMBAT
    ),
    TUNNELER_3X3(
            "Tunneler",
            "Dig like never before with two modes: Haste and 3x3",
            SkillCategory.TOOLS_UTILITY
    ),
    WARHORN(
            "Warhorn",
            "Right click plays a horn sound, pushes back nearby enemies, and applies effects to the player.",
            SkillCategory.ARMOR_DEFENSE
    ),
    ARMOR_CLEAVE(
            "Armor Cleave",
            "On hit, there is a chance for a heavy attack that bypasses part of the target's armor and applies additional effects.",
            SkillCategory.MELEE_COMBAT
    ),
    SNIPER_SHOT(
            "Sniper Shot",
            "Exclusive to bows and crossbows. Sneaking while drawing increases arrow speed, and flight distance increases damage.",
            SkillCategory.RANGED
    ),
    IRON_WILL(
            "Iron Will",
            "Armor ability. When health drops below a threshold, the player receives rescue effects.",
            SkillCategory.ARMOR_DEFENSE
    ),
    DODGE(
            "Dodge",
            "Armor ability. A chance to completely avoid an attack - no damage and no knockback.",
            SkillCategory.ARMOR_DEFENSE
    );

    /**
     * All three fields are final and set once per constant by the constructor, so each constant's
     * text and category never change.
     */
    private final String displayName;
    private final String description;
    private final SkillCategory category;

    WeaponAbility(String displayName, String description, SkillCategory category) {
        this.displayName = displayName;
        this.description = description;
        this.category = category;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns null for NONE, so code that calls a method on the result must handle that case.
     */
    public SkillCategory getCategory() {
        return category;
    }
}
