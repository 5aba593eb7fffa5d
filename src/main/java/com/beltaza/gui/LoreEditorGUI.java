/*
 * Shows a weapon's lore lines as paper icons in the first 45 slots and edits that list by click.
 * Right click deletes, shift-clicks swap neighbours, and left click hands the line to
 * ChatInputManager with its index. Slot 45 adds a line, 49 empties the list and 53 returns to the
 * weapon editor. Each in-place change saves through the weapon manager and rebuilds the view from
 * the weapon's current lore.
 */
package com.beltaza.gui;

import com.beltaza.BeltaZa;
import com.beltaza.model.Weapon;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Change Description (Lore) for a weapon. A list of the item's Lore lines:
 * - Left click a line: change its content through the chat input.
 * - Right click a line: delete it immediately.
 * - Shift+left/shift+right on a line: move the line up/down the list.
 * - Slot 45: add a new line through the chat input.
 * - Slot 49: clear the whole description.
 * - Slot 53: back to the editor.
 */
public class LoreEditorGUI extends AbstractGUI {

    private final String weaponId;
    /**
     * One MiniMessage instance, reused to render each stored line and the chat echo.
     */
    private final MiniMessage mm = MiniMessage.miniMessage();

    public LoreEditorGUI(BeltaZa plugin, Player viewer, String weaponId) {
        super(plugin, viewer, 54, MiniMessage.miniMessage().deserialize("<dark_gray>Description Editor (Lore)"));
        this.weaponId = weaponId;
        build();
    }

    private Weapon weapon() { return plugin.getWeaponManager().get(weaponId); }

    private void build() {
        inventory.clear();
        Weapon w = weapon();
        // A missing weapon leaves the inventory cleared, with no controls and no filler.
        if (w == null) return;
        List<String> lore = w.getLore();
        // Content slot area: the first 45 slots.
        for (int i = 0; i < lore.size() && i < 45; i++) {
            String line = lore.get(i);
            // Italic is switched off so the preview looks like the line's own styling rather than
            // the game's default italic lore.
            Component preview = mm.deserialize(line).decoration(TextDecoration.ITALIC, false);
            inventory.setItem(i, GuiItems.ofRich(Material.PAPER, "<gray>Line " + (i + 1),
                    List.of(
                            preview,
                            Component.empty(),
                            GuiItems.line("<yellow>▸ Left click: <white>Edit (chat)"),
                            GuiItems.line("<red>▸ Right click: <white>Delete"),
                            GuiItems.line("<yellow>▸ Shift+Left: <white>Move up"),
                            GuiItems.line("<yellow>▸ Shift+Right: <white>Move down"))));
        }
        inventory.setItem(45, GuiItems.ofRich(Material.LIME_DYE, "<green><bold>+ Add line",
                List.of(GuiItems.line("<gray>Click to add a new line (chat)"))));
        inventory.setItem(49, GuiItems.ofRich(Material.BARRIER, "<red>Clear entire description", List.of()));
        inventory.setItem(53, GuiItems.ofRich(Material.ARROW, "<yellow>« Back", List.of()));
        fillEmpty();
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        Weapon w = weapon();
        // Clicks are ignored outright when the weapon no longer exists.
        if (w == null) return;
        int slot = event.getRawSlot();
        ClickType click = event.getClick();

        if (slot == 45) {
            viewer.closeInventory();
            // LORE_ADD needs no index; the chat handler takes care of where the line goes.
            plugin.getChatInputManager().await(viewer, weaponId, ChatInputManager.InputType.LORE_ADD);
            viewer.sendMessage(GuiItems.line("<yellow>Type the new description line (MiniMessage) in chat. Type 'cancel' to abort."));
            return;
        }
        if (slot == 49) {
            // The weapon's lore list is emptied, then saved and redrawn with only the controls.
            w.getLore().clear();
            plugin.getWeaponManager().save();
            build();
            return;
        }
        if (slot == 53) { new WeaponEditorGUI(plugin, viewer, weaponId).open(); return; }
        // A slot is only treated as a line when it is below the lore size, so filler clicks past
        // the last line do nothing.
        if (slot < 0 || slot >= w.getLore().size()) return;

        List<String> lore = w.getLore();
        if (click == ClickType.SHIFT_LEFT) {
            // The first line cannot move up; swapping with slot - 1 moves the clicked line one
            // place earlier.
            if (slot > 0) { swap(lore, slot, slot - 1); plugin.getWeaponManager().save(); build(); }
            return;
        }
        if (click == ClickType.SHIFT_RIGHT) {
            // The last line cannot move down.
            if (slot < lore.size() - 1) { swap(lore, slot, slot + 1); plugin.getWeaponManager().save(); build(); }
            return;
        }
        if (click == ClickType.RIGHT) {
            // slot is an int, so List.remove(int) removes by index and later lines shift up one
            // place.
            lore.remove(slot);
            plugin.getWeaponManager().save();
            build();
            return;
        }
        // Left click: edit this line through the chat-setting system.
        viewer.closeInventory();
        // The line index goes along as a string so the chat handler replaces that exact line.
        plugin.getChatInputManager().await(viewer, weaponId, ChatInputManager.InputType.LORE_EDIT, String.valueOf(slot));
        // Echoes the current line, rendered, so the viewer sees what they are replacing.
        viewer.sendMessage(mm.deserialize(lore.get(slot)).decoration(TextDecoration.ITALIC, false));
        viewer.sendMessage(GuiItems.line("<yellow>Type the new content for the line above (MiniMessage) in chat. Type 'cancel' to abort."));
    }

    /**
     * Swaps two entries in place, used for the shift-click moves.
     */
    private void swap(List<String> list, int i, int j) {
        String tmp = list.get(i);
        list.set(i, list.get(j));
        list.set(j, tmp);
    }
}
