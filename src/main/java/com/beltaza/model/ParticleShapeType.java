/*
 * Names the shapes a skill's particles can take, each with a menu label and a description; every
 * new CustomSkill starts with POINT.
 */
package com.beltaza.model;

/**
 * Shape in which a skill's particles are displayed.
 */
public enum ParticleShapeType {
    POINT("Point", "Particles concentrated in a single spot."),
    RING("Ring / Circle", "Particles arranged in a circle around the player/target."),
    LINE("Beam / Line", "Particles fired in a line in front of the player.");

    private final String displayName;
    private final String description;

    ParticleShapeType(String displayName, String description) {
        this.displayName = displayName;
        this.description = description;
    }

    public String getDisplayName() { return displayName; }
    public String getDescription() { return description; }
}
