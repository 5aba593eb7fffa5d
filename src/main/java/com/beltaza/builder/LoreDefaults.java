package com.beltaza.builder;

import com.beltaza.model.Weapon;
import com.beltaza.model.WeaponAbility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.enchantments.Enchantment;

/**
 * Auto-synchronizes the item's lore to reflect all configured properties.
 * Each property gets its own tagged lore section.
 *
 * <p>{@link #syncAll} goes through {@link Weapon#updateLoreTag} for every active section.
 *
 * <p>The "propose*" variants add to the live lore list and call
 * {@link Weapon#recordLoreTag(String, List)}; the "remove*" variants call
 * {@link Weapon#removeLoreTag(String)}.
 */
public final class LoreDefaults {

    /**
     * Static helpers only; never instantiated.
     */
    private LoreDefaults() {}

    /**
     * Sync all tag-tracked lore sections: abilities, enchants and stats.
     */
    public static void syncAll(Weapon weapon) {
        // Abilities
        for (WeaponAbility ability : weapon.getAbilities()) {
            // Each ability owns one section tagged "ability_<NAME>", rebuilt here from the
            // weapon's current values.
            weapon.updateLoreTag(abilityTag(ability), buildAbilityLines(weapon, ability));
        }

        // Enchants — sync directly from the custom enchants map.
        for (Map.Entry<String, Integer> entry : weapon.getEnchants().entrySet()) {
            // Names that do not resolve get no lore line. Their map entry is left as it is.
            Enchantment enchant = resolveEnchantment(entry.getKey());
            if (enchant != null) {
                weapon.updateLoreTag(enchantTag(enchant), List.of(enchantLine(enchant, entry.getValue())));
            }
        }

        // Flat stats — one sync call per active stat.
        if (weapon.getExtraDamage() != 0.0) {
            // Stats still at their inactive value (0.0 or null) are skipped. syncAll never removes
            // a section.
            weapon.updateLoreTag(STAT_EXTRA_DAMAGE, List.of(extraDamageLine(weapon)));
        }
        if (weapon.getAttackSpeedOverride() != null) {
            weapon.updateLoreTag(STAT_ATTACK_SPEED, List.of(attackSpeedLine(weapon)));
        }
        if (weapon.getCritChance() != 0.0) {
            weapon.updateLoreTag(STAT_CRIT_CHANCE, List.of(critChanceLine(weapon)));
        }
        if (weapon.getManaCost() != null) {
            weapon.updateLoreTag(STAT_MANA_COST, List.of(manaCostLine(weapon)));
        }
        if (weapon.getLevelRequirement() != null) {
            weapon.updateLoreTag(STAT_LEVEL_REQUIREMENT, List.of(levelRequirementLine(weapon)));
        }
        if (weapon.getCustomDurability() != null) {
            weapon.updateLoreTag(STAT_DURABILITY, List.of(durabilityLine(weapon)));
        }
    }

    /**
     * Resolves an enchantment name. Supports both short names (vanilla) and full keys (custom).
     * Example: "sharpness" or "myplugin:holy_touch"
     */
    private static Enchantment resolveEnchantment(String name) {
        // Names are lowercased first. Without a colon the name goes to the minecraft namespace, so
        // "Fire_Aspect" becomes minecraft:fire_aspect. With a colon it is parsed as a full key.
        NamespacedKey key = name.contains(":")
                ? NamespacedKey.fromString(name.toLowerCase())
                : NamespacedKey.minecraft(name.toLowerCase());
        if (key == null) return null;
        // Returns null when no enchantment is registered under the key.
        return Registry.ENCHANTMENT.get(key);
    }

    /**
     * Adds the visual lore for a newly added ability in a single operation.
     */
    public static void proposeAbilityAdded(Weapon weapon, WeaponAbility ability) {
        // The lines are appended to the end of the lore and recorded under the ability tag. That
        // tag is what updateLoreTag and removeLoreTag later look up.
        List<String> lines = buildAbilityLines(weapon, ability);
        weapon.getLore().addAll(lines);
        weapon.recordLoreTag(abilityTag(ability), lines);
    }

    /**
     * Builds all lore lines for a given ability using the weapon's current configured values.
     */
    private static List<String> buildAbilityLines(Weapon weapon, WeaponAbility ability) {
        List<String> lines = new ArrayList<>();
        // Every ability section starts with this header line.
        lines.add("<gray>⚡ Ability: <yellow>" + ability.getDisplayName());
        if (ability != WeaponAbility.EXPLOSIVE_CHARGE) {
            // Explosive Charge gets no cooldown line.
            lines.add("<gray>⏱ Cooldown: <white>" + weapon.getAbilityCooldown() + "s");
        }

        // Abilities not listed below get only the header and the cooldown line.
        switch (ability) {
            case THUNDER_STRIKE -> {
                lines.add("<gray>💥 Damage: <white>" + fmt(weapon.getThunderDamage()));
                if (weapon.isThunderPenetrateArmor()) {
                    lines.add("<gray>✨ <light_purple>Ignores armor (magic)");
                }
            }
            case VAMPIRISM -> {
                if (weapon.getVampirismMode() == Weapon.VampirismMode.PERCENT) {
                    lines.add("<gray>❤ Life steal: <white>" + fmt(weapon.getVampirismPercent()) + "% of opponent's health");
                } else {
                    lines.add("<gray>❤ Life steal: <white>+" + fmt(weapon.getVampirismFixedAmount()) + " HP");
                }
                lines.add("<gray>⚅ Chance: <white>" + fmt(weapon.getVampirismChance()) + "%");
            }
            case DASH_SHOCKWAVE -> {
                lines.add("<gray>💥 Shockwave damage: <white>" + fmt(weapon.getDashDamage()));
                lines.add("<gray>↑ Launch power: <white>" + fmt(weapon.getDashKnockback()));
                if (weapon.isDashPenetrateArmor()) {
                    lines.add("<gray>✨ <light_purple>Ignores armor (magic)");
                }
            }
            case ECLIPSE -> {
                lines.add("<gray>⚅ Chance: <white>" + fmt(weapon.getEclipseChance()) + "%");
                lines.add("<gray>❄ Slowness: <white>lvl " + weapon.getEclipseSlownessLevel()
                        + " (" + weapon.getEclipseSlownessDuration() + "s)");
                lines.add("<gray>☽ Darkness: <white>" + weapon.getEclipseDarknessDuration() + "s");
                lines.add("<gray>◉ Blindness: <white>" + weapon.getEclipseBlindnessDuration() + "s");
            }
            case EXPLOSIVE_CHARGE -> {
                lines.add("<gray>⚡ Charging: <white>" + weapon.getChargeHitsRequired() + " hits");
                lines.add("<gray>💥 Explosion damage: <white>" + fmt(weapon.getChargeDamage()));
                lines.add("<gray>⌖ Radius: <white>" + weapon.getChargeRadius() + " blocks");
                if (weapon.isChargePenetrateArmor()) {
                    lines.add("<gray>✨ <light_purple>Ignores armor (magic)");
                }
            }
            case WARHORN -> {
                lines.add("<gray>🔔 Range: <white>" + fmt(weapon.getWarhornRadius()) + " blocks");
                lines.add("<gray>↑ Knockback: <white>" + fmt(weapon.getWarhornKnockback()));
                // Malformed entries are dropped silently, so the section can contain fewer lines
                // than there are effects.
                for (String effectStr : weapon.getWarhornEffects()) {
                    String line = effectLine(effectStr);
                    if (line != null) lines.add(line);
                }
            }
            case TUNNELER_3X3 -> {
                lines.add("<gray>⛏ Haste Mode: <white>Haste V while held (offhand to toggle)");
                lines.add("<gray>⛏ 3x3 Mode: <white>mines a 3x3 area of blocks");
            }
            case ARMOR_CLEAVE -> {
                lines.add("<gray>⚅ Heavy attack chance: <white>" + fmt(weapon.getArmorCleaveChance()) + "%");
                lines.add("<gray>⚔ Armor bypassed: <white>" + fmt(weapon.getArmorCleaveArmorPenetration()) + "%");
                for (String effectStr : weapon.getArmorCleaveEffects()) {
                    String line = effectLine(effectStr);
                    if (line != null) lines.add(line);
                }
            }
            case SNIPER_SHOT -> {
                lines.add("<gray>↑ Speed (sneaking): <white>+" + fmt(weapon.getSniperSpeedBoostPercent()) + "%");
                lines.add("<gray>💥 Damage bonus: <white>+" + fmt(weapon.getSniperDamagePerBlockPercent())
                        + "% / block past " + weapon.getSniperMinDistance() + "m");
            }
            case IRON_WILL -> {
                // The threshold is stored in health points and shown in hearts: 6.0 shows "3
                // hearts", 5.0 shows "2.5 hearts".
                lines.add("<gray>❤ Activation threshold: <white>" + fmt(weapon.getIronWillHealthThreshold() / 2.0) + " hearts");
                for (String effectStr : weapon.getIronWillEffects()) {
                    String line = effectLine(effectStr);
                    if (line != null) lines.add(line);
                }
            }
            case DODGE -> lines.add("<gray>⚅ Dodge chance: <white>" + fmt(weapon.getDodgeChance()) + "%");
            default -> {}
        }
        return lines;
    }

    public static void removeAbilityLore(Weapon weapon, WeaponAbility ability) {
        weapon.removeLoreTag(abilityTag(ability));
    }

    private static String abilityTag(WeaponAbility ability) {
        // The tag uses the enum constant name, for example "ability_THUNDER_STRIKE". Renaming a
        // constant means sections recorded under the old name no longer match.
        return "ability_" + ability.name();
    }

    /**
     * Adds the lore line for a newly added warhorn effect.
     */
    public static void proposeWarhornEffectAdded(Weapon weapon, String effectEntry) {
        // The line is recorded under the ability's tag, so syncAll updates it in place and removing
        // the effect or the ability removes it.
        String line = effectLine(effectEntry);
        if (line == null) return;
        weapon.getLore().add(line);
        weapon.recordLoreTag(abilityTag(WeaponAbility.WARHORN), List.of(line));
    }

    /**
     * Adds the lore line for a newly added armor cleave effect.
     */
    public static void proposeArmorCleaveEffectAdded(Weapon weapon, String effectEntry) {
        String line = effectLine(effectEntry);
        if (line == null) return;
        weapon.getLore().add(line);
        weapon.recordLoreTag(abilityTag(WeaponAbility.ARMOR_CLEAVE), List.of(line));
    }

    /**
     * Adds the lore line for a newly added Iron Will effect.
     */
    public static void proposeIronWillEffectAdded(Weapon weapon, String effectEntry) {
        String line = effectLine(effectEntry);
        if (line == null) return;
        weapon.getLore().add(line);
        weapon.recordLoreTag(abilityTag(WeaponAbility.IRON_WILL), List.of(line));
    }

    /**
     * Parses an effect entry ("EFFECT_NAME:amplifier:duration_seconds")
     * and returns a formatted lore line.
     */
    private static String effectLine(String effectStr) {
        // Expects exactly three parts. "SLOWNESS:2:5" yields "Slowness II (5s)". The amplifier is
        // shown as given, with no offset.
        String[] parts = effectStr.split(":");
        // Any other number of parts returns null, and every caller then skips the line.
        if (parts.length != 3) return null;
        try {
            String name = friendlyEffectName(parts[0]);
            int level = Integer.parseInt(parts[1]);
            int seconds = Integer.parseInt(parts[2]);
            return "<gray>♥ " + name + " " + toRoman(level) + " <white>(" + seconds + "s)";
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    // ── Stat lore propose helpers ─────────────────────────────────────────────
    // Each records its line under a stat tag via recordLoreTag.

    private static final String STAT_EXTRA_DAMAGE    = "stat_EXTRA_DAMAGE";
    /**
     * The "stat_" prefix keeps these tags apart from the "ability_" and "enchant_" tags.
     */
    private static final String STAT_ATTACK_SPEED    = "stat_ATTACK_SPEED";
    private static final String STAT_CRIT_CHANCE     = "stat_CRIT_CHANCE";
    private static final String STAT_MANA_COST       = "stat_MANA_COST";
    private static final String STAT_LEVEL_REQUIREMENT = "stat_LEVEL_REQUIREMENT";
    private static final String STAT_DURABILITY      = "stat_DURABILITY";

    /** Adds lore for the extra damage stat when it was previously inactive (0). */
    public static void proposeExtraDamage(Weapon weapon, double previousValue) {
        // Adds a line only when the stat goes from inactive to active. A change from 0 to 4.5 adds
        // "+4.5"; a change from 4.5 to 6 adds nothing here, and syncAll refreshes the value
        // instead.
        if (previousValue == 0.0 && weapon.getExtraDamage() != 0.0) {
            String line = extraDamageLine(weapon);
            weapon.getLore().add(line);
            weapon.recordLoreTag(STAT_EXTRA_DAMAGE, List.of(line));
        }
    }

    /** Adds lore for the attack speed stat when it was previously inactive (null). */
    public static void proposeAttackSpeed(Weapon weapon, Double previousValue) {
        if (previousValue == null && weapon.getAttackSpeedOverride() != null) {
            String line = attackSpeedLine(weapon);
            weapon.getLore().add(line);
            weapon.recordLoreTag(STAT_ATTACK_SPEED, List.of(line));
        }
    }

    /** Adds lore for the crit chance stat when it was previously inactive (0). */
    public static void proposeCritChance(Weapon weapon, double previousValue) {
        if (previousValue == 0.0 && weapon.getCritChance() != 0.0) {
            String line = critChanceLine(weapon);
            weapon.getLore().add(line);
            weapon.recordLoreTag(STAT_CRIT_CHANCE, List.of(line));
        }
    }

    /** Adds lore for the mana cost stat when it was previously inactive (null). */
    public static void proposeManaCost(Weapon weapon, Integer previousValue) {
        if (previousValue == null && weapon.getManaCost() != null) {
            String line = manaCostLine(weapon);
            weapon.getLore().add(line);
            weapon.recordLoreTag(STAT_MANA_COST, List.of(line));
        }
    }

    /** Adds lore for the level requirement stat when it was previously inactive (null). */
    public static void proposeLevelRequirement(Weapon weapon, Integer previousValue) {
        if (previousValue == null && weapon.getLevelRequirement() != null) {
            String line = levelRequirementLine(weapon);
            weapon.getLore().add(line);
            weapon.recordLoreTag(STAT_LEVEL_REQUIREMENT, List.of(line));
        }
    }

    /** Adds lore for the custom durability stat when it was previously inactive (null). */
    public static void proposeDurability(Weapon weapon, Integer previousValue) {
        if (previousValue == null && weapon.getCustomDurability() != null) {
            String line = durabilityLine(weapon);
            weapon.getLore().add(line);
            weapon.recordLoreTag(STAT_DURABILITY, List.of(line));
        }
    }

    private static String extraDamageLine(Weapon weapon) {
        return "<gray>⚔ Damage: <white>+" + fmt(weapon.getExtraDamage());
    }

    private static String attackSpeedLine(Weapon weapon) {
        return "<gray>⚡ Attack speed: <white>" + fmt(weapon.getAttackSpeedOverride());
    }

    private static String critChanceLine(Weapon weapon) {
        return "<gray>✦ Crit chance: <white>" + fmt(weapon.getCritChance()) + "%";
    }

    private static String manaCostLine(Weapon weapon) {
        return "<gray>✳ Mana cost: <white>" + weapon.getManaCost();
    }

    private static String levelRequirementLine(Weapon weapon) {
        return "<gray>★ Required level: <white>" + weapon.getLevelRequirement();
    }

    private static String durabilityLine(Weapon weapon) {
        // Shows the configured value as both current and maximum, so 250 reads "250/250".
        return "<gray>⛨ Durability: <white>" + weapon.getCustomDurability() + "/" + weapon.getCustomDurability();
    }

    /** Adds the visual lore for a newly added enchantment. */
    public static void proposeEnchant(Weapon weapon, Enchantment enchant, int level) {
        // Appends on every call; there is no check for a line already present for this
        // enchantment.
        String line = enchantLine(enchant, level);
        weapon.getLore().add(line);
        weapon.recordLoreTag(enchantTag(enchant), List.of(line));
    }

    /** Removes the owned lore section for the given enchantment. */
    public static void removeEnchantLore(Weapon weapon, Enchantment enchant) {
        weapon.removeLoreTag(enchantTag(enchant));
    }

    private static String enchantLine(Enchantment enchant, int level) {
        return "<blue>★ " + friendlyEnchantName(enchant) + " " + toRoman(level);
    }

    private static String enchantTag(Enchantment enchant) {
        // Only the key part is used, uppercased, with the namespace dropped. minecraft:fire_aspect
        // becomes "enchant_FIRE_ASPECT", and enchantments sharing a key across namespaces share
        // one tag.
        return "enchant_" + enchant.getKey().getKey().toUpperCase();
    }

    // ── Formatting helpers ────────────────────────────────────────────────────

    /** Formats a double: integers shown without decimal, others rounded to 2dp. */
    private static String fmt(double d) {
        // Whole numbers print without a decimal: 3.0 gives "3". The rounding happens after this
        // check, so 2.456 gives "2.46" but 2.001 gives "2.0".
        if (d == Math.floor(d)) return String.valueOf((long) d);
        return String.valueOf(Math.round(d * 100.0) / 100.0);
    }

    private static String toRoman(int n) {
        // Values outside 1 to 10 fall back to plain digits: 0 gives "0", 12 gives "12".
        if (n <= 0 || n > 10) return String.valueOf(n);
        String[] r = {"I","II","III","IV","V","VI","VII","VIII","IX","X"};
        return r[n - 1];
    }

    /** "SLOWNESS" -> "Slowness", "STRENGTH" -> "Strength" */
    private static String friendlyEffectName(String technicalName) {
        String[] parts = technicalName.toLowerCase().split("_");
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            // Empty parts from leading, trailing or doubled underscores are skipped, so
            // "INSTANT__DAMAGE" still gives "Instant Damage".
            if (!part.isEmpty()) {
                if (!sb.isEmpty()) sb.append(" ");
                sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return sb.toString();
    }

    /** "sharpness" -> "Sharpness", "fire_aspect" -> "Fire Aspect" */
    private static String friendlyEnchantName(Enchantment enchant) {
        // Namespaced keys are lowercase, so only the first letter of each part needs changing:
        // "fire_aspect" gives "Fire Aspect".
        String key = enchant.getKey().getKey();
        String[] parts = key.split("_");
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (!part.isEmpty()) {
                if (!sb.isEmpty()) sb.append(" ");
                sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return sb.toString();
    }
}
