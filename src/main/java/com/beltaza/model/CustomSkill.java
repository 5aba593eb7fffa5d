/*
 * Holds one skill's editable settings: the text shown for it, mana cost, cooldown, the
 * SkillTrigger values that fire it, an ordered list of SkillEffect entries, and sound and particle
 * settings. The constructor sets a default for every field. The trigger set and effect list are
 * final and have no setters, so callers change them through the collections their getters return.
 * Other fields are replaced through plain setters that check nothing.
 */
package com.beltaza.model;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * A customizable skill (ability) associated with an item on the server.
 *
 * Each skill has:
 *   - metadata: id, displayname, lore text, costs, triggers;
 *   - a list of effects (SkillEffect), which may be empty;
 *   - optional sound + particle visuals.
 */
public class CustomSkill {

    private final String id;
    private String displayName;
    private List<String> loreDescription;
    private int manaCost;
    private int cooldownSeconds;
    /**
     * Final EnumSet that is never replaced; getTriggers hands out this same set, and callers add
     * or remove triggers on it directly.
     */
    private final Set<SkillTrigger> triggers;
    private int passiveTickIntervalSeconds;
    /**
     * Effects keep insertion order in an ArrayList; an empty list is allowed and means the skill
     * applies nothing.
     */
    private final List<SkillEffect> effects;
    private String soundName;
    private double soundVolume;
    private double soundPitch;
    /** Particle type name (optional). */
    private String particleType;
    private int particleCount;
    private ParticleShapeType particleShape;
    private double particleSize;

    public CustomSkill(String id) {
        this.id = id;
        // The default name keeps its <white> tag as part of the string; setDisplayName replaces
        // the whole string, tag included.
        this.displayName = "<white>New Ability";
        this.loreDescription = new ArrayList<>();
        this.manaCost = 0;
        this.cooldownSeconds = 5;
        // An EnumSet holds each trigger at most once, so adding a duplicate changes nothing, and
        // it iterates in enum declaration order; a new skill starts with RIGHT_CLICK as its only
        // trigger.
        this.triggers = EnumSet.noneOf(SkillTrigger.class);
        this.triggers.add(SkillTrigger.RIGHT_CLICK);
        this.passiveTickIntervalSeconds = 5;
        this.effects = new ArrayList<>();
        this.soundName = null;
        this.soundVolume = 1.0;
        this.soundPitch = 1.0;
        this.particleType = null;
        this.particleCount = 20;
        this.particleShape = ParticleShapeType.POINT;
        this.particleSize = 1.0;
    }

    public String getId() { return id; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public List<String> getLoreDescription() { return loreDescription; }
    /**
     * Stores the caller's list itself rather than a copy, so later edits to that list show up in
     * the skill.
     */
    public void setLoreDescription(List<String> loreDescription) { this.loreDescription = loreDescription; }
    public int getManaCost() { return manaCost; }
    public void setManaCost(int manaCost) { this.manaCost = manaCost; }
    public int getCooldownSeconds() { return cooldownSeconds; }
    public void setCooldownSeconds(int cooldownSeconds) { this.cooldownSeconds = cooldownSeconds; }
    /**
     * Returns the live set, not a copy; this is the only way to change a skill's triggers.
     */
    public Set<SkillTrigger> getTriggers() { return triggers; }
    public int getPassiveTickIntervalSeconds() { return passiveTickIntervalSeconds; }
    public void setPassiveTickIntervalSeconds(int passiveTickIntervalSeconds) { this.passiveTickIntervalSeconds = passiveTickIntervalSeconds; }
    /**
     * Returns the live list, not a copy; effects are added, removed or reordered through it.
     */
    public List<SkillEffect> getEffects() { return effects; }
    public String getSoundName() { return soundName; }
    public void setSoundName(String soundName) { this.soundName = soundName; }
    public double getSoundVolume() { return soundVolume; }
    public void setSoundVolume(double soundVolume) { this.soundVolume = soundVolume; }
    public double getSoundPitch() { return soundPitch; }
    public void setSoundPitch(double soundPitch) { this.soundPitch = soundPitch; }
    public String getParticleType() { return particleType; }
    public void setParticleType(String particleType) { this.particleType = particleType; }
    public int getParticleCount() { return particleCount; }
    public void setParticleCount(int particleCount) { this.particleCount = particleCount; }
    public ParticleShapeType getParticleShape() { return particleShape; }
    public void setParticleShape(ParticleShapeType particleShape) { this.particleShape = particleShape; }
    public double getParticleSize() { return particleSize; }
    public void setParticleSize(double particleSize) { this.particleSize = particleSize; }
}
