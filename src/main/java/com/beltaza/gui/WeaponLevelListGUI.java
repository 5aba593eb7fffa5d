/*
 * Shows a 54-slot chest listing a weapon's Levels, one experience bottle per Level in the top 45
 * slots, with lore that summarises missions and unlock counts, plus an add button (slot 49) and a
 * back button (slot 53). build() lays out the inventory from the weapon manager's current data.
 * handleClick maps the clicked raw slot back into the same sorted list, so both depend on
 * getSortedLevels giving the same order. Adding or deleting a Level saves through the weapon
 * manager; adding then opens the Level editor, and deleting rebuilds this view in place. If the
 * weapon id no longer resolves, the menu stays empty and clicks do nothing.
 */
package com.beltaza.gui;

import com.beltaza.BeltaZa;
import com.beltaza.model.Weapon;
import com.beltaza.model.WeaponLevel;
import com.beltaza.model.WeaponMission;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;

/** Lists all the Levels (and their missions) of a weapon. */
public class WeaponLevelListGUI extends AbstractGUI {

    private final String weaponId;

    public WeaponLevelListGUI(BeltaZa plugin, Player viewer, String weaponId) {
        super(plugin, viewer, 54, MiniMessage.miniMessage()
                .deserialize("<dark_gray>Levels and Missions <gray>- " + weaponId));
        this.weaponId = weaponId;
        build();
    }

    /**
     * Looks the weapon up again on every call instead of holding it, so each build and click sees
     * the manager's current copy, and a weapon removed in the meantime gives null.
     */
    private Weapon weapon() { return plugin.getWeaponManager().get(weaponId); }

    private void build() {
        inventory.clear();
        Weapon w = weapon();
        if (w == null) return;

        List<WeaponLevel> levels = w.getSortedLevels();
        int slot = 0;
        for (WeaponLevel lvl : levels) {
            // Slots 45 to 53 form the bottom control row, so Levels past the 45th are not shown;
            // handleClick applies the same limit.
            if (slot >= 45) break;
            List<Component> lore = new ArrayList<>();
            if (lvl.hasMissions()) {
                lore.add(GuiItems.line("<gray>Missions required to advance:"));
                for (WeaponMission m : lvl.getMissions()) {
                    lore.add(GuiItems.line("<white> \u2022 " + m.getType().getDisplayName()
                            + ": <yellow>" + fmt(m.getRequiredAmount())));
                }
            } else {
                lore.add(GuiItems.line("<gray>No missions defined (final Level)."));
            }
            lore.add(Component.empty());
            lore.add(GuiItems.line("<gray>Unlocked abilities: <white>" + lvl.getUnlockedAbilities().size()));
            lore.add(GuiItems.line("<gray>Unlocked custom abilities: <white>" + lvl.getUnlockedCustomSkills().size()));
            lore.add(GuiItems.line("<gray>Unlocked anvil enchants: <white>" + lvl.getUnlockedAnvilEnchants().size()));
            // Either model field being set is enough to report a custom model.
            if (lvl.getItemModel() != null || lvl.getCustomModelData() != null)
                lore.add(GuiItems.line("<gray>Custom model: <white>YES"));
            lore.add(Component.empty());
            lore.add(GuiItems.line("<yellow>\u25b8 Left click: <white>Edit"));
            lore.add(GuiItems.line("<yellow>\u25b8 Right click: <white>Delete Level"));
            inventory.setItem(slot, GuiItems.ofRich(Material.EXPERIENCE_BOTTLE,
                    "<gold><bold>\u2726 Level " + lvl.getLevelNumber(), lore));
            slot++;
        }

        // The label predicts the next number as the highest plus one, so Levels 1, 2 and 5 show
        // "Creates Level 6".
        inventory.setItem(49, GuiItems.ofRich(Material.EMERALD, "<green><bold>\u2795 Add new Level", List.of(
                GuiItems.line("<gray>Creates Level " + (w.getHighestLevelNumber() + 1)),
                Component.empty(), GuiItems.line("<yellow>\u25b8 Click to add"))));

        inventory.setItem(53, GuiItems.of(Material.ARROW, "<yellow>\u00ab Back"));
        fillEmpty();
    }

    /**
     * Whole numbers print without a decimal part, and others are rounded to two decimals: 10.0
     * gives "10", 1.5 gives "1.5" and 3.14159 gives "3.14".
     */
    private String fmt(double d) {
        if (d == Math.floor(d)) return String.valueOf((long) d);
        return String.valueOf(Math.round(d * 100.0) / 100.0);
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        Weapon w = weapon();
        if (w == null) return;
        // Raw slots 0 to 53 are this menu, and higher values are the player's own inventory, which
        // fall through every check below.
        int slot = event.getRawSlot();
        ClickType click = event.getClick();

        if (slot == 53) { new WeaponEditorGUI(plugin, viewer, weaponId).open(); return; }
        if (slot == 49) {
            // The new Level is saved before the editor opens, and the editor is handed its number
            // rather than the object.
            WeaponLevel created = w.addLevel();
            plugin.getWeaponManager().save();
            new WeaponLevelEditorGUI(plugin, viewer, weaponId, created.getLevelNumber()).open();
            return;
        }

        List<WeaponLevel> levels = w.getSortedLevels();
        // The slot is the index into the same sorted list that build() laid out, so both must use
        // getSortedLevels in the same order. Like build(), only the first 45 Levels count.
        if (slot >= 0 && slot < 45 && slot < levels.size()) {
            WeaponLevel lvl = levels.get(slot);
            // Only a plain right click deletes; shift-right and every other click type fall to the
            // else branch and open the editor.
            if (click == ClickType.RIGHT) {
                w.removeLevel(lvl.getLevelNumber());
                plugin.getWeaponManager().save();
                // Rebuilds this same menu rather than opening a new one, so the removed Level
                // disappears and the remaining Levels shift into the freed slots.
                build();
            } else {
                new WeaponLevelEditorGUI(plugin, viewer, weaponId, lvl.getLevelNumber()).open();
            }
        }
    }
}
