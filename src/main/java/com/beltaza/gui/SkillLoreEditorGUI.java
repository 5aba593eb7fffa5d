/*
 * Edits a skill's description lines in a 54-slot inventory, drawing each stored line as paper in
 * slots 0 to 44 with its MiniMessage text rendered. Clicking a line deletes it, the clear button
 * empties the list, and both save and then rebuild from the skill's list. Adding a line closes the
 * inventory and hands off to chat input, and the back button returns to the skill editor.
 */
package com.beltaza.gui;

import com.beltaza.BeltaZa;
import com.beltaza.model.CustomSkill;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * GUI for editing the description lines of a skill. Lines are added via
 * chat input and removed by clicking them.
 */
public class SkillLoreEditorGUI extends AbstractGUI {

    private final String skillId;
    private final MiniMessage mm = MiniMessage.miniMessage();

    public SkillLoreEditorGUI(BeltaZa plugin, Player viewer, String skillId) {
        super(plugin, viewer, 54, MiniMessage.miniMessage().deserialize("<dark_purple>Ability Description Editor"));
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
        List<String> lore = s.getLoreDescription();
        // Capped at 45 so lines never overlap the buttons in the bottom row.
        for (int i = 0; i < lore.size() && i < 45; i++) {
            String line = lore.get(i);
            // Each stored line is parsed as MiniMessage and italic is switched off, since
            // Minecraft shows item lore in italics by default.
            inventory.setItem(i, GuiItems.ofRich(Material.PAPER, "<gray>Line " + (i + 1), List.of(
                    mm.deserialize(line).decoration(TextDecoration.ITALIC, false),
                    Component.empty(),
                    GuiItems.line("<red>▸ Click to delete")
            )));
        }
        inventory.setItem(45, GuiItems.ofRich(Material.LIME_DYE, "<green><bold>+ Add line",
                List.of(GuiItems.line("<gray>Click to add a new line (chat)"))));
        inventory.setItem(49, GuiItems.ofRich(Material.BARRIER, "<red>Clear entire description", List.of()));
        inventory.setItem(53, GuiItems.ofRich(Material.ARROW, "<yellow>« Back", List.of()));
        fillEmpty();
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        CustomSkill s = skill();
        if (s == null) return;
        int slot = event.getRawSlot();

        // The buttons are checked before the line range, so they still work when there are more
        // than 45 lines.
        if (slot == 45) {
            viewer.closeInventory();
            // No extra argument is passed, because only the skill id is needed to append a line.
            plugin.getChatInputManager().await(viewer, skillId, ChatInputManager.InputType.SKILL_LORE_ADD);
            viewer.sendMessage(GuiItems.line("<yellow>Type the new description line (MiniMessage) in chat. Type 'cancel' to abort."));
            return;
        }
        if (slot == 49) {
            // The whole description is emptied and saved on a single click.
            s.getLoreDescription().clear();
            plugin.getSkillManager().save();
            build();
            return;
        }
        if (slot == 53) {
            new SkillEditorGUI(plugin, viewer, skillId).open();
            return;
        }
        if (slot >= 0 && slot < s.getLoreDescription().size()) {
            s.getLoreDescription().remove(slot);
            plugin.getSkillManager().save();
            build();
        }
    }
}
