/*
 * Chooses whether a skill effect applies to the caster or to the target, each with a menu label.
 */
package com.beltaza.model;

public enum EffectTargetMode {
    SELF("Player (caster)"),
    TARGET("Target (enemy / hit entity)");

    private final String displayName;

    EffectTargetMode(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
