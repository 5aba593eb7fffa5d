/*
 * Shows every effect type as a clickable icon in a 27-slot inventory. A click appends a new effect
 * of that type to the skill, saves, and opens the config GUI on the new entry. The slot number is
 * the index into TYPES, which holds the enum constants in declaration order, so drawing and click
 * handling share that mapping.
 */
package com.beltaza.gui;

import com.beltaza.BeltaZa;
import com.beltaza.model.CustomSkill;
import com.beltaza.model.EffectType;
import com.beltaza.model.SkillEffect;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * GUI that lists every available effect type so a new effect can be appended.
 */
public class SkillEffectTypeSelectorGUI extends AbstractGUI {

    private final String skillId;

    /**
     * Cached once; slot i always stands for TYPES[i].
     */
    private static final EffectType[] TYPES = EffectType.values();

    public SkillEffectTypeSelectorGUI(BeltaZa plugin, Player viewer, String skillId) {
        super(plugin, viewer, 27,
                MiniMessage.miniMessage().deserialize("<dark_purple>Choose Effect Type"));
        this.skillId = skillId;
        build();
    }

    private void build() {
        inventory.clear();
        // At most 18 types are placed, in slots 0 to 17, so the back button at 26 stays free; with
        // 10 types only slots 0 to 9 are used.
        for (int i = 0; i < TYPES.length && i < 18; i++) {
            EffectType type = TYPES[i];
            Material mat = iconFor(type);
            inventory.setItem(i, GuiItems.ofRich(mat, "<aqua><bold>" + type.getDisplayName(),
                    List.of(GuiItems.line("<gray>" + type.getDescription()),
                            Component.empty(),
                            GuiItems.line("<yellow>▸ Click to add"))));
        }
        inventory.setItem(26, GuiItems.of(Material.ARROW, "<yellow><bold>« Back"));
        fillEmpty();
    }

    /**
     * A switch expression with no default must cover every EffectType constant, so a new constant
     * needs a case here before this compiles.
     */
    private Material iconFor(EffectType type) {
        return switch (type) {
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
        int slot = event.getRawSlot();
        if (slot == 26) {
            new SkillEffectsListGUI(plugin, viewer, skillId).open();
            return;
        }
        // Slots at or past TYPES.length, including filler and the player's own inventory, are
        // ignored.
        if (slot >= 0 && slot < TYPES.length) {
            CustomSkill s = plugin.getSkillManager().get(skillId);
            if (s == null) return;
            EffectType type = TYPES[slot];
            s.getEffects().add(new SkillEffect(type));
            // The new effect is appended last, so its index is the old size; a skill with 2
            // effects gets index 2, shown as "#3".
            int newIndex = s.getEffects().size() - 1;
            // Saved before the config GUI opens, so the new effect is kept even if the viewer
            // closes without editing it.
            plugin.getSkillManager().save();
            new SkillEffectConfigGUI(plugin, viewer, skillId, newIndex).open();
        }
    }
}
