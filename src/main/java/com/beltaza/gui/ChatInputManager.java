package com.beltaza.gui;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Tracks admins who are mid-edit: when a GUI asks for a freeform value
 * (e.g. item name, lore line, custom model data) the admin types the value
 * in chat; this manager remembers which field each admin is filling.
 */
public class ChatInputManager {

    public enum InputType {
        NAME, LORE_ADD, LORE_EDIT, MODEL, DAMAGE, ATTACK_SPEED, CRIT_CHANCE,
        ARMOR,
        COOLDOWN,
        // Thunder Strike.
        THUNDER_DAMAGE,
        // Vampirism.
        VAMPIRISM_PERCENT,
        VAMPIRISM_FIXED,
        VAMPIRISM_CHANCE,
        // Dash Shockwave.
        DASH_KNOCKBACK,
        DASH_DAMAGE,
        // Eclipse.
        ECLIPSE_CHANCE,
        ECLIPSE_SLOW_LEVEL,
        ECLIPSE_SLOW_DURATION,
        ECLIPSE_DARKNESS_DURATION,
        ECLIPSE_BLINDNESS_DURATION,
        // Explosive Charge.
        CHARGE_HITS_REQUIRED,
        CHARGE_DAMAGE,
        CHARGE_RADIUS,
        // Warhorn.
        WARHORN_RADIUS,
        WARHORN_KNOCKBACK,
        WARHORN_EFFECT_ADD,
        // Armor Cleave.
        ARMOR_CLEAVE_CHANCE,
        ARMOR_CLEAVE_PENETRATION,
        ARMOR_CLEAVE_EFFECT_ADD,
        // Sniper Shot.
        SNIPER_SPEED_BOOST,
        SNIPER_DAMAGE_PER_BLOCK,
        SNIPER_MIN_DISTANCE,
        // Iron Will.
        IRON_WILL_THRESHOLD,
        IRON_WILL_EFFECT_ADD,
        // Dodge.
        DODGE_CHANCE,
        // Custom durability.
        DURABILITY,
        // Restrictions.
        LEVEL_REQ,
        MANA_COST,
        // Weapon levels.
        LEVEL_MISSION_AMOUNT,
        LEVEL_ITEM_MODEL,
        LEVEL_CUSTOM_MODEL_DATA,
        LEVEL_DAMAGE,
        LEVEL_ATTACK_SPEED,
        LEVEL_CRIT_CHANCE,
        LEVEL_ARMOR,
        // Skill creation wizard.
        SKILL_NAME,
        SKILL_LORE_ADD,
        SKILL_MANA_COST,
        SKILL_COOLDOWN,
        SKILL_PASSIVE_INTERVAL,
        SKILL_EFFECT_AMOUNT,
        SKILL_EFFECT_DURATION,
        SKILL_EFFECT_LEVEL,
        SKILL_EFFECT_RADIUS,
        SKILL_EFFECT_POTION_TYPE,
        SKILL_SOUND_NAME,
        SKILL_SOUND_VOLUME,
        SKILL_SOUND_PITCH,
        SKILL_PARTICLE_TYPE,
        SKILL_PARTICLE_COUNT,
        SKILL_PARTICLE_SIZE
    }

    /**
     * Pending record for one admin.
     *
     * @param contextId the id of the object being edited (e.g. the weapon id)
     * @param type      which input field this admin is filling
     * @param extra     optional sub-key
     */
    public record PendingInput(String contextId, InputType type, String extra) {
        /** @return the weapon id; identical to {@link #contextId()}. */
        public String weaponId() { return contextId; }
    }

    /**
     * Keyed by player UUID, so each player has at most one pending input. A new await replaces any
     * earlier one.
     */
    private final Map<UUID, PendingInput> pending = new HashMap<>();

    public void await(Player player, String contextId, InputType type) {
        // Equivalent to the four-argument form with a null extra.
        pending.put(player.getUniqueId(), new PendingInput(contextId, type, null));
    }

    public void await(Player player, String contextId, InputType type, String extra) {
        pending.put(player.getUniqueId(), new PendingInput(contextId, type, extra));
    }

    /**
     * True from await until clear, whatever field is pending.
     */
    public boolean isAwaiting(Player player) { return pending.containsKey(player.getUniqueId()); }
    /**
     * Returns null when the player has nothing pending.
     */
    public PendingInput get(Player player)    { return pending.get(player.getUniqueId()); }
    /**
     * Does nothing when the player has nothing pending.
     */
    public void clear(Player player)          { pending.remove(player.getUniqueId()); }
}
