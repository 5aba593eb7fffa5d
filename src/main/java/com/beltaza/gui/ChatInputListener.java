/*
 * Turns a player's next chat message into an edit of a weapon or a custom skill whenever the
 * ChatInputManager reports that player as awaiting input. The chat handler cancels the message,
 * reads and clears the pending request, and then hands the plain text to the main server thread
 * through the scheduler. There the input type decides between the skill branch and the weapon
 * branch. Each branch parses and range-checks the text, writes the result into the model, saves
 * through the matching manager, confirms to the player and reopens the editor screen that asked
 * for the value. Typing "cancel" skips the change, and invalid input reopens the same screen
 * without saving.
 */
package com.beltaza.gui;

import com.beltaza.BeltaZa;
import com.beltaza.builder.LoreDefaults;
import com.beltaza.model.CustomSkill;
import com.beltaza.model.MissionType;
import com.beltaza.model.SkillEffect;
import com.beltaza.model.Weapon;
import com.beltaza.model.WeaponAbility;
import com.beltaza.model.WeaponLevel;
import com.beltaza.model.WeaponMission;
import com.beltaza.util.SoundUtil;

import io.papermc.paper.event.player.AsyncChatEvent;

import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.potion.PotionEffectType;

/**
 * Registered as a Bukkit listener. It keeps no per-player state of its own and learns who is
 * awaiting which value from the ChatInputManager held by the plugin.
 */
public class ChatInputListener implements Listener {
    private final BeltaZa plugin;
    /**
     * Turns configured message strings with tags such as <red> into components that can be sent to
     * the player.
     */
    private final MiniMessage mm = MiniMessage.miniMessage();

    public ChatInputListener(BeltaZa plugin) {
        this.plugin = plugin;
    }

    /**
     * Runs for every chat message, but messages from players with no pending request return at
     * once and stay ordinary chat.
     */
    @EventHandler
    public void onChat(AsyncChatEvent event) {
        Player player = event.getPlayer();
        ChatInputManager cim = plugin.getChatInputManager();
        if (!cim.isAwaiting(player)) return;

        // Cancelling keeps the typed value from being broadcast to other players as a normal chat
        // line.
        event.setCancelled(true);
        // Plain-text serialization drops any formatting, so the parsers below see only the
        // characters the player typed.
        String text = PlainTextComponentSerializer.plainText().serialize(event.message());
        ChatInputManager.PendingInput pending = cim.get(player);
        // The request is read and then cleared before the task is scheduled, so this one message
        // is what answers the prompt.
        cim.clear(player);

        // The chat event may arrive off the main thread, so model changes, saving and opening
        // inventories are deferred to the main server thread through the Bukkit scheduler. The
        // player, the request and the text are captured here and do not change afterwards.
        Bukkit.getScheduler().runTask(plugin, () -> process(player, pending, text));
    }

    /**
     * Each weapon case either writes its value and falls through to the shared save, confirm and
     * reopen steps at the end, or returns early through invalid(), which reopens the screen
     * without saving. Input types that have no case here also reach the save step, with nothing
     * changed.
     */
    private void process(Player player, ChatInputManager.PendingInput pending, String text) {
        if (isSkillInput(pending.type())) {
            processSkillInput(player, pending, text);
            return;
        }

        // If the weapon id no longer resolves, the input is dropped silently, with no message and
        // no screen reopened.
        Weapon weapon = plugin.getWeaponManager().get(pending.weaponId());
        if (weapon == null) return;

        // "cancel" is checked case-insensitively before any parsing, so it can never be stored as
        // a name or a lore line.
        if (text.equalsIgnoreCase("cancel")) {
            player.sendMessage(mm.deserialize(msg("cancelled", "<red>Cancelled.")));
            reopen(player, pending);
            return;
        }

        switch (pending.type()) {
            // Names and lore lines are stored exactly as typed, without trimming.
            case NAME -> weapon.setDisplayName(text);
            case LORE_ADD -> weapon.getLore().add(text);
            case LORE_EDIT -> {
                // extra holds the index of the lore line. A non-numeric extra becomes -1 and fails
                // the bounds check. For example, with three lore lines an extra of "2" replaces
                // the last line, while "3" is rejected.
                int index = pending.extra() != null ? parseIntOrDefault(pending.extra(), -1) : -1;
                if (index < 0 || index >= weapon.getLore().size()) {
                    invalid(player, pending);
                    return;
                }
                weapon.getLore().set(index, text);
            }
            case MODEL -> {
                // A colon separates a namespaced model key from a plain number. Only one of the
                // two fields stays set and the other is cleared.
                if (text.contains(":")) {
                    // Looks like a modern item_model key.
                    weapon.setItemModel(text.trim());
                    weapon.setCustomModelData(null);
                } else {
                    // Otherwise the text must be a whole number, so input such as "12.5" is
                    // rejected as invalid.
                    Integer value = parseInt(text);
                    if (value == null) { invalid(player, pending); return; }
                    weapon.setCustomModelData(value);
                    weapon.setItemModel(null);
                }
            }
            case LEVEL_MISSION_AMOUNT -> {
                // The required amount must be strictly positive. A comma also works as the decimal
                // separator, so "2,5" becomes 2.5.
                Double value = parseDouble(text);
                if (value == null || value <= 0) { invalid(player, pending); return; }
                // extra is expected as "<levelNumber>:<MissionType name>". Exactly two parts are
                // required, and any other shape is rejected.
                String[] parts = pending.extra() != null ? pending.extra().split(":") : new String[0];
                if (parts.length != 2) { invalid(player, pending); return; }
                int levelNumber = parseIntOrDefault(parts[0], -1);
                WeaponLevel level = weapon.getLevelByNumber(levelNumber);
                if (level == null) { invalid(player, pending); return; }
                MissionType type;
                // valueOf needs the exact constant name, since case matters, and an unknown name
                // lands in the invalid branch.
                try { type = MissionType.valueOf(parts[1]); }
                catch (IllegalArgumentException e) { invalid(player, pending); return; }

                // If the level already has a mission of this type, the first match is updated in
                // place. This path never adds a second mission of a type that is already present.
                WeaponMission existing = null;
                for (WeaponMission m : level.getMissions()) {
                    if (m.getType() == type) { existing = m; break; }
                }
                if (existing != null) {
                    existing.setRequiredAmount(value);
                } else {
                    level.getMissions().add(new WeaponMission(type, value));
                }
            }
            case LEVEL_ITEM_MODEL -> {
                // extra holds only the level number here. An unparseable value becomes -1, which
                // finds no level.
                int levelNumber = parseIntOrDefault(pending.extra(), -1);
                WeaponLevel level = weapon.getLevelByNumber(levelNumber);
                if (level == null) { invalid(player, pending); return; }
                // "reset" clears both model fields of the level. A key with a colon or a whole
                // number sets one field and clears the other, as the weapon-wide MODEL case does.
                if (text.equalsIgnoreCase("reset")) {
                    level.setItemModel(null);
                    level.setCustomModelData(null);
                } else if (text.contains(":")) {
                    level.setItemModel(text.trim());
                    level.setCustomModelData(null);
                } else {
                    Integer value = parseInt(text);
                    if (value == null) { invalid(player, pending); return; }
                    level.setCustomModelData(value);
                    level.setItemModel(null);
                }
            }
            case LEVEL_DAMAGE -> {
                int levelNumber = parseIntOrDefault(pending.extra(), -1);
                WeaponLevel level = weapon.getLevelByNumber(levelNumber);
                if (level == null) { invalid(player, pending); return; }
                // "reset" stores null, which stands for no level-specific value and is distinct
                // from an explicit 0.
                if (text.equalsIgnoreCase("reset")) { level.setLevelExtraDamage(null); }
                else {
                    Double value = parseDouble(text);
                    if (value == null) { invalid(player, pending); return; }
                    level.setLevelExtraDamage(value);
                }
            }
            case LEVEL_ATTACK_SPEED -> {
                int levelNumber = parseIntOrDefault(pending.extra(), -1);
                WeaponLevel level = weapon.getLevelByNumber(levelNumber);
                if (level == null) { invalid(player, pending); return; }
                if (text.equalsIgnoreCase("reset")) { level.setLevelAttackSpeedOverride(null); }
                else {
                    Double value = parseDouble(text);
                    // The attack speed override must be strictly positive, so 0 is rejected and
                    // not stored.
                    if (value == null || value <= 0) { invalid(player, pending); return; }
                    level.setLevelAttackSpeedOverride(value);
                }
            }
            case LEVEL_CRIT_CHANCE -> {
                int levelNumber = parseIntOrDefault(pending.extra(), -1);
                WeaponLevel level = weapon.getLevelByNumber(levelNumber);
                if (level == null) { invalid(player, pending); return; }
                if (text.equalsIgnoreCase("reset")) { level.setLevelCritChance(null); }
                else {
                    Double value = parseDouble(text);
                    if (value == null) { invalid(player, pending); return; }
                    // An out-of-range chance is clamped rather than rejected: 150 becomes 100 and
                    // -5 becomes 0.
                    level.setLevelCritChance(Math.max(0, Math.min(100, value)));
                }
            }
            case LEVEL_ARMOR -> {
                int levelNumber = parseIntOrDefault(pending.extra(), -1);
                WeaponLevel level = weapon.getLevelByNumber(levelNumber);
                if (level == null) { invalid(player, pending); return; }
                if (text.equalsIgnoreCase("reset")) { level.setLevelArmorBonus(null); }
                else {
                    Double value = parseDouble(text);
                    if (value == null) { invalid(player, pending); return; }
                    level.setLevelArmorBonus(value);
                }
            }
            case COOLDOWN -> {
                // The cooldown must be a whole number of zero or more. Values with decimals are
                // invalid.
                Integer value = parseInt(text);
                if (value == null || value < 0) { invalid(player, pending); return; }
                weapon.setAbilityCooldown(value);
            }
            case THUNDER_DAMAGE -> {
                Double value = parseDouble(text);
                if (value == null || value < 0) { invalid(player, pending); return; }
                weapon.setThunderDamage(value);
            }
            case VAMPIRISM_PERCENT -> {
                Double value = parseDouble(text);
                if (value == null) { invalid(player, pending); return; }
                // Clamped to 0–100 like the crit chance, so 120 is stored as 100.
                weapon.setVampirismPercent(Math.max(0, Math.min(100, value)));
            }
            case VAMPIRISM_FIXED -> {
                Double value = parseDouble(text);
                if (value == null || value < 0) { invalid(player, pending); return; }
                weapon.setVampirismFixedAmount(value);
            }
            case VAMPIRISM_CHANCE -> {
                Double value = parseDouble(text);
                if (value == null) { invalid(player, pending); return; }
                weapon.setVampirismChance(Math.max(0, Math.min(100, value)));
            }
            case DASH_KNOCKBACK -> {
                Double value = parseDouble(text);
                if (value == null || value < 0) { invalid(player, pending); return; }
                weapon.setDashKnockback(value);
            }
            case DASH_DAMAGE -> {
                Double value = parseDouble(text);
                if (value == null || value < 0) { invalid(player, pending); return; }
                weapon.setDashDamage(value);
            }
            case ECLIPSE_CHANCE -> {
                Double value = parseDouble(text);
                if (value == null) { invalid(player, pending); return; }
                weapon.setEclipseChance(Math.max(0, Math.min(100, value)));
            }
            case ECLIPSE_SLOW_LEVEL -> {
                Integer value = parseInt(text);
                // Only slowness levels 1 to 5 are accepted. Unlike the percentages above, 6 is
                // rejected rather than clamped.
                if (value == null || value < 1 || value > 5) { invalid(player, pending); return; }
                weapon.setEclipseSlownessLevel(value);
            }
            case ECLIPSE_SLOW_DURATION -> {
                Integer value = parseInt(text);
                if (value == null || value < 0) { invalid(player, pending); return; }
                weapon.setEclipseSlownessDuration(value);
            }
            case ECLIPSE_DARKNESS_DURATION -> {
                Integer value = parseInt(text);
                if (value == null || value < 0) { invalid(player, pending); return; }
                weapon.setEclipseDarknessDuration(value);
            }
            case ECLIPSE_BLINDNESS_DURATION -> {
                Integer value = parseInt(text);
                if (value == null || value < 0) { invalid(player, pending); return; }
                weapon.setEclipseBlindnessDuration(value);
            }
            case CHARGE_HITS_REQUIRED -> {
                Integer value = parseInt(text);
                // At least one hit must be required. Zero or a negative number is invalid.
                if (value == null || value < 1) { invalid(player, pending); return; }
                weapon.setChargeHitsRequired(value);
            }
            case CHARGE_DAMAGE -> {
                Double value = parseDouble(text);
                if (value == null || value < 0) { invalid(player, pending); return; }
                weapon.setChargeDamage(value);
            }
            case CHARGE_RADIUS -> {
                // The radius must be a whole number of at least 1.
                Integer value = parseInt(text);
                if (value == null || value < 1) { invalid(player, pending); return; }
                weapon.setChargeRadius(value);
            }
            case WARHORN_RADIUS -> {
                Double value = parseDouble(text);
                if (value == null || value < 0) { invalid(player, pending); return; }
                weapon.setWarhornRadius(value);
            }
            case WARHORN_KNOCKBACK -> {
                Double value = parseDouble(text);
                if (value == null || value < 0) { invalid(player, pending); return; }
                weapon.setWarhornKnockback(value);
            }
            case WARHORN_EFFECT_ADD -> {
                // Expects exactly three whitespace-separated tokens, "EFFECT level duration". For
                // example, "speed 2 10" becomes the entry "SPEED:2:10" because the name is
                // upper-cased.
                String[] parts = text.trim().split("\\s+");
                if (parts.length != 3) { invalid(player, pending); return; }
                String effectName = parts[0].toUpperCase();
                Integer level = parseInt(parts[1]);
                Integer duration = parseInt(parts[2]);
                // Level and duration must both parse and both be at least 1, so "SPEED 0 10" is
                // invalid.
                if (level == null || duration == null || level < 1 || duration < 1) {
                    invalid(player, pending);
                    return;
                }
                PotionEffectType pet = PotionEffectType.getByName(effectName);
                // For an unknown effect name the player gets a message with an example, and the
                // method returns without saving and without reopening a screen.
                if (pet == null) {
                    player.sendMessage(GuiItems.line("<red>Unknown effect: <yellow>"
                            + effectName + "<red>. Example: SPEED 2 10"));
                    return;
                }
                // Effects are stored as colon-joined strings. Duplicates are not checked, so the
                // same effect can be added twice.
                String entry = effectName + ":" + level + ":" + duration;
                weapon.getWarhornEffects().add(entry);
                // proposeWarhornEffectAdded is called only after the entry is in the list, so it
                // receives the updated weapon along with the new entry.
                LoreDefaults.proposeWarhornEffectAdded(weapon, entry);
            }
            case ARMOR_CLEAVE_CHANCE -> {
                Double value = parseDouble(text);
                // Unlike the clamped chances, a value outside 0–100 is rejected here.
                if (value == null || value < 0 || value > 100) { invalid(player, pending); return; }
                weapon.setArmorCleaveChance(value);
            }
            case ARMOR_CLEAVE_PENETRATION -> {
                Double value = parseDouble(text);
                if (value == null || value < 0 || value > 100) { invalid(player, pending); return; }
                weapon.setArmorCleaveArmorPenetration(value);
            }
            case ARMOR_CLEAVE_EFFECT_ADD -> {
                // Same "EFFECT level duration" format and checks as the warhorn effects, but the
                // entry goes into the armor cleave list.
                String[] parts = text.trim().split("\\s+");
                if (parts.length != 3) { invalid(player, pending); return; }
                String effectName = parts[0].toUpperCase();
                Integer level = parseInt(parts[1]);
                Integer duration = parseInt(parts[2]);
                if (level == null || duration == null || level < 1 || duration < 1) {
                    invalid(player, pending);
                    return;
                }
                PotionEffectType pet = PotionEffectType.getByName(effectName);
                if (pet == null) {
                    player.sendMessage(GuiItems.line("<red>Unknown effect: <yellow>"
                            + effectName + "<red>. Example: SLOWNESS 3 4"));
                    return;
                }
                String entry = effectName + ":" + level + ":" + duration;
                weapon.getArmorCleaveEffects().add(entry);
                LoreDefaults.proposeArmorCleaveEffectAdded(weapon, entry);
            }
            case SNIPER_SPEED_BOOST -> {
                Double value = parseDouble(text);
                if (value == null || value < 0) { invalid(player, pending); return; }
                weapon.setSniperSpeedBoostPercent(value);
            }
            case SNIPER_DAMAGE_PER_BLOCK -> {
                Double value = parseDouble(text);
                if (value == null || value < 0) { invalid(player, pending); return; }
                weapon.setSniperDamagePerBlockPercent(value);
            }
            case SNIPER_MIN_DISTANCE -> {
                Integer value = parseInt(text);
                // The minimum distance is a whole number. Zero is allowed and negatives are
                // rejected.
                if (value == null || value < 0) { invalid(player, pending); return; }
                weapon.setSniperMinDistance(value);
            }
            case IRON_WILL_THRESHOLD -> {
                Double value = parseDouble(text);
                if (value == null || value < 0) { invalid(player, pending); return; }
                weapon.setIronWillHealthThreshold(value);
            }
            case IRON_WILL_EFFECT_ADD -> {
                // Same three-token format as the other effect inputs, but the entry goes into the
                // iron will list.
                String[] parts = text.trim().split("\\s+");
                if (parts.length != 3) { invalid(player, pending); return; }
                String effectName = parts[0].toUpperCase();
                Integer level = parseInt(parts[1]);
                Integer duration = parseInt(parts[2]);
                if (level == null || duration == null || level < 1 || duration < 1) {
                    invalid(player, pending);
                    return;
                }
                PotionEffectType pet = PotionEffectType.getByName(effectName);
                if (pet == null) {
                    player.sendMessage(GuiItems.line("<red>Unknown effect: <yellow>"
                            + effectName + "<red>. Example: ABSORPTION 2 10"));
                    return;
                }
                String entry = effectName + ":" + level + ":" + duration;
                weapon.getIronWillEffects().add(entry);
                LoreDefaults.proposeIronWillEffectAdded(weapon, entry);
            }
            case DODGE_CHANCE -> {
                Double value = parseDouble(text);
                // The dodge chance must already be within 0–100, because this input is not
                // clamped.
                if (value == null || value < 0 || value > 100) { invalid(player, pending); return; }
                weapon.setDodgeChance(value);
            }
            case DAMAGE -> {
                Double value = parseDouble(text);
                // Any number is accepted as extra damage, including negatives and zero.
                if (value == null) {
                    invalid(player, pending);
                    return;
                }

                // The old value is read before the setter runs, so proposeExtraDamage can compare
                // old with new. Reading it after the set would pass the new value twice.
                double previous = weapon.getExtraDamage();

                weapon.setExtraDamage(value);

                LoreDefaults.proposeExtraDamage(weapon, previous);
            }
            case ATTACK_SPEED -> {
                // "reset" removes the override without a lore proposal. Only a numeric value calls
                // proposeAttackSpeed.
                if (text.equalsIgnoreCase("reset")) {
                    weapon.setAttackSpeedOverride(null);
                } else {
                    Double value = parseDouble(text);
                    if (value == null || value <= 0) { invalid(player, pending); return; }

                    // Kept as a nullable Double because the weapon may have had no override
                    // before. In that case null is passed as the previous value.
                    Double previous = weapon.getAttackSpeedOverride();

                    weapon.setAttackSpeedOverride(value);

                    LoreDefaults.proposeAttackSpeed(weapon, previous);
                }
            }
            case CRIT_CHANCE -> {
                Double value = parseDouble(text);
                if (value == null) {
                    invalid(player, pending);
                    return;
                }

                double previous = weapon.getCritChance();

                // The previous chance is captured first and the new one is clamped to 0–100 before
                // it is stored.
                weapon.setCritChance(Math.max(0, Math.min(100, value)));

                LoreDefaults.proposeCritChance(weapon, previous);
            }
            case ARMOR -> {
                Double value = parseDouble(text);
                if (value == null) {
                    invalid(player, pending);
                    return;
                }

                // Armor accepts any number, including negatives, and triggers no lore proposal.
                weapon.setArmorBonus(value);
            }
            case DURABILITY -> {
                // "off" removes the custom durability. A number must be strictly positive, so 0 is
                // rejected.
                if (text.equalsIgnoreCase("off")) {
                    weapon.setCustomDurability(null);
                } else {
                    Integer value = parseInt(text);
                    if (value == null || value <= 0) { invalid(player, pending); return; }

                    Integer previous = weapon.getCustomDurability();

                    weapon.setCustomDurability(value);

                    LoreDefaults.proposeDurability(weapon, previous);
                }
            }
            case LEVEL_REQ -> {
                if (text.equalsIgnoreCase("off")) {
                    weapon.setLevelRequirement(null);
                } else {
                    Integer value = parseInt(text);
                    // A level requirement of 0 is allowed here, although the custom durability
                    // must be above 0.
                    if (value == null || value < 0) { invalid(player, pending); return; }

                    Integer previous = weapon.getLevelRequirement();

                    weapon.setLevelRequirement(value);

                    LoreDefaults.proposeLevelRequirement(weapon, previous);
                }
            }
            case MANA_COST -> {
                if (text.equalsIgnoreCase("off")) {
                    weapon.setManaCost(null);
                } else {
                    Integer value = parseInt(text);
                    // A mana cost of 0 is allowed. "off" clears the field entirely instead.
                    if (value == null || value < 0) { invalid(player, pending); return; }

                    Integer previous = weapon.getManaCost();

                    weapon.setManaCost(value);

                    LoreDefaults.proposeManaCost(weapon, previous);
                }
            }
        }

        // Reached only when a case completed without returning early. The whole weapon set is
        // saved through the manager before the confirmation is sent and the screen reopened.
        plugin.getWeaponManager().save();
        player.sendMessage(mm.deserialize(msg("saved", "<green>Changes saved.")));
        reopen(player, pending);
    }

    /**
     * Decides which branch handles a request. A new skill input type must be listed here as well,
     * or its id would be looked up as a weapon.
     */
    private boolean isSkillInput(ChatInputManager.InputType type) {
        return switch (type) {
            case SKILL_NAME, SKILL_LORE_ADD, SKILL_MANA_COST, SKILL_COOLDOWN,
                 SKILL_PASSIVE_INTERVAL, SKILL_EFFECT_AMOUNT, SKILL_EFFECT_DURATION,
                 SKILL_EFFECT_LEVEL, SKILL_EFFECT_RADIUS, SKILL_EFFECT_POTION_TYPE,
                 SKILL_SOUND_NAME, SKILL_SOUND_VOLUME, SKILL_SOUND_PITCH,
                 SKILL_PARTICLE_TYPE, SKILL_PARTICLE_COUNT, SKILL_PARTICLE_SIZE -> true;
            default -> false;
        };
    }

    /**
     * Follows the same shape as process, but looks up a skill by contextId, saves through the
     * skill manager and returns to a screen through reopenSkill.
     */
    private void processSkillInput(Player player, ChatInputManager.PendingInput pending, String text) {
        CustomSkill skill = plugin.getSkillManager().get(pending.contextId());
        // A skill id that no longer resolves drops the input silently.
        if (skill == null) return;

        if (text.equalsIgnoreCase("cancel")) {
            player.sendMessage(mm.deserialize(msg("cancelled", "<red>Cancelled.")));
            reopenSkill(player, pending);
            return;
        }

        // When present, extra is an index into the skill's effect list. A non-numeric or
        // out-of-range value leaves effect as null.
        SkillEffect effect = null;
        if (pending.extra() != null) {
            Integer idx = parseInt(pending.extra());
            if (idx != null && idx >= 0 && idx < skill.getEffects().size()) {
                effect = skill.getEffects().get(idx);
            }
        }

        switch (pending.type()) {
            case SKILL_NAME -> skill.setDisplayName(text);
            case SKILL_LORE_ADD -> skill.getLoreDescription().add(text);
            case SKILL_MANA_COST -> {
                Integer value = parseInt(text);
                if (value == null || value < 0) { invalidSkill(player, pending); return; }
                skill.setManaCost(value);
            }
            case SKILL_COOLDOWN -> {
                Integer value = parseInt(text);
                if (value == null || value < 0) { invalidSkill(player, pending); return; }
                skill.setCooldownSeconds(value);
            }
            case SKILL_PASSIVE_INTERVAL -> {
                Integer value = parseInt(text);
                if (value == null || value < 1) { invalidSkill(player, pending); return; }
                skill.setPassiveTickIntervalSeconds(value);
            }
            case SKILL_EFFECT_AMOUNT -> {
                // With no effect resolved, the effect cases return with no message, no save and no
                // screen reopened.
                if (effect == null) return;
                Double value = parseDouble(text);
                if (value == null) { invalidSkill(player, pending); return; }
                effect.setAmount(value);
            }
            case SKILL_EFFECT_DURATION -> {
                if (effect == null) return;
                Integer value = parseInt(text);
                if (value == null || value < 0) { invalidSkill(player, pending); return; }
                effect.setDurationSeconds(value);
            }
            case SKILL_EFFECT_LEVEL -> {
                if (effect == null) return;
                Integer value = parseInt(text);
                if (value == null || value < 1) { invalidSkill(player, pending); return; }
                effect.setLevel(value);
            }
            case SKILL_EFFECT_RADIUS -> {
                if (effect == null) return;
                Double value = parseDouble(text);
                if (value == null || value < 0) { invalidSkill(player, pending); return; }
                effect.setRadius(value);
            }
            case SKILL_EFFECT_POTION_TYPE -> {
                if (effect == null) return;
                // The name is trimmed and upper-cased, and only a recognised potion type is
                // stored. An unknown name reopens the screen without saving.
                PotionEffectType pet = PotionEffectType.getByName(text.trim().toUpperCase());
                if (pet == null) {
                    player.sendMessage(GuiItems.line("<red>Unknown potion effect: <yellow>"
                            + text.trim().toUpperCase()));
                    reopenSkill(player, pending);
                    return;
                }
                effect.setPotionType(text.trim().toUpperCase());
            }
            case SKILL_SOUND_NAME -> {
                // "off" clears the sound. Any other text must resolve through SoundUtil.resolve,
                // and it is then stored as its trimmed, upper-cased name.
                if (text.equalsIgnoreCase("off")) {
                    skill.setSoundName(null);
                } else if (SoundUtil.resolve(text.trim()) == null) {
                    player.sendMessage(GuiItems.line("<red>Unknown sound: <yellow>"
                            + text.trim().toUpperCase()));
                    reopenSkill(player, pending);
                    return;
                } else {
                    skill.setSoundName(text.trim().toUpperCase());
                }
            }
            case SKILL_SOUND_VOLUME -> {
                Double value = parseDouble(text);
                if (value == null || value < 0) { invalidSkill(player, pending); return; }
                // A volume of 0 is allowed, while the pitch below must be strictly positive.
                skill.setSoundVolume(value);
            }
            case SKILL_SOUND_PITCH -> {
                Double value = parseDouble(text);
                if (value == null || value <= 0) { invalidSkill(player, pending); return; }
                skill.setSoundPitch(value);
            }
            case SKILL_PARTICLE_TYPE -> {
                if (text.equalsIgnoreCase("off")) {
                    skill.setParticleType(null);
                } else {
                    try {
                        // valueOf is used only as a check and its result is discarded. The
                        // particle is kept as the upper-cased name string.
                        Particle.valueOf(text.trim().toUpperCase());
                    } catch (IllegalArgumentException e) {
                        player.sendMessage(GuiItems.line("<red>Unknown particle: <yellow>"
                                + text.trim().toUpperCase()));
                        reopenSkill(player, pending);
                        return;
                    }
                    skill.setParticleType(text.trim().toUpperCase());
                }
            }
            case SKILL_PARTICLE_COUNT -> {
                Integer value = parseInt(text);
                if (value == null || value < 1) { invalidSkill(player, pending); return; }
                // The particle count must be at least 1.
                skill.setParticleCount(value);
            }
            case SKILL_PARTICLE_SIZE -> {
                Double value = parseDouble(text);
                if (value == null || value <= 0) { invalidSkill(player, pending); return; }
                skill.setParticleSize(value);
            }
            default -> {}
        }

        // Saves through the skill manager only after a case finished without an early return.
        plugin.getSkillManager().save();
        player.sendMessage(mm.deserialize(msg("saved", "<green>Changes saved.")));
        reopenSkill(player, pending);
    }

    private void invalidSkill(Player player, ChatInputManager.PendingInput pending) {
        player.sendMessage(mm.deserialize(msg("invalid-value", "<red>Invalid value.")));
        reopenSkill(player, pending);
    }

    /**
     * Sends the player back to the skill screen that prompted the input. Types without their own
     * case fall back to the main SkillEditorGUI.
     */
    private void reopenSkill(Player player, ChatInputManager.PendingInput pending) {
        switch (pending.type()) {
            case SKILL_LORE_ADD -> new SkillLoreEditorGUI(plugin, player, pending.contextId()).open();
            case SKILL_PASSIVE_INTERVAL -> new SkillTriggerSelectorGUI(plugin, player, pending.contextId()).open();
            case SKILL_EFFECT_AMOUNT, SKILL_EFFECT_DURATION, SKILL_EFFECT_LEVEL,
                 SKILL_EFFECT_RADIUS, SKILL_EFFECT_POTION_TYPE -> {
                // The effect index comes from extra and defaults to 0 when there is none.
                int idx = pending.extra() != null ? Integer.parseInt(pending.extra()) : 0;
                new SkillEffectConfigGUI(plugin, player, pending.contextId(), idx).open();
            }
            case SKILL_SOUND_NAME, SKILL_SOUND_VOLUME, SKILL_SOUND_PITCH,
                 SKILL_PARTICLE_TYPE, SKILL_PARTICLE_COUNT, SKILL_PARTICLE_SIZE ->
                new SkillVisualEditorGUI(plugin, player, pending.contextId()).open();
            default -> new SkillEditorGUI(plugin, player, pending.contextId()).open();
        }
    }

    /**
     * Nothing is saved. The player sees the message and lands on the same weapon screen to try
     * again.
     */
    private void invalid(Player player, ChatInputManager.PendingInput pending) {
        player.sendMessage(mm.deserialize(msg("invalid-value", "<red>Invalid value.")));
        reopen(player, pending);
    }

    private Double parseDouble(String text) {
        // Trims the text and treats a comma as the decimal point: "2,5" gives 2.5, and "1,000"
        // becomes "1.000", which gives 1.0. Unparseable text yields null.
        try { return Double.parseDouble(text.trim().replace(",", ".")); }
        catch (NumberFormatException e) { return null; }
    }

    private Integer parseInt(String text) {
        // Accepts only whole numbers after trimming, so "3.0" yields null.
        try { return Integer.parseInt(text.trim()); }
        catch (NumberFormatException e) { return null; }
    }

    /**
     * Puts the default in place of any text that does not parse as a whole number.
     */
    private int parseIntOrDefault(String text, int def) {
        Integer value = parseInt(text);
        return value != null ? value : def;
    }

    /**
     * Reads "messages.<path>" from the plugin config and uses the built-in text when the key is
     * absent. For example, msg("saved", ...) reads messages.saved.
     */
    private String msg(String path, String def) {
        return plugin.getConfig().getString("messages." + path, def);
    }

    /**
     * Sends the player back to the weapon screen that asked for the value. Level-related types
     * reopen at the level number in extra, and ability settings reopen the configuration screen of
     * their ability. Types without their own case fall back to the main weapon editor.
     */
    private void reopen(Player player, ChatInputManager.PendingInput pending) {
        switch (pending.type()) {
            case LORE_ADD, LORE_EDIT -> new LoreEditorGUI(plugin, player, pending.weaponId()).open();
            case LEVEL_MISSION_AMOUNT -> {
                // For missions, the level is the part of extra before the colon, so "3:…" reopens
                // level 3. A missing or unparseable level falls back to 1.
                String[] parts = pending.extra() != null ? pending.extra().split(":") : new String[0];
                int levelNumber = parts.length > 0 ? parseIntOrDefault(parts[0], 1) : 1;
                new WeaponLevelEditorGUI(plugin, player, pending.weaponId(), levelNumber).open();
            }
            case LEVEL_ITEM_MODEL -> {
                int levelNumber = parseIntOrDefault(pending.extra(), 1);
                new WeaponLevelEditorGUI(plugin, player, pending.weaponId(), levelNumber).open();
            }
            case LEVEL_DAMAGE, LEVEL_ATTACK_SPEED, LEVEL_CRIT_CHANCE, LEVEL_ARMOR -> {
                int levelNumber = parseIntOrDefault(pending.extra(), 1);
                new LevelStatsEditorGUI(plugin, player, pending.weaponId(), levelNumber).open();
            }
            case DAMAGE, ATTACK_SPEED, CRIT_CHANCE, ARMOR -> new StatsEditorGUI(plugin, player, pending.weaponId()).open();
            // Cooldown is not tied to one ability here, so the selector helper chooses which
            // screen to open for the weapon's current ability.
            case COOLDOWN -> AbilitySelectorGUI.openForCurrentAbility(plugin, player, pending.weaponId());
            case THUNDER_DAMAGE -> new AbilityConfigGUI(plugin, player, pending.weaponId(), WeaponAbility.THUNDER_STRIKE).open();
            case VAMPIRISM_PERCENT, VAMPIRISM_FIXED, VAMPIRISM_CHANCE ->
                    new AbilityConfigGUI(plugin, player, pending.weaponId(), WeaponAbility.VAMPIRISM).open();
            case DASH_KNOCKBACK, DASH_DAMAGE ->
                    new AbilityConfigGUI(plugin, player, pending.weaponId(), WeaponAbility.DASH_SHOCKWAVE).open();
            case ECLIPSE_CHANCE, ECLIPSE_SLOW_LEVEL, ECLIPSE_SLOW_DURATION,
                 ECLIPSE_DARKNESS_DURATION, ECLIPSE_BLINDNESS_DURATION ->
                    new AbilityConfigGUI(plugin, player, pending.weaponId(), WeaponAbility.ECLIPSE).open();
            case CHARGE_HITS_REQUIRED, CHARGE_DAMAGE, CHARGE_RADIUS ->
                    new AbilityConfigGUI(plugin, player, pending.weaponId(), WeaponAbility.EXPLOSIVE_CHARGE).open();
            case WARHORN_RADIUS, WARHORN_KNOCKBACK, WARHORN_EFFECT_ADD ->
                    new AbilityConfigGUI(plugin, player, pending.weaponId(), WeaponAbility.WARHORN).open();
            case ARMOR_CLEAVE_CHANCE, ARMOR_CLEAVE_PENETRATION, ARMOR_CLEAVE_EFFECT_ADD ->
                    new AbilityConfigGUI(plugin, player, pending.weaponId(), WeaponAbility.ARMOR_CLEAVE).open();
            case SNIPER_SPEED_BOOST, SNIPER_DAMAGE_PER_BLOCK, SNIPER_MIN_DISTANCE ->
                    new AbilityConfigGUI(plugin, player, pending.weaponId(), WeaponAbility.SNIPER_SHOT).open();
            case IRON_WILL_THRESHOLD, IRON_WILL_EFFECT_ADD ->
                    new AbilityConfigGUI(plugin, player, pending.weaponId(), WeaponAbility.IRON_WILL).open();
            case DODGE_CHANCE -> new AbilityConfigGUI(plugin, player, pending.weaponId(), WeaponAbility.DODGE).open();
            default -> new WeaponEditorGUI(plugin, player, pending.weaponId()).open();
        }
    }
}
