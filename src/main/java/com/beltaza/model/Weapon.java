/*
 * Holds the editable definition of one custom item: display text, base material and model keys,
 * flat stat bonuses, a set of abilities with tuning values for each, enchants, a 3x3 recipe, item
 * defenses and an optional list of levels. Most members are plain getter/setter pairs, and the
 * collection and array getters hand out the live field, so edits made through them change this
 * object directly. Lore works together with a tag map: recordLoreTag notes which lore lines belong
 * to a tag, and removeLoreTag or updateLoreTag later find those lines again by their text. Levels
 * are looked up by their own level number, never by list position.
 */
package com.beltaza.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An instance is built from an id alone; the constructor gives every other field a default, so a
 * new item can be read before any setter runs.
 */
public class Weapon {

    /**
     * Final with no setter, so the id stays fixed for the object's lifetime while every other
     * value can change.
     */
    private final String id;
    private String displayName;
    /**
     * The lore lines in display order; removeLoreTag and updateLoreTag find lines here by equal
     * text, so two identical strings look the same to them.
     */
    private List<String> lore;
    private Map<String, List<String>> loreTags; // Maps tag ID to lines added with that tag
    private String material;
    /**
     * Boxed so that null can mean no value; the constructor starts it as null.
     */
    private Integer customModelData;

    /** Optional namespaced item-model key (e.g. "beltaza:my_model"). */
    private String itemModel;

    // Base Item Statistics
    private double extraDamage;
    private Double attackSpeedOverride; // null = default
    private double critChance;
    private double armorBonus;

    // Abilities (one or more)
    private final Set<WeaponAbility> abilities = new LinkedHashSet<>();
    /**
     * A single cooldown value for the whole ability set, with no per-ability cooldown field; the
     * constructor sets it to 5.
     */
    private int abilityCooldown;

    // Thunder Strike config
    private double thunderDamage;
    private boolean thunderPenetrateArmor;

    // Vampirism config
    private VampirismMode vampirismMode;
    /**
     * Both vampirismPercent and vampirismFixedAmount are stored at once, and changing
     * vampirismMode clears neither, so switching back to a mode brings its earlier number back.
     */
    private double vampirismPercent;
    private double vampirismFixedAmount;
    private double vampirismChance; // 0-100, percentage chance to trigger

    // Dash/Shockwave config
    private double dashKnockback;
    private double dashDamage;
    private boolean dashPenetrateArmor;

    // Eclipse config
    private double eclipseChance; // 0-100, percentage chance to trigger
    private int eclipseSlownessLevel;
    private int eclipseSlownessDuration;
    private int eclipseDarknessDuration;
    private int eclipseBlindnessDuration;

    // Explosive Charge config
    private int chargeHitsRequired;
    private double chargeDamage;
    private int chargeRadius;
    private boolean chargePenetrateArmor;
    private ChargeDisplayMode chargeDisplayMode;

    // Anvil enchantment settings (enchants applied to this item)
    private Map<String, Integer> enchants;
    /**
     * Defaults to false in the constructor.
     */
    private boolean hideEnchants;

    // Warhorn config
    private double warhornRadius;
    private double warhornKnockback;
    private List<String> warhornEffects; // e.g. "SPEED:1:10", "STRENGTH:0:8" (TYPE:amplifier:duration)

    // Armor Cleave config
    private double armorCleaveChance; // 0-100, percentage chance to trigger per hit
    private double armorCleaveArmorPenetration; // 0-100, percentage of armor ignored
    private List<String> armorCleaveEffects; // e.g. "SLOWNESS:3:4" (TYPE:amplifier:duration seconds)

    // Sniper Shot config (bow/crossbow - sneaking while aiming)
    private double sniperSpeedBoostPercent; // % velocity boost when sneaking while drawing (e.g. 50 = +50% speed)
    private double sniperDamagePerBlockPercent; // % damage increase per block traveled (e.g. 5 = +5% per block)
    private int sniperMinDistance; // minimum distance to proc the damage boost (in blocks)

    // Iron Will config (armor passive - rescue effects when low HP)
    private double ironWillHealthThreshold; // HP threshold (in game health points, 20 = full)
    private List<String> ironWillEffects; // e.g. "ABSORPTION:2:10", "SPEED:2:10" (TYPE:amplifier:duration seconds)

    // Dodge config (armor passive - chance to negate an incoming attack entirely)
    private double dodgeChance; // 0-100, percentage chance for an incoming attack to miss

    // Custom durability override (null = use vanilla)
    private Integer customDurability;

    // Level requirement to craft/use this item (null = no requirement)
    private Integer levelRequirement;

    // Mana cost of active ability (null = no mana requirement)
    private Integer manaCost;

    // Custom skills attached to this item
    private List<String> customSkills;

    // Editable crafting recipe (9 slots in a 3x3 grid). Entries are material names
    // (e.g. "DIAMOND") or AIR/null for empty. All-empty entries mean no recipe.
    private String[] recipeMaterials;

    public enum VampirismMode { PERCENT, FIXED }
    public enum ChargeDisplayMode { VALUE, PERCENT }

    /**
     * Sets every default in one place; the ability set and the level list start empty from their
     * field initialisers.
     */
    public Weapon(String id) {
        this.id = id;
        this.displayName = "<white>New Item";
        // Lore and tag map start empty but modifiable, so recordLoreTag and lore edits work on a
        // new item at once.
        this.lore = new ArrayList<>();
        this.loreTags = new LinkedHashMap<>();
        this.material = "DIAMOND_SWORD";
        this.customModelData = null;
        this.itemModel = null;

        this.extraDamage = 0;
        this.attackSpeedOverride = null;
        this.critChance = 0;
        this.armorBonus = 0;

        this.abilityCooldown = 5;

        this.thunderDamage = 6.0;
        this.thunderPenetrateArmor = false;

        this.vampirismMode = VampirismMode.PERCENT;
        this.vampirismPercent = 20.0;
        this.vampirismFixedAmount = 2.0;
        this.vampirismChance = 100.0;

        this.dashKnockback = 1.4;
        this.dashDamage = 4.0;
        this.dashPenetrateArmor = false;

        this.eclipseChance = 100.0;
        this.eclipseSlownessLevel = 1;
        this.eclipseSlownessDuration = 4;
        this.eclipseDarknessDuration = 4;
        this.eclipseBlindnessDuration = 3;

        this.chargeHitsRequired = 8;
        this.chargeDamage = 12.0;
        this.chargeRadius = 7;
        this.chargePenetrateArmor = false;
        this.chargeDisplayMode = ChargeDisplayMode.VALUE;

        // A LinkedHashMap keeps enchants in the order they were put in.
        this.enchants = new LinkedHashMap<>();
        this.hideEnchants = false;

        this.warhornRadius = 8.0;
        this.warhornKnockback = 1.5;
        this.warhornEffects = new ArrayList<>();

        this.armorCleaveChance = 25.0;
        this.armorCleaveArmorPenetration = 40.0;
        // List.of gives an immutable list; copying it into an ArrayList lets later adds through
        // getArmorCleaveEffects work instead of throwing UnsupportedOperationException.
        this.armorCleaveEffects = new ArrayList<>(List.of("SLOWNESS:3:4"));

        this.sniperSpeedBoostPercent = 50.0;
        this.sniperDamagePerBlockPercent = 5.0;
        this.sniperMinDistance = 20;

        this.ironWillHealthThreshold = 4.0;
        // Copied into an ArrayList for the same reason, so the default effects can be edited
        // through getIronWillEffects.
        this.ironWillEffects = new ArrayList<>(List.of("ABSORPTION:2:10", "SPEED:2:10"));

        this.dodgeChance = 15.0;

        this.customDurability = null;
        this.levelRequirement = null;
        this.manaCost = null;
        this.customSkills = new ArrayList<>();
        // Nine null slots, which hasRecipe reports as no recipe.
        this.recipeMaterials = new String[9];
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getLore() {
        return lore;
    }

    public void setLore(List<String> lore) {
        // Stores the reference only and leaves loreTags alone, so tags may then name lines the new
        // list lacks; removeLoreTag and updateLoreTag skip such lines, since remove finds nothing
        // and indexOf gives -1.
        this.lore = lore;
    }
    
    public Map<String, List<String>> getLoreTags() {
        return loreTags;
    }
    
    public void setLoreTags(Map<String, List<String>> loreTags) {
        // A null argument becomes an empty map, so computeIfAbsent in recordLoreTag and get in
        // updateLoreTag always have a map to work on.
        this.loreTags = (loreTags != null) ? loreTags : new LinkedHashMap<>();
    }
    
    /**
     * Records which lines were just added with a particular tag.
     */
    public void recordLoreTag(String tag, List<String> addedLines) {
        // Null or empty input returns early, so no tag is ever created with zero lines.
        if (tag == null || addedLines == null || addedLines.isEmpty()) return;
        // Lines are appended to the tag's existing list: recording [A] and then [B] leaves the tag
        // holding [A, B]. The lore list itself is not touched, so the lines have to be in lore for
        // later removal or update to find them.
        loreTags.computeIfAbsent(tag, k -> new ArrayList<>()).addAll(addedLines);
    }

    /**
     * Removes all lines that were added with the given tag.
     */
    public void removeLoreTag(String tag) {
        if (tag == null) return;
        // The tag entry is dropped first; an unknown tag gives null and the method ends without
        // touching lore.
        List<String> lines = loreTags.remove(tag);
        if (lines == null) return;
        for (String line : lines) {
            // List.remove(Object) deletes only the first equal string, so with lore [X, X] and the
            // tag holding [X], one X stays; an earlier untagged line with the same text is the one
            // removed.
            lore.remove(line);
        }
    }

    /**
     * Removes the lines tied to {@code tag} and substitutes {@code newLines} in their place.
     * Lines that were recorded for the tag are swapped in position when counts allow; otherwise
     * leftovers are appended at the end of the lore. The internal tag map is updated so the
     * new lines become the canonical entries for {@code tag}.
     */
    public void updateLoreTag(String tag, List<String> newLines) {
        if (tag == null || newLines == null) return;
        // Uses get, not computeIfAbsent, so a tag that was never recorded leaves lore and the map
        // unchanged; recordLoreTag has to run first.
        List<String> oldLines = loreTags.get(tag);
        if (oldLines == null) {
            return;
        }
        // Positions are paired up to the shorter list. Old [A, B, C] with new [X]: A becomes X in
        // place, then B and C are removed. Old [A] with new [X, Y]: A becomes X and Y goes to the
        // end of the whole lore, not right after X.
        int shared = Math.min(oldLines.size(), newLines.size());
        for (int i = 0; i < shared; i++) {
            String oldLine = oldLines.get(i);
            // Each old line is found by text at its first match; a line no longer in lore gives -1
            // and is skipped.
            int idx = lore.indexOf(oldLine);
            if (idx >= 0) {
                lore.set(idx, newLines.get(i));
            }
        }
        // Append remaining new lines that had no old counterpart.
        for (int i = shared; i < newLines.size(); i++) {
            lore.add(newLines.get(i));
        }
        // Remove leftover old lines that have no new counterpart.
        for (int i = shared; i < oldLines.size(); i++) {
            lore.remove(oldLines.get(i));
        }
        // Stores a copy, so later changes to the caller's list do not alter what the tag records.
        loreTags.put(tag, new ArrayList<>(newLines));
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public Integer getCustomModelData() {
        return customModelData;
    }

    public void setCustomModelData(Integer customModelData) {
        this.customModelData = customModelData;
    }

    public String getItemModel() {
        return itemModel;
    }

    public void setItemModel(String itemModel) {
        this.itemModel = itemModel;
    }

    public double getExtraDamage() {
        return extraDamage;
    }

    public void setExtraDamage(double extraDamage) {
        this.extraDamage = extraDamage;
    }

    public Double getAttackSpeedOverride() {
        return attackSpeedOverride;
    }

    public void setAttackSpeedOverride(Double attackSpeedOverride) {
        this.attackSpeedOverride = attackSpeedOverride;
    }

    public double getCritChance() {
        return critChance;
    }

    public void setCritChance(double critChance) {
        this.critChance = critChance;
    }

    public double getArmorBonus() {
        return armorBonus;
    }

    public void setArmorBonus(double armorBonus) {
        this.armorBonus = armorBonus;
    }

    /**
     * Live LinkedHashSet, iterated in the order abilities were first added.
     */
    public Set<WeaponAbility> getAbilities() {
        return abilities;
    }

    public boolean hasAbility(WeaponAbility ability) {
        return abilities.contains(ability);
    }

    public void addAbility(WeaponAbility ability) {
        // Null and NONE are ignored; adding an ability already in the set changes nothing.
        if (ability == null || ability == WeaponAbility.NONE) return;
        abilities.add(ability);
    }

    public void removeAbility(WeaponAbility ability) {
        // Removing an ability that is not present is a no-op.
        abilities.remove(ability);
    }

    public void toggleAbility(WeaponAbility ability) {
        if (ability == null || ability == WeaponAbility.NONE) return;
        // remove returns false when the ability was absent, which then adds it, so one call flips
        // membership.
        if (!abilities.remove(ability)) {
            abilities.add(ability);
        }
    }

    /**
     * Returns true at the first ability whose category matches and false for an empty set; NONE
     * has a null category, so only a null argument could match it.
     */
    public boolean hasAbilityInCategory(SkillCategory category) {
        for (WeaponAbility a : abilities) {
            if (a.getCategory() == category) return true;
        }
        return false;
    }

    public int getAbilityCooldown() {
        return abilityCooldown;
    }

    public void setAbilityCooldown(int abilityCooldown) {
        this.abilityCooldown = abilityCooldown;
    }

    public double getThunderDamage() {
        return thunderDamage;
    }

    public void setThunderDamage(double thunderDamage) {
        this.thunderDamage = thunderDamage;
    }

    public boolean isThunderPenetrateArmor() {
        return thunderPenetrateArmor;
    }

    public void setThunderPenetrateArmor(boolean thunderPenetrateArmor) {
        this.thunderPenetrateArmor = thunderPenetrateArmor;
    }

    public VampirismMode getVampirismMode() {
        return vampirismMode;
    }

    public void setVampirismMode(VampirismMode vampirismMode) {
        this.vampirismMode = vampirismMode;
    }

    public double getVampirismPercent() {
        return vampirismPercent;
    }

    public void setVampirismPercent(double vampirismPercent) {
        this.vampirismPercent = vampirismPercent;
    }

    public double getVampirismFixedAmount() {
        return vampirismFixedAmount;
    }

    public void setVampirismFixedAmount(double vampirismFixedAmount) {
        this.vampirismFixedAmount = vampirismFixedAmount;
    }

    public double getVampirismChance() {
        return vampirismChance;
    }

    public void setVampirismChance(double vampirismChance) {
        this.vampirismChance = vampirismChance;
    }

    public double getDashKnockback() {
        return dashKnockback;
    }

    public void setDashKnockback(double dashKnockback) {
        this.dashKnockback = dashKnockback;
    }

    public double getDashDamage() {
        return dashDamage;
    }

    public void setDashDamage(double dashDamage) {
        this.dashDamage = dashDamage;
    }

    public boolean isDashPenetrateArmor() {
        return dashPenetrateArmor;
    }

    public void setDashPenetrateArmor(boolean dashPenetrateArmor) {
        this.dashPenetrateArmor = dashPenetrateArmor;
    }

    public double getEclipseChance() {
        return eclipseChance;
    }

    public void setEclipseChance(double eclipseChance) {
        this.eclipseChance = eclipseChance;
    }

    public int getEclipseSlownessLevel() {
        return eclipseSlownessLevel;
    }

    public void setEclipseSlownessLevel(int eclipseSlownessLevel) {
        this.eclipseSlownessLevel = eclipseSlownessLevel;
    }

    public int getEclipseSlownessDuration() {
        return eclipseSlownessDuration;
    }

    public void setEclipseSlownessDuration(int eclipseSlownessDuration) {
        this.eclipseSlownessDuration = eclipseSlownessDuration;
    }

    public int getEclipseDarknessDuration() {
        return eclipseDarknessDuration;
    }

    public void setEclipseDarknessDuration(int eclipseDarknessDuration) {
        this.eclipseDarknessDuration = eclipseDarknessDuration;
    }

    public int getEclipseBlindnessDuration() {
        return eclipseBlindnessDuration;
    }

    public void setEclipseBlindnessDuration(int eclipseBlindnessDuration) {
        this.eclipseBlindnessDuration = eclipseBlindnessDuration;
    }

    public int getChargeHitsRequired() {
        return chargeHitsRequired;
    }

    public void setChargeHitsRequired(int chargeHitsRequired) {
        this.chargeHitsRequired = chargeHitsRequired;
    }

    public double getChargeDamage() {
        return chargeDamage;
    }

    public void setChargeDamage(double chargeDamage) {
        this.chargeDamage = chargeDamage;
    }

    public int getChargeRadius() {
        return chargeRadius;
    }

    public void setChargeRadius(int chargeRadius) {
        this.chargeRadius = chargeRadius;
    }

    public boolean isChargePenetrateArmor() {
        return chargePenetrateArmor;
    }

    public void setChargePenetrateArmor(boolean chargePenetrateArmor) {
        this.chargePenetrateArmor = chargePenetrateArmor;
    }

    public ChargeDisplayMode getChargeDisplayMode() {
        return chargeDisplayMode;
    }

    public void setChargeDisplayMode(ChargeDisplayMode chargeDisplayMode) {
        this.chargeDisplayMode = chargeDisplayMode;
    }

    public Map<String, Integer> getEnchants() {
        return enchants;
    }

    public void setEnchants(Map<String, Integer> enchants) {
        // Stores whatever map is passed as the new enchant map.
        this.enchants = enchants;
    }

    public boolean isHideEnchants() {
        return hideEnchants;
    }

    public void setHideEnchants(boolean hideEnchants) {
        this.hideEnchants = hideEnchants;
    }

    public double getWarhornRadius() {
        return warhornRadius;
    }

    public void setWarhornRadius(double warhornRadius) {
        this.warhornRadius = warhornRadius;
    }

    public double getWarhornKnockback() {
        return warhornKnockback;
    }

    public void setWarhornKnockback(double warhornKnockback) {
        this.warhornKnockback = warhornKnockback;
    }

    public List<String> getWarhornEffects() {
        return warhornEffects;
    }

    public void setWarhornEffects(List<String> warhornEffects) {
        // Stores the passed list itself; later edits by the caller show up here.
        this.warhornEffects = warhornEffects;
    }

    public double getArmorCleaveChance() {
        return armorCleaveChance;
    }

    public void setArmorCleaveChance(double armorCleaveChance) {
        this.armorCleaveChance = armorCleaveChance;
    }

    public double getArmorCleaveArmorPenetration() {
        return armorCleaveArmorPenetration;
    }

    public void setArmorCleaveArmorPenetration(double armorCleaveArmorPenetration) {
        this.armorCleaveArmorPenetration = armorCleaveArmorPenetration;
    }

    public List<String> getArmorCleaveEffects() {
        return armorCleaveEffects;
    }

    public void setArmorCleaveEffects(List<String> armorCleaveEffects) {
        this.armorCleaveEffects = armorCleaveEffects;
    }

    public double getSniperSpeedBoostPercent() {
        return sniperSpeedBoostPercent;
    }

    public void setSniperSpeedBoostPercent(double sniperSpeedBoostPercent) {
        this.sniperSpeedBoostPercent = sniperSpeedBoostPercent;
    }

    public double getSniperDamagePerBlockPercent() {
        return sniperDamagePerBlockPercent;
    }

    public void setSniperDamagePerBlockPercent(double sniperDamagePerBlockPercent) {
        this.sniperDamagePerBlockPercent = sniperDamagePerBlockPercent;
    }

    public int getSniperMinDistance() {
        return sniperMinDistance;
    }

    public void setSniperMinDistance(int sniperMinDistance) {
        this.sniperMinDistance = sniperMinDistance;
    }

    public double getIronWillHealthThreshold() {
        return ironWillHealthThreshold;
    }

    public void setIronWillHealthThreshold(double ironWillHealthThreshold) {
        this.ironWillHealthThreshold = ironWillHealthThreshold;
    }

    public List<String> getIronWillEffects() {
        return ironWillEffects;
    }

    public void setIronWillEffects(List<String> ironWillEffects) {
        this.ironWillEffects = ironWillEffects;
    }

    public double getDodgeChance() {
        return dodgeChance;
    }

    public void setDodgeChance(double dodgeChance) {
        this.dodgeChance = dodgeChance;
    }

    public Integer getCustomDurability() {
        return customDurability;
    }

    public void setCustomDurability(Integer customDurability) {
        this.customDurability = customDurability;
    }

    public Integer getLevelRequirement() {
        return levelRequirement;
    }

    public void setLevelRequirement(Integer levelRequirement) {
        this.levelRequirement = levelRequirement;
    }

    public Integer getManaCost() {
        return manaCost;
    }

    public void setManaCost(Integer manaCost) {
        this.manaCost = manaCost;
    }

    public List<String> getCustomSkills() {
        return customSkills;
    }

    public void setCustomSkills(List<String> customSkills) {
        this.customSkills = customSkills;
    }

    public String[] getRecipeMaterials() {
        // Returns the live nine-slot array, so writing into it edits the recipe.
        return recipeMaterials;
    }

    public void setRecipeMaterials(String[] recipeMaterials) {
        // Null resets to nine empty slots instead of storing null, so hasRecipe can always loop
        // over the array.
        if (recipeMaterials == null) {
            this.recipeMaterials = new String[9];
        } else {
            // The result always has nine slots: a four-entry input fills slots 0 to 3 and leaves 4
            // to 8 null, and entries past index 8 are dropped. Copying also keeps later edits to
            // the caller's array from reaching this item.
            String[] copy = new String[9];
            for (int i = 0; i < 9 && i < recipeMaterials.length; i++) {
                copy[i] = recipeMaterials[i];
            }
            this.recipeMaterials = copy;
        }
    }

    public boolean hasRecipe() {
        for (String m : recipeMaterials) {
            // A slot counts only if it is non-null, not blank and not exactly "AIR"; slots of "",
            // "AIR" and null give false.
            if (m != null && !m.isBlank() && !m.equals("AIR")) return true;
        }
        return false;
    }

    // Multi-level support
    private final List<WeaponLevel> levels = new ArrayList<>();
    /**
     * Defaults to true, while the three item defenses below default to false.
     */
    private boolean anvilRestrictionEnabled = true;

    // Item defenses
    private boolean fireImmune;
    private boolean explosionImmune;
    private boolean keepOnDeath;

    public List<WeaponLevel> getLevels() {
        return levels;
    }

    public void setLevels(List<WeaponLevel> newLevels) {
        // Clears and refills the final list instead of replacing it, so a list obtained earlier
        // from getLevels stays in use; null just removes every level. Level numbers are not
        // checked for duplicates.
        levels.clear();
        if (newLevels != null) {
            levels.addAll(newLevels);
        }
    }

    public boolean hasLevels() {
        return !levels.isEmpty();
    }

    public WeaponLevel getLevelByNumber(int number) {
        // Linear scan that returns the first level with that number in list order, or null if none
        // matches.
        for (WeaponLevel level : levels) {
            if (level.getLevelNumber() == number) {
                return level;
            }
        }
        return null;
    }

    public List<WeaponLevel> getSortedLevels() {
        // Sorts a copy, so the stored list keeps its order; List.sort is stable, so levels with
        // equal numbers keep their relative order.
        List<WeaponLevel> sorted = new ArrayList<>(levels);
        sorted.sort((a, b) -> Integer.compare(a.getLevelNumber(), b.getLevelNumber()));
        return sorted;
    }

    public int getHighestLevelNumber() {
        // Starts at 0, so an empty list gives 0 and negative numbers never raise the result.
        int max = 0;
        for (WeaponLevel level : levels) {
            max = Math.max(max, level.getLevelNumber());
        }
        return max;
    }

    public WeaponLevel addLevel() {
        // Levels 1 and 3 give 4, so gaps are not filled; an empty list gives 1.
        int number = getHighestLevelNumber() + 1;
        WeaponLevel level = new WeaponLevel(number);
        levels.add(level);
        return level;
    }

    public void removeLevel(int number) {
        // Removes every level with that number; the remaining levels keep their numbers and are
        // not renumbered.
        levels.removeIf(level -> level.getLevelNumber() == number);
    }

    public boolean isAnvilRestrictionEnabled() {
        return anvilRestrictionEnabled;
    }

    public void setAnvilRestrictionEnabled(boolean anvilRestrictionEnabled) {
        this.anvilRestrictionEnabled = anvilRestrictionEnabled;
    }

    public boolean isFireImmune() {
        return fireImmune;
    }

    public void setFireImmune(boolean fireImmune) {
        this.fireImmune = fireImmune;
    }

    public boolean isExplosionImmune() {
        return explosionImmune;
    }

    public void setExplosionImmune(boolean explosionImmune) {
        this.explosionImmune = explosionImmune;
    }

    public boolean isKeepOnDeath() {
        return keepOnDeath;
    }

    public void setKeepOnDeath(boolean keepOnDeath) {
        this.keepOnDeath = keepOnDeath;
    }
}
