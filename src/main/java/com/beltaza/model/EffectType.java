/*
 * Lists each kind of SkillEffect with a short name and a one-line description; SkillEffect picks
 * its default amount and its summary wording by switching on these constants.
 */
package com.beltaza.model;

/**
 * Types of effects that a {@link SkillEffect} can apply.
 * "No effect" isn't included: a skill simply has no effects
 * (the list can be empty).
 */
public enum EffectType {
    DAMAGE("Damage",
            "Deals X damage to the target (or targets within range)."),
    HEAL("Heal",
            "Heals X health points."),
    /**
     * Ignite's X is read from SkillEffect.durationSeconds, not amount, so its default amount there
     * is 0.
     */
    IGNITE("Ignite",
            "Sets the target on fire for X seconds."),
    KNOCKBACK("Knockback",
            "Pushes the target(s) away from the caster."),
    PULL("Pull",
            "Pulls the target(s) toward the caster."),
    LAUNCH("Launch",
            "Launches the target(s) into the air."),
    /**
     * The only kind described as moving the caster; SkillEffect.summary shows just the block count
     * for it, with no radius or target mode.
     */
    TELEPORT("Teleport",
            "Teleports the caster X blocks forward."),
    POTION_EFFECT("Potion Effect",
            "Applies a potion effect to the player or target."),
    LIGHTNING("Lightning",
            "Summons a visual lightning bolt at the target point."),
    EXPLOSION("Explosion",
            "Creates an explosion (visual + damage) without breaking blocks.");

    private final String displayName;
    private final String description;

    EffectType(String displayName, String description) {
        this.displayName = displayName;
        this.description = description;
    }

    public String getDisplayName() { return displayName; }
    public String getDescription() { return description; }
}
