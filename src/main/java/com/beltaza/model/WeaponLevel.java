/*
 * Describes one level of a leveled item: the missions that lead to it, the abilities, custom
 * skills and anvil enchants it unlocks, and optional model and stat overrides. Weapon keeps these
 * in a list and finds them by levelNumber. The collections are final and have no setters, so
 * callers fill them through the getters, which return the live collections.
 */
package com.beltaza.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WeaponLevel {

    /**
     * Mutable, and Weapon's getLevelByNumber, removeLevel and getHighestLevelNumber read it on
     * each call, so changing it on a stored level changes which lookups find it and can leave two
     * levels sharing a number.
     */
    private int levelNumber;
    private final List<WeaponMission> missions = new ArrayList<>();
    /**
     * Linked sets keep insertion order and ignore duplicates, while unlockedCustomSkills is a list
     * and keeps them.
     */
    private final Set<WeaponAbility> unlockedAbilities = new LinkedHashSet<>();
    private final List<String> unlockedCustomSkills = new ArrayList<>();

    // Anvil enchantments unlocked starting at this level
    private final Set<String> unlockedAnvilEnchants = new LinkedHashSet<>();

    // Maximum anvil enchant level unlocked per enchant at this level.
    private final Map<String, Integer> anvilEnchantMaxLevels = new LinkedHashMap<>();

    // Optional overrides per level (null = inherit from parent config)
    private String itemModel;
    private Integer customModelData;

    // Optional per-level stat overrides (null = inherit from base item)
    private Double levelExtraDamage;
    private Double levelAttackSpeedOverride;
    private Double levelCritChance;
    private Double levelArmorBonus;

    /**
     * Sets only the number: every override starts null and every collection empty, so a new level
     * inherits all its values and hasMissions is false.
     */
    public WeaponLevel(int levelNumber) {
        this.levelNumber = levelNumber;
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public void setLevelNumber(int levelNumber) {
        this.levelNumber = levelNumber;
    }

    public List<WeaponMission> getMissions() {
        return missions;
    }

    public Set<WeaponAbility> getUnlockedAbilities() {
        return unlockedAbilities;
    }

    public List<String> getUnlockedCustomSkills() {
        return unlockedCustomSkills;
    }

    public Set<String> getUnlockedAnvilEnchants() {
        return unlockedAnvilEnchants;
    }

    /**
     * Maps enchant name to a max level; this map and unlockedAnvilEnchants are separate
     * collections, and nothing here keeps their keys in step.
     */
    public Map<String, Integer> getAnvilEnchantMaxLevels() {
        return anvilEnchantMaxLevels;
    }

    public String getItemModel() {
        return itemModel;
    }

    public void setItemModel(String itemModel) {
        this.itemModel = itemModel;
    }

    public Integer getCustomModelData() {
        return customModelData;
    }

    public void setCustomModelData(Integer customModelData) {
        this.customModelData = customModelData;
    }

    public boolean hasMissions() {
        return !missions.isEmpty();
    }

    public Double getLevelExtraDamage() {
        return levelExtraDamage;
    }

    public void setLevelExtraDamage(Double levelExtraDamage) {
        this.levelExtraDamage = levelExtraDamage;
    }

    public Double getLevelAttackSpeedOverride() {
        return levelAttackSpeedOverride;
    }

    public void setLevelAttackSpeedOverride(Double levelAttackSpeedOverride) {
        this.levelAttackSpeedOverride = levelAttackSpeedOverride;
    }

    public Double getLevelCritChance() {
        return levelCritChance;
    }

    public void setLevelCritChance(Double levelCritChance) {
        this.levelCritChance = levelCritChance;
    }

    public Double getLevelArmorBonus() {
        return levelArmorBonus;
    }

    public void setLevelArmorBonus(Double levelArmorBonus) {
        this.levelArmorBonus = levelArmorBonus;
    }
}
