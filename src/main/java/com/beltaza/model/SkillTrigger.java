/*
 * Lists the events that can fire a CustomSkill, each with a menu label and a description. A skill
 * keeps them in an EnumSet, so several can be active at once and each at most once.
 */
package com.beltaza.model;

/**
 * Activation trigger for a {@link CustomSkill}.
 * A skill can have multiple triggers (e.g., LEFT_CLICK + SNEAK).
 */
public enum SkillTrigger {

    RIGHT_CLICK("Right Click", "Activates on right click (in the air or on a block)."),
    LEFT_CLICK("Left Click", "Activates on left click / weapon swing."),
    HIT_ENTITY("Hit Enemy", "Activates when hitting another entity."),
    TAKE_DAMAGE("Take Damage", "Activates when the item holder takes damage."),
    SNEAK("Sneak (Shift)", "Activates the moment the player sneaks."),
    /**
     * Its label leaves the interval as X; CustomSkill carries a passiveTickIntervalSeconds field,
     * defaulting to 5, next to its trigger set.
     */
    PASSIVE_TICK("Passive (every X seconds)", "Activates automatically at a set interval, as long as the item is held.");

    private final String displayName;
    private final String description;

    SkillTrigger(String displayName, String description) {
        this.displayName = displayName;
        this.description = description;
    }

    public String getDisplayName() { return displayName; }
    public String getDescription() { return description; }
}
