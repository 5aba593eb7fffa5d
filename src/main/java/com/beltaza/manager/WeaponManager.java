/*
 * Keeps every custom weapon definition in memory, keyed by id, and persists the whole set to
 * weapons.yml in the plugin data folder. load rebuilds the map from YAML, filling a default for
 * each absent key and silently dropping enum names it cannot resolve; save rewrites the entire
 * file from the map and then asks the recipe manager to refresh. create and delete change the map
 * and save immediately, so every edit rewrites the file. Items point back to their weapon through
 * a string id in their persistent data container, which getWeaponFromItem reads, and
 * damageDurability keeps a separate custom durability counter in that same container and mirrors
 * it onto the vanilla damage bar.
 */
package com.beltaza.manager;

import com.beltaza.BeltaZa;
import com.beltaza.builder.LoreDefaults;
import com.beltaza.builder.WeaponBuilder;
import com.beltaza.model.MissionType;
import com.beltaza.model.Weapon;
import com.beltaza.model.WeaponAbility;
import com.beltaza.model.WeaponLevel;
import com.beltaza.model.WeaponMission;
import com.beltaza.util.ItemKeys;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class WeaponManager {

    private final BeltaZa plugin;
    /**
     * Insertion-ordered, so after load the weapons follow the file's order, new ones are appended,
     * and save and getAll walk them in that same order.
     */
    private final Map<String, Weapon> weapons = new LinkedHashMap<>();
    private final File file;
    /**
     * Next numeric suffix for generated ids. load only ever raises it past the largest weapon_N it
     * sees and never resets it, so create cannot hand out an id already in the map or the file.
     */
    private int idCounter = 1;

    public WeaponManager(BeltaZa plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "weapons.yml");
    }

    /**
     * Replaces the in-memory registry with the file's contents. Absent keys fall back to the
     * defaults written inline below, and unknown enum names are skipped rather than failing the
     * whole weapon.
     */
    public void load() {
        // Cleared before anything else, so an early return below leaves the manager empty rather
        // than holding stale weapons.
        weapons.clear();

        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }

        // A missing file is created empty. If that fails the method returns with no weapons
        // loaded.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Could not create weapons.yml: " + e.getMessage());
                return;
            }
        }

        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection section = config.getConfigurationSection("weapons");
        // A new or empty file has no weapons section, which leaves the map empty.
        if (section == null) return;

        // Only direct children are read. Each child key becomes the weapon id and must match the
        // id that items carry in their data container.
        for (String id : section.getKeys(false)) {
            ConfigurationSection ws = section.getConfigurationSection(id);
            // A non-section value under weapons is skipped instead of producing a weapon.
            if (ws == null) continue;

            Weapon weapon = new Weapon(id);
            weapon.setDisplayName(ws.getString("display-name", "<white>New Item"));
            weapon.setLore(new ArrayList<>(ws.getStringList("lore")));
            weapon.setMaterial(ws.getString("material", "DIAMOND_SWORD"));

            // Lore tags
            Map<String, List<String>> loreTags = new LinkedHashMap<>();
            // Each child key maps to a list of lines. A missing section still yields an empty map
            // rather than null.
            ConfigurationSection tagsSec = ws.getConfigurationSection("lore-tags");
            if (tagsSec != null) {
                for (String tagKey : tagsSec.getKeys(false)) {
                    loreTags.put(tagKey, new ArrayList<>(tagsSec.getStringList(tagKey)));
                }
            }
            weapon.setLoreTags(loreTags);

            // Advanced visual fields
            if (ws.contains("custom-model-data")) weapon.setCustomModelData(ws.getInt("custom-model-data"));
            // A blank or absent item-model is stored as null, so save leaves the key out instead
            // of writing an empty string.
            String im = ws.getString("item-model", "");
            weapon.setItemModel(im != null && !im.isBlank() ? im : null);

            // Stats
            weapon.setExtraDamage(ws.getDouble("extra-damage", 0.0));
            // The override stays unset unless the key exists, and save writes it back only when it
            // is non-null, so an absent key round-trips as absent.
            if (ws.contains("attack-speed")) weapon.setAttackSpeedOverride(ws.getDouble("attack-speed"));
            weapon.setCritChance(ws.getDouble("crit-chance", 0.0));
            weapon.setArmorBonus(ws.getDouble("armor-bonus", 0.0));

            // Abilities (list format)
            if (ws.contains("abilities")) {
                // The list form wins whenever abilities is present, and a single ability key is
                // then ignored. Because save always writes the list form, a weapon using the
                // single form is converted on its next save. valueOf is case-sensitive, and any
                // name that does not match a constant is dropped.
                for (String abName : ws.getStringList("abilities")) {
                    try { weapon.addAbility(WeaponAbility.valueOf(abName)); }
                    catch (IllegalArgumentException ignored) {}
                }
            } else if (ws.contains("ability")) {
                // single-ability format
                try { weapon.addAbility(WeaponAbility.valueOf(ws.getString("ability", "NONE"))); }
                catch (IllegalArgumentException ignored) {}
            }
            weapon.setAbilityCooldown(ws.getInt("ability-cooldown", 5));
            weapon.setThunderDamage(ws.getDouble("thunder-damage", 6.0));
            weapon.setThunderPenetrateArmor(ws.getBoolean("thunder-penetrate-armor", false));

            // Vampirism
            try { weapon.setVampirismMode(Weapon.VampirismMode.valueOf(ws.getString("vampirism-mode", "PERCENT"))); }
            catch (IllegalArgumentException ignored) { weapon.setVampirismMode(Weapon.VampirismMode.PERCENT); }
            weapon.setVampirismPercent(ws.getDouble("vampirism-percent", 20.0));
            weapon.setVampirismFixedAmount(ws.getDouble("vampirism-fixed-amount", 2.0));
            weapon.setVampirismChance(ws.getDouble("vampirism-chance", 100.0));

            // Custom ability fields
            weapon.setDashKnockback(ws.getDouble("dash-knockback", 1.4));
            weapon.setDashDamage(ws.getDouble("dash-damage", 4.0));
            weapon.setDashPenetrateArmor(ws.getBoolean("dash-penetrate-armor", false));
            weapon.setEclipseChance(ws.getDouble("eclipse-chance", 100.0));
            weapon.setEclipseSlownessLevel(ws.getInt("eclipse-slowness-level", 1));
            weapon.setEclipseSlownessDuration(ws.getInt("eclipse-slowness-duration", 4));
            weapon.setEclipseDarknessDuration(ws.getInt("eclipse-darkness-duration", 4));
            weapon.setEclipseBlindnessDuration(ws.getInt("eclipse-blindness-duration", 3));
            weapon.setArmorCleaveChance(ws.getDouble("armor-cleave-chance", 25.0));
            weapon.setArmorCleaveArmorPenetration(ws.getDouble("armor-cleave-armor-penetration", 40.0));
            // These effect lists are replaced only when the key is present, which leaves whatever
            // the new Weapon already holds.
            if (ws.contains("armor-cleave-effects")) weapon.setArmorCleaveEffects(new ArrayList<>(ws.getStringList("armor-cleave-effects")));
            weapon.setSniperSpeedBoostPercent(ws.getDouble("sniper-speed-boost-percent", 50.0));
            weapon.setSniperDamagePerBlockPercent(ws.getDouble("sniper-damage-per-block-percent", 5.0));
            weapon.setSniperMinDistance(ws.getInt("sniper-min-distance", 20));
            weapon.setIronWillHealthThreshold(ws.getDouble("iron-will-health-threshold", 4.0));
            if (ws.contains("iron-will-effects")) weapon.setIronWillEffects(new ArrayList<>(ws.getStringList("iron-will-effects")));
            weapon.setDodgeChance(ws.getDouble("dodge-chance", 15.0));
            weapon.setChargeHitsRequired(ws.getInt("charge-hits-required", 8));
            weapon.setChargeDamage(ws.getDouble("charge-damage", 12.0));
            weapon.setChargeRadius(ws.getInt("charge-radius", 7));
            weapon.setChargePenetrateArmor(ws.getBoolean("charge-penetrate-armor", false));
            // An unknown display mode falls back to VALUE instead of discarding the weapon, in the
            // same way as the vampirism mode above.
            try { weapon.setChargeDisplayMode(Weapon.ChargeDisplayMode.valueOf(ws.getString("charge-display-mode", "VALUE"))); }
            catch (IllegalArgumentException ignored) { weapon.setChargeDisplayMode(Weapon.ChargeDisplayMode.VALUE); }

            // Durability / level requirement / mana cost
            if (ws.contains("custom-durability")) weapon.setCustomDurability(ws.getInt("custom-durability"));
            // These stay unset unless their key exists, and save writes them only when non-null.
            if (ws.contains("level-requirement")) weapon.setLevelRequirement(ws.getInt("level-requirement"));
            if (ws.contains("mana-cost")) weapon.setManaCost(ws.getInt("mana-cost"));

            // Enchants
            Map<String, Integer> enchants = new LinkedHashMap<>();
            ConfigurationSection enchSection = ws.getConfigurationSection("enchants");
            if (enchSection != null) {
                for (String enchKey : enchSection.getKeys(false)) {
                    // Keys are upper-cased here and lower-cased again on save. For example,
                    // sharpness: 5 becomes SHARPNESS=5 in memory and sharpness: 5 on disk. A value
                    // that is not an integer reads as 1.
                    enchants.put(enchKey.toUpperCase(), enchSection.getInt(enchKey, 1));
                }
            }
            weapon.setEnchants(enchants);
            weapon.setHideEnchants(ws.getBoolean("hide-enchants", false));
            weapon.setWarhornRadius(ws.getDouble("warhorn-radius", 8.0));
            weapon.setWarhornKnockback(ws.getDouble("warhorn-knockback", 1.5));
            weapon.setWarhornEffects(new ArrayList<>(ws.getStringList("warhorn-effects")));
            weapon.setCustomSkills(new ArrayList<>(ws.getStringList("custom-skills")));
            weapon.setFireImmune(ws.getBoolean("fire-immune", false));
            weapon.setExplosionImmune(ws.getBoolean("explosion-immune", false));
            weapon.setKeepOnDeath(ws.getBoolean("keep-on-death", false));
            weapon.setAnvilRestrictionEnabled(ws.getBoolean("anvil-restriction-enabled", true));

            // Levels
            List<WeaponLevel> levels = new ArrayList<>();
            ConfigurationSection levelsSection = ws.getConfigurationSection("levels");
            if (levelsSection != null) {
                // Level keys must be numeric strings. Levels are added in file order, not sorted
                // by number.
                for (String levelKey : levelsSection.getKeys(false)) {
                    ConfigurationSection ls = levelsSection.getConfigurationSection(levelKey);
                    if (ls == null) continue;

                    int levelNum;
                    // For example, "2" gives level 2, while a key such as "two" is skipped
                    // entirely.
                    try { levelNum = Integer.parseInt(levelKey); }
                    catch (NumberFormatException e) { continue; }

                    WeaponLevel level = new WeaponLevel(levelNum);

                    ConfigurationSection missionsSection = ls.getConfigurationSection("missions");
                    if (missionsSection != null) {
                        // Mission keys are used only for iteration, and save renumbers missions 0,
                        // 1, 2 and so on. A missing type becomes "", and valueOf rejects it just
                        // like an unknown name, so that mission is dropped. amount defaults to 1.
                        for (String mKey : missionsSection.getKeys(false)) {
                            ConfigurationSection ms = missionsSection.getConfigurationSection(mKey);
                            if (ms == null) continue;
                            try {
                                MissionType type = MissionType.valueOf(ms.getString("type", ""));
                                double amount = ms.getDouble("amount", 1);
                                level.getMissions().add(new WeaponMission(type, amount));
                            } catch (IllegalArgumentException ignored) {}
                        }
                    }

                    for (String abName : ls.getStringList("unlocked-abilities")) {
                        try { level.getUnlockedAbilities().add(WeaponAbility.valueOf(abName)); }
                        catch (IllegalArgumentException ignored) {}
                    }
                    level.getUnlockedCustomSkills().addAll(ls.getStringList("unlocked-custom-skills"));
                    // Upper-cased to match the enchant key form used in the enchants map.
                    for (String ench : ls.getStringList("unlocked-anvil-enchants")) {
                        level.getUnlockedAnvilEnchants().add(ench.toUpperCase());
                    }
                    ConfigurationSection maxLevelsSection = ls.getConfigurationSection("anvil-enchant-max-levels");
                    if (maxLevelsSection != null) {
                        for (String eKey : maxLevelsSection.getKeys(false)) {
                            // Keys are upper-cased and written back as stored. A value that is not
                            // an integer reads as 0.
                            level.getAnvilEnchantMaxLevels().put(eKey.toUpperCase(), maxLevelsSection.getInt(eKey));
                        }
                    }

                    // Per-level visual/stat overrides
                    if (ls.contains("item-model")) {
                        // A blank per-level item-model is ignored, which leaves the level override
                        // null.
                        String lim = ls.getString("item-model", "");
                        if (!lim.isBlank()) level.setItemModel(lim);
                    }
                    // Each per-level override stays null unless its key exists, mirroring the null
                    // checks in save.
                    if (ls.contains("custom-model-data")) level.setCustomModelData(ls.getInt("custom-model-data"));
                    if (ls.contains("level-extra-damage")) level.setLevelExtraDamage(ls.getDouble("level-extra-damage"));
                    if (ls.contains("level-attack-speed")) level.setLevelAttackSpeedOverride(ls.getDouble("level-attack-speed"));
                    if (ls.contains("level-crit-chance")) level.setLevelCritChance(ls.getDouble("level-crit-chance"));
                    if (ls.contains("level-armor-bonus")) level.setLevelArmorBonus(ls.getDouble("level-armor-bonus"));

                    levels.add(level);
                }
            }
            weapon.setLevels(levels);

            // Recipe
            List<String> recipeList = ws.getStringList("recipe");
            // The recipe always has nine slots. A shorter list leaves the trailing slots null,
            // entries past the ninth are ignored, and blank or "AIR" entries become null.
            String[] recipeMaterials = new String[9];
            for (int i = 0; i < 9 && i < recipeList.size(); i++) {
                String m = recipeList.get(i);
                recipeMaterials[i] = (m != null && !m.isBlank() && !m.equals("AIR")) ? m : null;
            }
            weapon.setRecipeMaterials(recipeMaterials);

            weapons.put(id, weapon);

            // Raises the counter past the numbered ids found. For example, weapon_3 and weapon_7
            // leave it at 8 or more. Ids without the prefix, or with a non-numeric suffix, do not
            // affect it.
            if (id.startsWith("weapon_")) {
                try {
                    int num = Integer.parseInt(id.substring("weapon_".length()));
                    if (num >= idCounter) idCounter = num + 1;
                } catch (NumberFormatException ignored) {}
            }
        }
    }

    /**
     * Builds a fresh configuration, so any key in the file that is not written below is lost on
     * save.
     */
    public void save() {
        YamlConfiguration config = new YamlConfiguration();

        for (Weapon weapon : weapons.values()) {
            // Sync lore tags before writing them
            LoreDefaults.syncAll(weapon);

            String path = "weapons." + weapon.getId() + ".";
            config.set(path + "display-name", weapon.getDisplayName());
            config.set(path + "lore", weapon.getLore());
            // Each tag is written as its own list under lore-tags.<key>, which is the layout load
            // reads back.
            for (Map.Entry<String, List<String>> tagEntry : weapon.getLoreTags().entrySet()) {
                config.set(path + "lore-tags." + tagEntry.getKey(), tagEntry.getValue());
            }
            config.set(path + "material", weapon.getMaterial());
            // Optional fields are written only when set, matching the contains checks in load.
            if (weapon.getCustomModelData() != null) config.set(path + "custom-model-data", weapon.getCustomModelData());
            if (weapon.getItemModel() != null) config.set(path + "item-model", weapon.getItemModel());
            config.set(path + "extra-damage", weapon.getExtraDamage());
            if (weapon.getAttackSpeedOverride() != null) config.set(path + "attack-speed", weapon.getAttackSpeedOverride());
            config.set(path + "crit-chance", weapon.getCritChance());
            config.set(path + "armor-bonus", weapon.getArmorBonus());

            // Abilities
            List<String> abNames = new ArrayList<>();
            for (WeaponAbility a : weapon.getAbilities()) abNames.add(a.name());
            // Always written as a list, even when it is empty.
            config.set(path + "abilities", abNames);

            config.set(path + "ability-cooldown", weapon.getAbilityCooldown());
            config.set(path + "thunder-damage", weapon.getThunderDamage());
            config.set(path + "thunder-penetrate-armor", weapon.isThunderPenetrateArmor());
            config.set(path + "vampirism-mode", weapon.getVampirismMode().name());
            config.set(path + "vampirism-percent", weapon.getVampirismPercent());
            config.set(path + "vampirism-fixed-amount", weapon.getVampirismFixedAmount());
            config.set(path + "vampirism-chance", weapon.getVampirismChance());
            config.set(path + "dash-knockback", weapon.getDashKnockback());
            config.set(path + "dash-damage", weapon.getDashDamage());
            config.set(path + "dash-penetrate-armor", weapon.isDashPenetrateArmor());
            config.set(path + "eclipse-chance", weapon.getEclipseChance());
            config.set(path + "eclipse-slowness-level", weapon.getEclipseSlownessLevel());
            config.set(path + "eclipse-slowness-duration", weapon.getEclipseSlownessDuration());
            config.set(path + "eclipse-darkness-duration", weapon.getEclipseDarknessDuration());
            config.set(path + "eclipse-blindness-duration", weapon.getEclipseBlindnessDuration());
            config.set(path + "armor-cleave-chance", weapon.getArmorCleaveChance());
            config.set(path + "armor-cleave-armor-penetration", weapon.getArmorCleaveArmorPenetration());
            config.set(path + "armor-cleave-effects", weapon.getArmorCleaveEffects());
            config.set(path + "sniper-speed-boost-percent", weapon.getSniperSpeedBoostPercent());
            config.set(path + "sniper-damage-per-block-percent", weapon.getSniperDamagePerBlockPercent());
            config.set(path + "sniper-min-distance", weapon.getSniperMinDistance());
            config.set(path + "iron-will-health-threshold", weapon.getIronWillHealthThreshold());
            config.set(path + "iron-will-effects", weapon.getIronWillEffects());
            config.set(path + "dodge-chance", weapon.getDodgeChance());
            config.set(path + "charge-hits-required", weapon.getChargeHitsRequired());
            config.set(path + "charge-damage", weapon.getChargeDamage());
            config.set(path + "charge-radius", weapon.getChargeRadius());
            config.set(path + "charge-penetrate-armor", weapon.isChargePenetrateArmor());
            config.set(path + "charge-display-mode", weapon.getChargeDisplayMode().name());
            if (weapon.getCustomDurability() != null) config.set(path + "custom-durability", weapon.getCustomDurability());
            if (weapon.getLevelRequirement() != null) config.set(path + "level-requirement", weapon.getLevelRequirement());
            if (weapon.getManaCost() != null) config.set(path + "mana-cost", weapon.getManaCost());
            // An empty enchant map omits the section entirely, and load then produces an empty
            // map.
            if (!weapon.getEnchants().isEmpty()) {
                for (Map.Entry<String, Integer> e : weapon.getEnchants().entrySet()) {
                    config.set(path + "enchants." + e.getKey().toLowerCase(), e.getValue());
                }
            }
            config.set(path + "hide-enchants", weapon.isHideEnchants());
            config.set(path + "warhorn-radius", weapon.getWarhornRadius());
            config.set(path + "warhorn-knockback", weapon.getWarhornKnockback());
            config.set(path + "warhorn-effects", weapon.getWarhornEffects());
            config.set(path + "custom-skills", weapon.getCustomSkills());
            config.set(path + "fire-immune", weapon.isFireImmune());
            config.set(path + "explosion-immune", weapon.isExplosionImmune());
            config.set(path + "keep-on-death", weapon.isKeepOnDeath());
            config.set(path + "anvil-restriction-enabled", weapon.isAnvilRestrictionEnabled());

            for (WeaponLevel level : weapon.getLevels()) {
                String levelPath = path + "levels." + level.getLevelNumber() + ".";
                // Missions are keyed by their position in the list, because load ignores the
                // original keys anyway.
                int mIdx = 0;
                for (WeaponMission mission : level.getMissions()) {
                    String mPath = levelPath + "missions." + (mIdx++) + ".";
                    config.set(mPath + "type", mission.getType().name());
                    config.set(mPath + "amount", mission.getRequiredAmount());
                }
                List<String> lAbNames = new ArrayList<>();
                for (WeaponAbility a : level.getUnlockedAbilities()) lAbNames.add(a.name());
                config.set(levelPath + "unlocked-abilities", lAbNames);
                config.set(levelPath + "unlocked-custom-skills", level.getUnlockedCustomSkills());
                // Wrapped in an ArrayList so it is written as a plain YAML list whatever
                // collection type the level uses.
                config.set(levelPath + "unlocked-anvil-enchants", new ArrayList<>(level.getUnlockedAnvilEnchants()));
                for (Map.Entry<String, Integer> eLimit : level.getAnvilEnchantMaxLevels().entrySet()) {
                    config.set(levelPath + "anvil-enchant-max-levels." + eLimit.getKey(), eLimit.getValue());
                }

                // Per-level overrides
                if (level.getItemModel() != null) config.set(levelPath + "item-model", level.getItemModel());
                if (level.getCustomModelData() != null) config.set(levelPath + "custom-model-data", level.getCustomModelData());
                if (level.getLevelExtraDamage() != null) config.set(levelPath + "level-extra-damage", level.getLevelExtraDamage());
                if (level.getLevelAttackSpeedOverride() != null) config.set(levelPath + "level-attack-speed", level.getLevelAttackSpeedOverride());
                if (level.getLevelCritChance() != null) config.set(levelPath + "level-crit-chance", level.getLevelCritChance());
                if (level.getLevelArmorBonus() != null) config.set(levelPath + "level-armor-bonus", level.getLevelArmorBonus());
            }

            List<String> recipeList = new ArrayList<>();
            for (String m : weapon.getRecipeMaterials()) {
                // Null or blank slots are written as "AIR", which load turns back into null, so
                // the recipe round-trips.
                recipeList.add((m != null && !m.isBlank()) ? m : "AIR");
            }
            config.set(path + "recipe", recipeList);
        }

        // A failed write is only logged. The recipe refresh below still runs against the in-memory
        // weapons.
        try {
            config.save(file);
        } catch (IOException e) {
            plugin.getLogger().severe("Failed to save weapons.yml: " + e.getMessage());
        }

        // The recipe manager may be null, and then the refresh is skipped. Otherwise recipes are
        // refreshed after every save, so they follow any change made to the weapons.
        if (plugin.getRecipeManager() != null) {
            plugin.getRecipeManager().refreshAll();
        }
    }

    /**
     * Takes the current counter value and advances it. For example, a counter of 8 gives weapon_8
     * and leaves 9. The new weapon is saved at once with its default fields.
     */
    public Weapon create() {
        String id = "weapon_" + idCounter++;
        Weapon weapon = new Weapon(id);
        weapons.put(id, weapon);
        save();
        return weapon;
    }

    /**
     * An unknown id leaves the map unchanged, but the recipe manager is still told to unregister
     * it and the file is still rewritten.
     */
    public void delete(String id) {
        weapons.remove(id);
        if (plugin.getRecipeManager() != null) plugin.getRecipeManager().unregister(id);
        save();
    }

    public Weapon get(String id) {
        return weapons.get(id);
    }

    /**
     * Returns the map's live values view rather than a copy, so it reflects later create and
     * delete calls.
     */
    public Collection<Weapon> getAll() {
        return weapons.values();
    }

    /**
     * Builds the base item first. Only when the weapon has levels and a level manager exists does
     * it apply, in order, the level overrides, the level stats and then a lore refresh, so the
     * lore is refreshed after the other two have changed the item.
     */
    public ItemStack buildItem(Weapon weapon) {
        ItemStack item = WeaponBuilder.build(plugin, weapon);
        if (weapon.hasLevels() && plugin.getWeaponLevelManager() != null) {
            // Apply level overrides, stats and lore after the base build
            plugin.getWeaponLevelManager().applyLevelOverrides(weapon, item);
            plugin.getWeaponLevelManager().applyLevelStats(weapon, item);
            plugin.getWeaponLevelManager().refreshLore(weapon, item);
        }
        return item;
    }

    /**
     * Returns null for a null, air or meta-less item, for an item without a weapon id tag, and for
     * an id whose weapon is no longer in the map, for example after delete.
     */
    public Weapon getWeaponFromItem(ItemStack item) {
        if (item == null || item.getType().isAir() || !item.hasItemMeta()) return null;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return null;
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        String id = pdc.get(ItemKeys.WEAPON_ID, PersistentDataType.STRING);
        if (id == null) return null;
        return weapons.get(id);
    }

    public boolean isCustomWeapon(ItemStack item) {
        return getWeaponFromItem(item) != null;
    }

    /**
     * Returns false when the weapon has no custom durability, leaving wear to vanilla. Otherwise
     * it spends one point and returns true only when the count reaches zero, in which case nothing
     * is written to the item and the caller decides what happens.
     */
    public boolean damageDurability(Weapon weapon, ItemStack item) {
        if (weapon.getCustomDurability() == null) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;

        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        Integer current = pdc.get(ItemKeys.DURABILITY, PersistentDataType.INTEGER);
        // A missing tag means the item has not been worn yet, so counting starts from the weapon's
        // full custom durability.
        if (current == null) current = weapon.getCustomDurability();

        current -= 1;
        // Returning here skips both the data write and setItemMeta, so the item keeps its last
        // stored value.
        if (current <= 0) return true;

        pdc.set(ItemKeys.DURABILITY, PersistentDataType.INTEGER, current);

        // The vanilla bar is updated only for materials that have vanilla durability and meta that
        // is Damageable. For example, custom durability 100 with 99 left gives a ratio of 0.01,
        // and on a material with a maximum of 1561 the damage becomes round(15.61) = 16.
        int maxVanillaDurability = item.getType().getMaxDurability();
        if (maxVanillaDurability > 0 && meta instanceof Damageable damageable) {
            double ratio = 1.0 - ((double) current / weapon.getCustomDurability());
            damageable.setDamage((int) Math.round(ratio * maxVanillaDurability));
        }

        // Bukkit's getItemMeta returns a copy, so neither the data change nor the damage change
        // takes effect until the meta is set back on the item.
        item.setItemMeta(meta);
        return false;
    }
}
