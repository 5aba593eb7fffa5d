/*
 * Tracks a weapon item's level and mission progress in its persistent data container, and works
 * out the item's stats, abilities and lore from the weapon's per-level definitions. Progress
 * enters through addProgress, which adds the amount to a "TYPE=amount;..." string and calls
 * levelUp once every mission of the current level is met. levelUp then stores the new level,
 * clears progress, and reapplies the model, attributes and lore. The effective* methods either
 * join the unlocks of every level reached or take the override from the highest reached level that
 * sets one. Each step re-reads the meta from the item, so each must write its meta back before the
 * next step runs.
 */
package com.beltaza.manager;

import com.beltaza.BeltaZa;
import com.beltaza.builder.WeaponBuilder;
import com.beltaza.model.CustomSkill;
import com.beltaza.model.MissionType;
import com.beltaza.model.Weapon;
import com.beltaza.model.WeaponAbility;
import com.beltaza.model.WeaponLevel;
import com.beltaza.model.WeaponMission;
import com.beltaza.util.ItemKeys;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class WeaponLevelManager {

    private final BeltaZa plugin;
    /**
     * A single MiniMessage instance handles every tag-string deserialization in this class.
     */
    private final MiniMessage mm = MiniMessage.miniMessage();

    public WeaponLevelManager(BeltaZa plugin) {
        this.plugin = plugin;
    }

    // ═════════════════════════════════════════════════════════════════════════
    // PDC HELPERS
    // ═════════════════════════════════════════════════════════════════════════

    /** Returns the current level stored on the item (defaults to 1). */
    public int getLevel(ItemStack item) {
        // A missing item, missing meta or missing key all count as level 1, the starting level.
        if (item == null || !item.hasItemMeta()) return 1;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return 1;
        Integer level = meta.getPersistentDataContainer()
                .get(ItemKeys.WEAPON_LEVEL, PersistentDataType.INTEGER);
        return level != null ? level : 1;
    }

    /** Returns missionProgress map (MissionType -> accumulated amount). */
    public Map<MissionType, Double> getProgress(ItemStack item) {
        // EnumMap iterates in enum declaration order, so serializeProgress writes entries in that
        // order whatever order they were added.
        Map<MissionType, Double> progress = new EnumMap<>(MissionType.class);
        if (item == null || !item.hasItemMeta()) return progress;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return progress;

        String raw = meta.getPersistentDataContainer()
                .get(ItemKeys.MISSION_PROGRESS, PersistentDataType.STRING);
        if (raw == null || raw.isBlank()) return progress;

        // Stored form is entries joined by ";" with each entry written as "NAME=amount", for
        // example "NAME=12.5". Blank entries and entries without exactly one "=" are skipped.
        for (String entry : raw.split(";")) {
            if (entry.isBlank()) continue;
            String[] parts = entry.split("=");
            if (parts.length != 2) continue;
            try {
                // An unknown enum name and an unparsable number both throw
                // IllegalArgumentException (NumberFormatException is a subclass). Either way only
                // that entry is dropped and the rest are still read.
                progress.put(MissionType.valueOf(parts[0]), Double.parseDouble(parts[1]));
            } catch (IllegalArgumentException ignored) {}
        }
        return progress;
    }

    private String serializeProgress(Map<MissionType, Double> progress) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<MissionType, Double> e : progress.entrySet()) {
            // The separator goes only between entries, so an empty map serializes to "", which
            // getProgress reads back as an empty map.
            if (!sb.isEmpty()) sb.append(";");
            // Double's string form, such as "3.0", parses back exactly through Double.parseDouble
            // in getProgress.
            sb.append(e.getKey().name()).append("=").append(e.getValue());
        }
        return sb.toString();
    }

    // ═════════════════════════════════════════════════════════════════════════
    // EFFECTIVE STATS based on item's current level
    // ═════════════════════════════════════════════════════════════════════════

    /**
     * Returns the union of:
     * - base abilities (always active)
     * - abilities unlocked at levels <= the item's current level
     */
    public Set<WeaponAbility> effectiveAbilities(Weapon weapon, ItemStack item) {
        // Base abilities are always present. The LinkedHashSet drops duplicates unlocked again by
        // a level and keeps insertion order.
        Set<WeaponAbility> result = new LinkedHashSet<>(weapon.getAbilities());
        if (!weapon.hasLevels()) return result;

        int level = getLevel(item);
        // Every level with a number at or below the item's level adds its unlocks, so the order of
        // getLevels only affects iteration order, not membership.
        for (WeaponLevel wl : weapon.getLevels()) {
            if (wl.getLevelNumber() <= level) {
                result.addAll(wl.getUnlockedAbilities());
            }
        }
        return result;
    }

    public boolean hasAbility(Weapon weapon, ItemStack item, WeaponAbility ability) {
        return effectiveAbilities(weapon, item).contains(ability);
    }

    public Set<String> effectiveCustomSkillIds(Weapon weapon, ItemStack item) {
        // Same union as effectiveAbilities, but over custom skill id strings.
        Set<String> result = new LinkedHashSet<>(weapon.getCustomSkills());
        if (!weapon.hasLevels()) return result;

        int level = getLevel(item);
        for (WeaponLevel wl : weapon.getLevels()) {
            if (wl.getLevelNumber() <= level) {
                result.addAll(wl.getUnlockedCustomSkills());
            }
        }
        return result;
    }

    public Set<String> effectiveAnvilEnchants(Weapon weapon, ItemStack item) {
        // Anvil enchants have no base set, so a weapon without levels unlocks none.
        Set<String> result = new LinkedHashSet<>();
        if (!weapon.hasLevels()) return result;

        int level = getLevel(item);
        for (WeaponLevel wl : weapon.getLevels()) {
            if (wl.getLevelNumber() <= level) {
                result.addAll(wl.getUnlockedAnvilEnchants());
            }
        }
        return result;
    }

    /**
     * Resolves the effective maximum level for an anvil enchantment on this weapon.
     * Walks through the weapon's sorted levels up to the current one, and returns
     * the override from the highest reached level that defines one. Falls back to
     * the enchantment's vanilla max level if no override is configured.
     */
    public int effectiveAnvilEnchantMaxLevel(Weapon weapon, ItemStack item,
                                              Enchantment enchantment) {
        // The map keys are the uppercased path of the enchantment key, so "minecraft:sharpness" is
        // looked up as "SHARPNESS".
        String key = enchantment.getKey().getKey().toUpperCase();
        Integer cap = null;

        if (weapon.hasLevels()) {
            int level = getLevel(item);
            // Depends on ascending order: the loop stops at the first level above the item's
            // level, and later levels overwrite cap. Example: overrides of 3 at level 2 and 5 at
            // level 4, with the item at level 3, give 3.
            for (WeaponLevel wl : weapon.getSortedLevels()) {
                if (wl.getLevelNumber() > level) break;
                Integer override = wl.getAnvilEnchantMaxLevels().get(key);
                if (override != null) cap = override;
            }
        }
        return cap != null ? cap : enchantment.getMaxLevel();
    }

    /** Resolves the effective bonus damage for the item at the given level. */
    public double effectiveExtraDamage(Weapon weapon, int level) {
        // Worked example: base extra damage 4, level 2 sets 6, level 5 sets 10. An item at level 4
        // stops before level 5 and gets 6, while an item at level 1 gets the base 4.
        Double override = null;
        for (WeaponLevel wl : weapon.getSortedLevels()) {
            if (wl.getLevelNumber() > level) break;
            if (wl.getLevelExtraDamage() != null) override = wl.getLevelExtraDamage();
        }
        return override != null ? override : weapon.getExtraDamage();
    }

    public double effectiveExtraDamage(Weapon weapon, ItemStack item) {
        return effectiveExtraDamage(weapon, getLevel(item));
    }

    /** Resolves the effective attack speed override at the given level. */
    public Double effectiveAttackSpeedOverride(Weapon weapon, int level) {
        Double override = null;
        for (WeaponLevel wl : weapon.getSortedLevels()) {
            if (wl.getLevelNumber() > level) break;
            if (wl.getLevelAttackSpeedOverride() != null) {
                override = wl.getLevelAttackSpeedOverride();
            }
        }
        // May return null when neither a reached level nor the weapon sets an override. That null
        // is passed on to WeaponBuilder.applyAttributes.
        return override != null ? override : weapon.getAttackSpeedOverride();
    }

    public Double effectiveAttackSpeedOverride(Weapon weapon, ItemStack item) {
        return effectiveAttackSpeedOverride(weapon, getLevel(item));
    }

    /** Resolves the effective crit chance at the given level. */
    public double effectiveCritChance(Weapon weapon, int level) {
        Double override = null;
        for (WeaponLevel wl : weapon.getSortedLevels()) {
            if (wl.getLevelNumber() > level) break;
            if (wl.getLevelCritChance() != null) {
                override = wl.getLevelCritChance();
            }
        }
        // Same highest-reached-override rule as effectiveExtraDamage, falling back to the weapon's
        // base crit chance.
        return override != null ? override : weapon.getCritChance();
    }

    public double effectiveCritChance(Weapon weapon, ItemStack item) {
        return effectiveCritChance(weapon, getLevel(item));
    }

    /** Resolves the effective armor bonus at the given level. */
    public double effectiveArmorBonus(Weapon weapon, int level) {
        Double override = null;
        for (WeaponLevel wl : weapon.getSortedLevels()) {
            if (wl.getLevelNumber() > level) break;
            if (wl.getLevelArmorBonus() != null) {
                override = wl.getLevelArmorBonus();
            }
        }
        // Same rule again, falling back to the weapon's base armor bonus.
        return override != null ? override : weapon.getArmorBonus();
    }

    public double effectiveArmorBonus(Weapon weapon, ItemStack item) {
        return effectiveArmorBonus(weapon, getLevel(item));
    }

    /**
     * Applies the current level's stat overrides (extra damage, attack speed,
     * armor) to the given item's attributes. Must be called whenever the
     * item's level changes.
     */
    public void applyLevelStats(Weapon weapon, ItemStack item) {
        // Weapons without levels keep the attributes they were built with.
        if (item == null || !weapon.hasLevels()) return;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;

        // Unknown material names fall back to DIAMOND_SWORD, so attributes are always applied
        // against some material.
        Material material = Material.matchMaterial(weapon.getMaterial());
        if (material == null) material = Material.DIAMOND_SWORD;

        // All three stats are resolved for the same stored level, so they match each other.
        int level = getLevel(item);
        double extraDamage   = effectiveExtraDamage(weapon, level);
        Double attackSpeed   = effectiveAttackSpeedOverride(weapon, level);
        double armorBonus    = effectiveArmorBonus(weapon, level);

        WeaponBuilder.applyAttributes(plugin, weapon, meta, material,
                extraDamage, attackSpeed, armorBonus);

        // The meta is a copy, so attribute changes reach the item only through this write.
        item.setItemMeta(meta);
    }

    // ═════════════════════════════════════════════════════════════════════════
    // MISSION PROGRESS REPORTING
    // ═════════════════════════════════════════════════════════════════════════

    /**
     * Adds progress to all missions of type {@code type} on the player's
     * currently held weapon. Automatically triggers level up when all
     * missions for the current level are complete.
     */
    public void addProgress(Player player, Weapon weapon, MissionType type, double amount) {
        // Counts only when the main-hand item resolves to this exact Weapon instance (reference
        // comparison), so progress for a weapon the player is not holding is ignored.
        if (weapon == null || !weapon.hasLevels() || amount <= 0) return;
        ItemStack item = player.getInventory().getItemInMainHand();
        if (plugin.getWeaponManager().getWeaponFromItem(item) != weapon) return;
        addProgress(player, item, weapon, type, amount);
    }

    public void addProgress(Player player, ItemStack item, Weapon weapon, 
                            MissionType type, double amount) {
        if (item == null || weapon == null || !weapon.hasLevels() 
                || amount <= 0) return;
        
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;

        // Only the missions of the item's current level are considered. A level with no definition
        // or no missions accepts no progress.
        int level = getLevel(item);
        WeaponLevel currentDef = weapon.getLevelByNumber(level);
        if (currentDef == null || !currentDef.hasMissions()) return;

        // Only count missions relevant to this type
        boolean relevant = false;
        // Exits before writing anything when no mission of this level tracks the type, so
        // unrelated activity leaves nothing stored.
        for (WeaponMission m : currentDef.getMissions()) {
            if (m.getType() == type) {
                relevant = true;
                break;
            }
        }
        if (!relevant) return;

        // Read, update, persist
        Map<MissionType, Double> progress = getProgress(item);
        // merge adds to an existing total or inserts the first amount. Missions of the same type
        // share one running total.
        progress.merge(type, amount, Double::sum);
        // Progress is written before the completion check so it is kept even when no level-up
        // follows.
        meta.getPersistentDataContainer().set(ItemKeys.MISSION_PROGRESS, 
                PersistentDataType.STRING, serializeProgress(progress));
        item.setItemMeta(meta);

        // Check completion
        boolean allDone = true;
        // Every mission must reach its required amount. Example: required 10, stored 9.5, plus 1
        // gives 10.5, which meets it and triggers a level-up if the other missions are also met.
        for (WeaponMission m : currentDef.getMissions()) {
            double have = progress.getOrDefault(m.getType(), 0.0);
            if (have < m.getRequiredAmount()) {
                allDone = false;
                break;
            }
        }
        if (allDone) {
            // levelUp refreshes the lore itself, so the else branch refreshes only when no
            // level-up happens.
            levelUp(player, item, weapon, level + 1);
        } else {
            refreshLore(weapon, item);
        }
    }

    // ═════════════════════════════════════════════════════════════════════════
    // LEVEL UP
    // ═════════════════════════════════════════════════════════════════════════

    private void levelUp(Player player, ItemStack item, Weapon weapon, int newLevel) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;

        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        // The new level is written and progress reset to "". getProgress treats a blank string as
        // no progress, so the next level starts from zero.
        pdc.set(ItemKeys.WEAPON_LEVEL, PersistentDataType.INTEGER, newLevel);
        // Wipe progress so each level's progression is independent.
        pdc.set(ItemKeys.MISSION_PROGRESS, PersistentDataType.STRING, "");
        // Must run before the calls below, because each of them re-reads the meta from the item
        // and would otherwise see the old level.
        item.setItemMeta(meta);

        // Apply per-level visual/model overrides (if defined)
        applyLevelOverrides(weapon, item);
        // Recompute item attributes (damage / attack speed / armor)
        applyLevelStats(weapon, item);
        // Rebuild lore to reflect new state
        refreshLore(weapon, item);

        // ── Feedback ───────────────────────────────────────────────────────
        player.getWorld().spawnParticle(Particle.TOTEM_OF_UNDYING,
                player.getLocation().add(0, 1.2, 0), 40, 0.5, 0.7, 0.5, 0.2);
        // Feedback runs only after the item is fully updated.
        player.playSound(player.getLocation(),
                Sound.UI_TOAST_CHALLENGE_COMPLETE, 1f, 1f);

        // The display name is MiniMessage text. It is reduced to plain text so its tags cannot
        // change the formatting of the level-up message.
        String weaponName = plainName(weapon.getDisplayName());
        Component actionBar = mm.deserialize(
                "<gold><bold>⬆ LEVEL UP! <white>" + weaponName
                + " <gold>reached <yellow>Level " + newLevel + "!");
        player.sendActionBar(actionBar);
        // The same component goes to both the action bar and chat.
        player.sendMessage(actionBar);

        // When the new level has no definition, no unlock messages are sent.
        WeaponLevel newDef = weapon.getLevelByNumber(newLevel);
        if (newDef != null) {
            if (!newDef.getUnlockedAbilities().isEmpty()
                    || !newDef.getUnlockedCustomSkills().isEmpty()) {
                player.sendMessage(mm.deserialize("<gray>New abilities unlocked!"));
            }
            if (!newDef.getUnlockedAnvilEnchants().isEmpty()) {
                player.sendMessage(mm.deserialize("<gray>New enchants can now be applied at the anvil!"));
            }
        }
    }

    /**
     * Sets the model for the item's current level. A non-blank item model takes precedence over
     * custom model data.
     */
    public void applyLevelOverrides(Weapon weapon, ItemStack item) {
        if (!weapon.hasLevels()) return;
        WeaponLevel def = weapon.getLevelByNumber(getLevel(item));
        if (def == null) return;

        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        boolean changed = false;

        // If the item model string is non-blank but NamespacedKey.fromString returns null, nothing
        // is applied, because the custom model data branch is an else.
        if (def.getItemModel() != null && !def.getItemModel().isBlank()) {
            NamespacedKey key =
                    NamespacedKey.fromString(def.getItemModel());
            if (key != null) {
                meta.setItemModel(key);
                changed = true;
            }
        } else if (def.getCustomModelData() != null) {
            meta.setCustomModelData(def.getCustomModelData());
            changed = true;
        }
        // Meta is written back only when a model value was set.
        if (changed) item.setItemMeta(meta);
    }

    // ═════════════════════════════════════════════════════════════════════════
    // SYNCHRONIZE
    // ═════════════════════════════════════════════════════════════════════════

    /**
     * Rebuilds a weapon's ItemStack from its latest config WITHOUT losing
     * its custom state: durability, weapon level, and mission progress.
     */
    public ItemStack rebuildPreservingState(Weapon weapon, ItemStack oldItem) {
        // 1) Start from a fresh build using the (now updated) Weapon definition
        ItemStack fresh = plugin.getWeaponManager().buildItem(weapon);
        // A null old item, or one without meta, leaves the fresh build as is, which then reads as
        // level 1 in the steps below.
        ItemMeta oldMeta = oldItem != null ? oldItem.getItemMeta() : null;
        if (oldMeta != null) {
            ItemMeta freshMeta = fresh.getItemMeta();
            PersistentDataContainer oldPdc = oldMeta.getPersistentDataContainer();
            PersistentDataContainer freshPdc = freshMeta.getPersistentDataContainer();

            // Copy durability if tracked
            Integer durability = oldPdc.get(ItemKeys.DURABILITY,
                    PersistentDataType.INTEGER);
            // The durability value is copied only when it was stored. The vanilla damage bar is
            // copied only when both metas are Damageable.
            if (durability != null) {
                freshPdc.set(ItemKeys.DURABILITY, PersistentDataType.INTEGER, durability);
                // Also sync Damageable visual damage so bar matches
                if (oldMeta instanceof Damageable oldDmg
                        && freshMeta instanceof Damageable freshDmg) {
                    freshDmg.setDamage(oldDmg.getDamage());
                }
            }

            // Copy weapon level if tracked
            Integer level = oldPdc.get(ItemKeys.WEAPON_LEVEL,
                    PersistentDataType.INTEGER);
            // Absent level or progress keys are left as the fresh build set them.
            if (level != null) {
                freshPdc.set(ItemKeys.WEAPON_LEVEL, PersistentDataType.INTEGER, level);
            }

            // Copy mission progress
            String progress = oldPdc.get(ItemKeys.MISSION_PROGRESS,
                    PersistentDataType.STRING);
            if (progress != null) {
                freshPdc.set(ItemKeys.MISSION_PROGRESS,
                        PersistentDataType.STRING, progress);
            }

            // Written before the overrides, stats and lore below, which read the copied level and
            // progress from the item.
            fresh.setItemMeta(freshMeta);
        }

        // 2) Reapply level-specific overrides (model, stats)
        applyLevelOverrides(weapon, fresh);
        // Stats are recomputed from the preserved level, replacing the attributes of the fresh
        // level-1 build.
        applyLevelStats(weapon, fresh);
        refreshLore(weapon, fresh);
        return fresh;
    }

    // ═════════════════════════════════════════════════════════════════════════
    // LORE BUILDER / REFRESH
    // ═════════════════════════════════════════════════════════════════════════

    public void refreshLore(Weapon weapon, ItemStack item) {
        // The level section is added to the weapon's standard lore. Weapons without levels get an
        // empty extra list.
        if (item == null) return;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;

        List<Component> extra =
                weapon.hasLevels() ? buildLevelSection(weapon, item) : List.of();
        // Disabling italic in line() matters because Minecraft shows lore italic by default.
        meta.lore(WeaponBuilder.buildLore(weapon, mm, extra));
        item.setItemMeta(meta);
    }

    private List<Component> buildLevelSection(Weapon weapon, ItemStack item) {
        List<Component> lines = new ArrayList<>();
        int level = getLevel(item);
        lines.add(line("<gold><bold>✦ Item Level: <white>" + level));

        // ── Mission progress for current level ──────────────────────────────
        WeaponLevel currentDef = weapon.getLevelByNumber(level);
        // Mission lines appear while the current level has missions. The maximum-level line
        // appears only when it has none and the level is at or above the highest level number.
        if (currentDef != null && currentDef.hasMissions()) {
            Map<MissionType, Double> progress = getProgress(item);
            for (WeaponMission m : currentDef.getMissions()) {
                double have = progress.getOrDefault(m.getType(), 0.0);
                double need = m.getRequiredAmount();
                // The count shown is capped at the requirement, so 12 of 10 is shown as "10/10"
                // next to a full bar.
                lines.add(line("<gray>" + m.getType().getDisplayName() + ": <white>"
                        + progressBar(have, need)
                        + " " + fmt(Math.min(have, need)) + "/" + fmt(need)));
            }
        } else if (weapon.getHighestLevelNumber() > 0
                && level >= weapon.getHighestLevelNumber()) {
            lines.add(line("<green><bold>✔ Maximum level reached!"));
        }

        // ── Combat Abilities ────────────────────────────────────────────────
        lines.add(Component.empty());
        lines.add(line("<gold><bold>✦ Abilities:"));
        // Base abilities are always shown as reached and labelled as level 1.
        for (WeaponAbility ability : weapon.getAbilities()) {
            lines.add(line("<green>✔ " + ability.getDisplayName() + " <dark_gray>(Lvl 1)"));
        }
        // Every level's unlocks are listed in ascending level order: a check mark for levels
        // reached, a cross for levels not yet reached.
        for (WeaponLevel wl : weapon.getSortedLevels()) {
            for (WeaponAbility ability : wl.getUnlockedAbilities()) {
                boolean unlocked = wl.getLevelNumber() <= level;
                lines.add(line(unlocked
                        ? "<green>✔ " + ability.getDisplayName() + " <dark_gray>(Lvl " + wl.getLevelNumber() + ")"
                        : "<gray>✖ " + ability.getDisplayName() + " <dark_gray>(Lvl " + wl.getLevelNumber() + ")"));
            }
            for (String skillId : wl.getUnlockedCustomSkills()) {
                // Falls back to the raw id when the skill manager has no skill for it.
                CustomSkill skill = plugin.getSkillManager().get(skillId);
                String name = skill != null ? plainName(skill.getDisplayName()) : skillId;
                boolean unlocked = wl.getLevelNumber() <= level;
                lines.add(line(unlocked
                        ? "<green>✔ " + name + " <dark_gray>(Lvl " + wl.getLevelNumber() + ")"
                        : "<gray>✖ " + name + " <dark_gray>(Lvl " + wl.getLevelNumber() + ")"));
            }
        }

        // ── Anvil Enchants ──────────────────────────────────────────────────
        boolean anyAnvilEnchants = weapon.getLevels().stream()
                .anyMatch(wl -> !wl.getUnlockedAnvilEnchants().isEmpty());
        if (anyAnvilEnchants) {
            lines.add(Component.empty());
            lines.add(line("<gold><bold>⚒ Anvil Enchants:"));
            for (WeaponLevel wl : weapon.getSortedLevels()) {
                for (String enchKey : wl.getUnlockedAnvilEnchants()) {
                    boolean unlocked = wl.getLevelNumber() <= level;
                    lines.add(line(unlocked
                            ? "<green>✔ " + friendlyEnchantName(enchKey) + " <dark_gray>(Lvl " + wl.getLevelNumber() + ")"
                            : "<gray>✖ " + friendlyEnchantName(enchKey) + " <dark_gray>(Lvl " + wl.getLevelNumber() + ")"));
                }
            }
        }

        return lines;
    }

    private String progressBar(double have, double need) {
        int barLength = 10;
        // A zero or negative requirement counts as complete. Example: have 3, need 10 gives ratio
        // 0.3 and 3 filled cells, then the dark gray switch before 7 empty ones.
        double ratio = need <= 0 ? 1 : Math.min(1, have / need);
        int filled = (int) Math.round(ratio * barLength);
        StringBuilder sb = new StringBuilder("<green>");
        for (int i = 0; i < barLength; i++) {
            // When all 10 cells are filled, i never equals filled, so no color switch is added.
            if (i == filled) sb.append("<dark_gray>");
            sb.append(i < filled ? "█" : "░");
        }
        return "[" + sb + "<white>]";
    }

    private String fmt(double d) {
        // Whole numbers print without a decimal, so 5.0 becomes "5". Other values are rounded to
        // two decimals, so 1.256 becomes "1.26".
        if (d == Math.floor(d)) return String.valueOf((long) d);
        return String.valueOf(Math.round(d * 100) / 100.0);
    }

    private String plainName(String miniMessageText) {
        return PlainTextComponentSerializer.plainText()
                .serialize(mm.deserialize(miniMessageText));
    }

    private String friendlyEnchantName(String key) {
        // Turns "FIRE_ASPECT" into "Fire Aspect". Empty pieces from doubled or leading underscores
        // are skipped so no stray spaces appear.
        String[] parts = key.toLowerCase().split("_");
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (p.isBlank()) continue;
            if (!sb.isEmpty()) sb.append(" ");
            sb.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1));
        }
        return sb.toString();
    }

    private Component line(String text) {
        // Each lore line has italic explicitly turned off, overriding the client's default italic
        // lore styling.
        return mm.deserialize(text)
                .decoration(TextDecoration.ITALIC, false);
    }
}
