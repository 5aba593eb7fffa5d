package com.beltaza.model;

/**
 * Types of missions.
 */
public enum MissionType {
    /**
     * Display names are capitalized for menus; unit labels are lowercase phrases meant to follow a
     * progress count.
     */
    KILL_PLAYERS("Player kills", "player kills"),
    KILL_MOBS("Mob kills", "mobs killed"),
    DEAL_DAMAGE("Damage dealt", "damage dealt"),
    USE_ABILITY("Ability uses", "ability uses");

    private final String displayName;
    private final String unitLabel;

    MissionType(String displayName, String unitLabel) {
        this.displayName = displayName;
        this.unitLabel = unitLabel;
    }

    /** Human-readable mission type name, for menus. */
    public String getDisplayName() { return displayName; }

    /** Short unit label for mission progress. */
    public String getUnitLabel() { return unitLabel; }
}
