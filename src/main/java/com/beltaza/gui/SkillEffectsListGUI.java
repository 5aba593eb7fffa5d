/*
 * Lists a skill's effects in list order in slots 0 to 44 of a 54-slot inventory, with add and back
 * buttons in the bottom row. The slot number is also the effect index: a right click deletes that
 * effect, saves and redraws, and any other click opens its config GUI. The add button leads to the
 * type selector, which appends and saves, and the back button returns to the skill editor.
 */
package com.beltaza.gui;

import com.beltaza.BeltaZa;
import com.beltaza.model.CustomSkill;
import com.beltaza.model.SkillEffect;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * "Effects module" GUI of a skill: lists the configured effects, allows
 * editing and deleting them, and opens the type selector to append new
 * effects.
 */
public class SkillEffectsListGUI extends AbstractGUI {

    private final String skillId;

    public SkillEffectsListGUI(BeltaZa plugin, Player viewer, String skillId) {
        super(plugin, viewer, 54,
                MiniMessage.miniMessage().deserialize("<dark_purple>Effects Module"));
        this.skillId = skillId;
        build();
    }

    private CustomSkill skill() {
        return plugin.getSkillManager().get(skillId);
    }

    private void build() {
        inventory.clear();
        CustomSkill s = skill();
        if (s == null) return;

        List<SkillEffect> effects = s.getEffects();
        // Capped at 45 so effects never spill into the button row; effects past the 45th are not
        // drawn.
        for (int i = 0; i < effects.size() && i < 45; i++) {
            SkillEffect effect = effects.get(i);
            Material icon = iconFor(effect);
            inventory.setItem(i, GuiItems.ofRich(icon,
                    "<aqua>#" + (i + 1) + " " + effect.getType().getDisplayName(),
                    List.of(GuiItems.line("<gray>" + effect.summary()),
                            Component.empty(),
                            GuiItems.line("<yellow>▸ Left click: <white>Edit"),
                            GuiItems.line("<yellow>▸ Right click: <red>Delete"))));
        }

        inventory.setItem(45, GuiItems.ofRich(Material.LIME_DYE,
                "<green><bold>+ Add effect",
                List.of(GuiItems.line("<gray>Click to choose the new effect's type"))));
        inventory.setItem(49, GuiItems.of(Material.ARROW, "<yellow><bold>« Back"));
        fillEmpty();
    }

    /**
     * Same type-to-icon mapping as the type selector, and also a switch with no default, so each
     * new type needs a case in both.
     */
    private Material iconFor(SkillEffect effect) {
        return switch (effect.getType()) {
            case DAMAGE -> Material.IRON_SWORD;
            case HEAL -> Material.GOLDEN_APPLE;
            case IGNITE -> Material.FLINT_AND_STEEL;
            case KNOCKBACK -> Material.PISTON;
            case PULL -> Material.FISHING_ROD;
            case LAUNCH -> Material.SLIME_BALL;
            case TELEPORT -> Material.ENDER_PEARL;
            case POTION_EFFECT -> Material.POTION;
            case LIGHTNING -> Material.TRIDENT;
            case EXPLOSION -> Material.TNT;
        };
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        CustomSkill s = skill();
        if (s == null) return;
        int slot = event.getRawSlot();

        // The buttons are checked before the effect range, so slots 45 and 49 act as buttons even
        // when the skill has more than 45 effects.
        if (slot == 45) {
            new SkillEffectTypeSelectorGUI(plugin, viewer, skillId).open();
            return;
        }
        if (slot == 49) {
            new SkillEditorGUI(plugin, viewer, skillId).open();
            return;
        }
        // Only slots holding an effect react; with 3 effects only slots 0 to 2 do.
        if (slot >= 0 && slot < s.getEffects().size()) {
            // Only a plain right click deletes; shift-right, middle and left clicks all open the
            // editor.
            if (event.getClick() == ClickType.RIGHT) {
                // Removal by index shifts later effects down, so after the redraw the old #3 of 4
                // becomes #2.
                s.getEffects().remove(slot);
                plugin.getSkillManager().save();
                build();
            } else {
                new SkillEffectConfigGUI(plugin, viewer, skillId, slot).open();
            }
        }
    }
}
