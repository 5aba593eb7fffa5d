package com.beltaza.gui;

import com.beltaza.BeltaZa;
import com.beltaza.builder.LoreDefaults;
import com.beltaza.model.Weapon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Edits the enchants of a weapon (Weapon.enchants + hideEnchants).
 * Left click adds an enchant at level 1 or raises it, right click lowers it and removes it at 0.
 */
public class EnchantEditorGUI extends AbstractGUI {

    private final String weaponId;

    /**
     * The same sorted registry snapshot as LevelAnvilEnchantGUI. A slot index is a list index, so
     * build and handleClick must both walk this same list order.
     */
    private static final List<Enchantment> ALL_ENCHANTS = LevelAnvilEnchantGUI.ALL_ENCHANTS;
    private static final int ENCHANT_SLOTS = 45;
    private static final int HIDE_SLOT = 49;
    private static final int BACK_SLOT = 53;

    public EnchantEditorGUI(BeltaZa plugin, Player viewer, String weaponId) {
        super(plugin, viewer, 54,
                MiniMessage.miniMessage().deserialize("<dark_gray>Enchants <gray>- " + weaponId));
        this.weaponId = weaponId;
        build();
    }

    private Weapon weapon() {
        return plugin.getWeaponManager().get(weaponId);
    }

    private void build() {
        inventory.clear();
        Weapon w = weapon();
        if (w == null) return;

        Map<String, Integer> enchants = w.getEnchants();
        for (int slot = 0; slot < ENCHANT_SLOTS && slot < ALL_ENCHANTS.size(); slot++) {
            Enchantment ench = ALL_ENCHANTS.get(slot);
            // Weapon enchant keys are the upper-cased path without namespace, as WeaponManager
            // loads them: "fire_aspect" is stored as "FIRE_ASPECT".
            Integer level = enchants.get(ench.getKey().getKey().toUpperCase());
            boolean has = level != null;

            List<Component> lore = new ArrayList<>();
            lore.add(GuiItems.line("<dark_gray>" + ench.getKey().toString()));
            lore.add(Component.empty());
            lore.add(GuiItems.line("<gray>Level on the item: <white>" + (has ? level : "none")));
            lore.add(GuiItems.line("<gray>Vanilla max. level: <white>" + ench.getMaxLevel()));
            lore.add(Component.empty());
            lore.add(GuiItems.line("<yellow>▸ Left click: <white>Add / raise level"));
            lore.add(GuiItems.line("<yellow>▸ Right click: <white>Lower level / remove"));

            inventory.setItem(slot, GuiItems.ofRich(has ? Material.ENCHANTED_BOOK : Material.BOOK,
                    (has ? "<green>✔ " : "<gray>") + LevelAnvilEnchantGUI.friendlyName(ench), lore));
        }

        inventory.setItem(HIDE_SLOT, GuiItems.ofRich(w.isHideEnchants() ? Material.LIME_DYE : Material.GRAY_DYE,
                "<aqua><bold>Hide Enchants",
                List.of(
                        GuiItems.line("<gray>Currently: <white>" + (w.isHideEnchants() ? "YES" : "NO")),
                        GuiItems.line("<dark_gray>Hides the vanilla enchant lines"),
                        GuiItems.line("<dark_gray>in the item's tooltip."),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Click to toggle"))));
        inventory.setItem(BACK_SLOT, GuiItems.of(Material.ARROW, "<yellow>« Back"));
        fillEmpty();
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        Weapon w = weapon();
        if (w == null) return;

        int slot = event.getRawSlot();
        if (slot == BACK_SLOT) {
            new WeaponEditorGUI(plugin, viewer, weaponId).open();
            return;
        }
        if (slot == HIDE_SLOT) {
            w.setHideEnchants(!w.isHideEnchants());
            plugin.getWeaponManager().save();
            build();
            return;
        }
        // Negative raw slots are clicks outside the window, and 54 and up are the player's own
        // inventory.
        if (slot < 0 || slot >= ENCHANT_SLOTS || slot >= ALL_ENCHANTS.size()) return;

        Enchantment ench = ALL_ENCHANTS.get(slot);
        String key = ench.getKey().getKey().toUpperCase();
        Integer current = w.getEnchants().get(key);
        ClickType click = event.getClick();

        if (click == ClickType.LEFT) {
            if (current == null) {
                // A new enchant gets its lore line here; level changes later are picked up by
                // syncAll during save.
                w.getEnchants().put(key, 1);
                LoreDefaults.proposeEnchant(w, ench, 1);
            } else {
                // No upper cap: WeaponBuilder applies levels above the vanilla maximum as well.
                w.getEnchants().put(key, current + 1);
            }
        } else if (click == ClickType.RIGHT) {
            // Right click on an enchant the item doesn't have does nothing.
            if (current == null) return;
            if (current <= 1) {
                w.getEnchants().remove(key);
                LoreDefaults.removeEnchantLore(w, ench);
            } else {
                w.getEnchants().put(key, current - 1);
            }
        } else {
            return;
        }

        // Persist on every click (save also syncs the lore), then rebuild so the icons show the
        // new state.
        plugin.getWeaponManager().save();
        build();
    }
}
