/*
 * Renders one effect of one skill, looked up by skill id and list index, in a 45-slot inventory
 * and applies the viewer's clicks to that effect. Every render and every click fetch the effect
 * again through the skill manager, so a missing skill or an index now out of range leaves the
 * inventory empty and clicks ignored. The same uses* checks decide which field slots are drawn and
 * which clicks act, so display and handling stay in step. Toggling the target mode saves and
 * redraws at once, while the other fields close the inventory and pass the viewer, skill id and
 * effect index to the chat input manager.
 */
package com.beltaza.gui;

import com.beltaza.BeltaZa;
import com.beltaza.model.CustomSkill;
import com.beltaza.model.EffectTargetMode;
import com.beltaza.model.EffectType;
import com.beltaza.model.SkillEffect;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Focused GUI to tweak the fields of a single effect.
 * Only the fields used by the current effect type are shown.
 */
public class SkillEffectConfigGUI extends AbstractGUI {

    private final String skillId;
    /**
     * Position in the skill's effect list rather than a fixed id, so deleting an earlier effect
     * makes the same index refer to the next effect.
     */
    private final int effectIndex;

    /**
     * The title counts from one, so effectIndex 0 is shown as "Effect Configuration #1".
     */
    public SkillEffectConfigGUI(BeltaZa plugin, Player viewer, String skillId, int effectIndex) {
        super(plugin, viewer, 45,
                MiniMessage.miniMessage().deserialize("<dark_purple>Effect Configuration #" + (effectIndex + 1)));
        this.skillId = skillId;
        this.effectIndex = effectIndex;
        // Called only after both fields are set, because build reads them through effect().
        build();
    }

    private CustomSkill skill() {
        return plugin.getSkillManager().get(skillId);
    }

    /**
     * Returns null instead of throwing when the skill is gone or the index is out of range; for
     * example index 3 on a skill with 3 effects gives null.
     */
    private SkillEffect effect() {
        CustomSkill s = skill();
        if (s == null || effectIndex < 0 || effectIndex >= s.getEffects().size()) return null;
        return s.getEffects().get(effectIndex);
    }

    /**
     * usesAmount and usesDuration are exact opposites: IGNITE and POTION_EFFECT take a duration,
     * and every other type takes an amount.
     */
    private boolean usesAmount(EffectType t) {
        return t != EffectType.IGNITE && t != EffectType.POTION_EFFECT;
    }

    private boolean usesDuration(EffectType t) {
        return t == EffectType.IGNITE || t == EffectType.POTION_EFFECT;
    }

    private boolean usesLevel(EffectType t) {
        return t == EffectType.POTION_EFFECT;
    }

    /**
     * The radius applies to every type except TELEPORT.
     */
    private boolean usesRadius(EffectType t) {
        return t != EffectType.TELEPORT;
    }

    private boolean usesPotionType(EffectType t) {
        return t == EffectType.POTION_EFFECT;
    }

    /**
     * Only HEAL, IGNITE and POTION_EFFECT can target either the caster or the target.
     */
    private boolean usesTargetMode(EffectType t) {
        return t == EffectType.HEAL || t == EffectType.IGNITE || t == EffectType.POTION_EFFECT;
    }

    private void build() {
        // Clearing first removes field items from an earlier render before the current type's
        // slots are laid out again.
        inventory.clear();
        SkillEffect e = effect();
        // If the effect can no longer be found, the inventory stays empty after the clear.
        if (e == null) return;

        EffectType type = e.getType();

        // Slot 4 is a read-only header with the type's name, its description and the effect's
        // current summary.
        inventory.setItem(4, GuiItems.ofRich(Material.FIREWORK_STAR,
                "<aqua><bold>" + type.getDisplayName(),
                List.of(GuiItems.line("<gray>" + type.getDescription()),
                        Component.empty(),
                        GuiItems.line("<white>" + e.summary()))));

        if (usesTargetMode(type)) {
            inventory.setItem(10, GuiItems.ofRich(Material.PLAYER_HEAD,
                    "<aqua><bold>Effect Target",
                    List.of(GuiItems.line("<gray>Currently: <white>" + e.getTargetMode().getDisplayName()),
                            Component.empty(),
                            GuiItems.line("<yellow>▸ Click to toggle"))));
        }

        if (usesAmount(type)) {
            // The wording of the amount label depends on the type, so one stored amount reads as
            // damage, healing, strength or distance.
            String label = switch (type) {
                case DAMAGE, LIGHTNING, EXPLOSION -> "Damage";
                case HEAL -> "Heal (HP)";
                case KNOCKBACK -> "Knockback Strength";
                case PULL -> "Pull Strength";
                case LAUNCH -> "Launch Strength";
                case TELEPORT -> "Distance (blocks)";
                default -> "Value";
            };
            inventory.setItem(12, GuiItems.ofRich(Material.REDSTONE, "<aqua><bold>" + label,
                    List.of(GuiItems.line("<gray>Currently: <white>" + e.getAmount()),
                            Component.empty(),
                            GuiItems.line("<yellow>▸ Click to change (chat)"))));
        }

        if (usesDuration(type)) {
            inventory.setItem(13, GuiItems.ofRich(Material.CLOCK, "<aqua><bold>Duration (s)",
                    List.of(GuiItems.line("<gray>Currently: <white>" + e.getDurationSeconds() + "s"),
                            Component.empty(),
                            GuiItems.line("<yellow>▸ Click to change (chat)"))));
        }

        if (usesLevel(type)) {
            inventory.setItem(14, GuiItems.ofRich(Material.EXPERIENCE_BOTTLE, "<aqua><bold>Effect Level",
                    List.of(GuiItems.line("<gray>Currently: <white>" + e.getLevel() + " (roman: " + toRoman(e.getLevel()) + ")"),
                            Component.empty(),
                            GuiItems.line("<yellow>▸ Click to change (chat)"))));
        }

        if (usesRadius(type)) {
            // Any radius that is not above zero is shown as "0 (single target only)".
            inventory.setItem(15, GuiItems.ofRich(Material.TARGET, "<aqua><bold>AOE Radius",
                    List.of(GuiItems.line("<gray>Currently: <white>" + (e.getRadius() > 0 ? e.getRadius() + " blocks" : "0 (single target only)")),
                            Component.empty(),
                            GuiItems.line("<yellow>▸ Click to change (chat, 0 = no AOE)"))));
        }

        if (usesPotionType(type)) {
            inventory.setItem(16, GuiItems.ofRich(Material.POTION, "<aqua><bold>Potion Type",
                    List.of(GuiItems.line("<gray>Currently: <white>" + e.getPotionType()),
                            Component.empty(),
                            GuiItems.line("<yellow>▸ Click to change (chat, e.g. SPEED, STRENGTH)"))));
        }

        inventory.setItem(40, GuiItems.of(Material.ARROW, "<yellow><bold>« Back to effect list"));
        fillEmpty();
    }

    /**
     * Maps levels 0 to 10 through the table, so 4 gives "IV"; any level outside that range, such
     * as 11 or -1, is returned as plain digits.
     */
    private String toRoman(int level) {
        String[] romans = {"0", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};
        if (level >= 0 && level < romans.length) return romans[level];
        return String.valueOf(level);
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        SkillEffect e = effect();
        if (e == null) return;
        // Raw slots 0 to 44 are this inventory, so clicks in the player's own inventory have
        // higher numbers and match no branch.
        int slot = event.getRawSlot();
        ChatInputManager cim = plugin.getChatInputManager();
        // The effect index goes to the chat handler as text so the typed value can be applied to
        // this effect.
        String extra = String.valueOf(effectIndex);

        // Each branch checks its uses* rule again, so clicking filler in a slot the current type
        // does not use does nothing.
        if (slot == 10 && usesTargetMode(e.getType())) {
            // Flips between SELF and TARGET; any other mode becomes SELF.
            e.setTargetMode(e.getTargetMode() == EffectTargetMode.SELF
                    ? EffectTargetMode.TARGET : EffectTargetMode.SELF);
            plugin.getSkillManager().save();
            // Redrawing after the save updates both the target line and the header summary.
            build();
            return;
        }
        if (slot == 12 && usesAmount(e.getType())) {
            // The inventory is closed so the viewer can type in chat, the pending input is
            // registered, and then the prompt is sent.
            viewer.closeInventory();
            cim.await(viewer, skillId, ChatInputManager.InputType.SKILL_EFFECT_AMOUNT, extra);
            viewer.sendMessage(GuiItems.line("<yellow>Enter the value (number). Type 'cancel' to abort."));
            return;
        }
        if (slot == 13 && usesDuration(e.getType())) {
            viewer.closeInventory();
            cim.await(viewer, skillId, ChatInputManager.InputType.SKILL_EFFECT_DURATION, extra);
            viewer.sendMessage(GuiItems.line("<yellow>Enter the duration in seconds. Type 'cancel' to abort."));
            return;
        }
        if (slot == 14 && usesLevel(e.getType())) {
            viewer.closeInventory();
            cim.await(viewer, skillId, ChatInputManager.InputType.SKILL_EFFECT_LEVEL, extra);
            viewer.sendMessage(GuiItems.line("<yellow>Enter the effect level (1 = I, 2 = II, ...). Type 'cancel' to abort."));
            return;
        }
        if (slot == 15 && usesRadius(e.getType())) {
            viewer.closeInventory();
            cim.await(viewer, skillId, ChatInputManager.InputType.SKILL_EFFECT_RADIUS, extra);
            viewer.sendMessage(GuiItems.line("<yellow>Enter the AOE radius in blocks (0 = no AOE, single target only). Type 'cancel' to abort."));
            return;
        }
        if (slot == 16 && usesPotionType(e.getType())) {
            viewer.closeInventory();
            cim.await(viewer, skillId, ChatInputManager.InputType.SKILL_EFFECT_POTION_TYPE, extra);
            viewer.sendMessage(GuiItems.line("<yellow>Enter the potion effect name (e.g. SPEED, STRENGTH, REGENERATION). Type 'cancel' to abort."));
            return;
        }
        // Nothing is saved here, because every change has already been saved or handed off to chat
        // input.
        if (slot == 40) {
            new SkillEffectsListGUI(plugin, viewer, skillId).open();
        }
    }
}
