/*
 * Lists every weapon in pages of 45 icons built by the weapon manager, with the click controls
 * added to each icon's lore. Slots map to weapons through page * 45 + slot on the list order from
 * getAll. Left click opens WeaponEditorGUI, shift-click gives the viewer the item, and right click
 * deletes the weapon and reopens the same page. Slot 49 creates a weapon and jumps straight to its
 * editor, while slots 45 and 53 open a new menu for the adjacent page.
 */
package com.beltaza.gui;

import com.beltaza.BeltaZa;
import com.beltaza.model.Weapon;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Main menu: lists all weapons. Click = edit, shift+click = receive an item,
 * right-click = delete. Slot 49 creates a new item, slots 45/53 page back/forward.
 */
public class MainMenuGUI extends AbstractGUI {

    /**
     * The top five rows; row six holds the paging and create buttons.
     */
    private static final int PAGE_SIZE = 45;
    private final int page;

    public MainMenuGUI(BeltaZa plugin, Player viewer, int page) {
        super(plugin, viewer, 54, MiniMessage.miniMessage().deserialize("<dark_gray>BeltaZa <gray>- Main Menu"));
        // Negative page numbers are treated as page 0.
        this.page = Math.max(page, 0);
        build();
    }

    private void build() {
        inventory.clear();
        // Copied into a list for index access, e.g. page 1 covers indices 45 up to min(90, count).
        List<Weapon> all = new ArrayList<>(plugin.getWeaponManager().getAll());
        int from = page * PAGE_SIZE;
        int to = Math.min(from + PAGE_SIZE, all.size());

        for (int i = from; i < to; i++) {
            Weapon weapon = all.get(i);
            ItemStack icon = plugin.getWeaponManager().buildItem(weapon);
            ItemMeta meta = icon.getItemMeta();
            // Null lore counts as empty, so the hints are still added.
            List<Component> lore = new ArrayList<>(meta.lore() != null ? meta.lore() : List.of());
            lore.add(Component.empty());
            lore.add(GuiItems.line("<yellow>▸ Left click: <white>Edit"));
            lore.add(GuiItems.line("<yellow>▸ Shift + Left: <white>Receive"));
            lore.add(GuiItems.line("<yellow>▸ Right click: <red>Delete"));
            meta.lore(lore);
            icon.setItemMeta(meta);
            inventory.setItem(i - from, icon);
        }

        if (page > 0) inventory.setItem(45, GuiItems.of(Material.ARROW, "<yellow>« Previous page"));
        inventory.setItem(49, GuiItems.of(Material.EMERALD, "<green><bold>+ Create new item",
                "<gray>Click to create a new item."));
        // Only drawn when weapons remain past this page.
        if (to < all.size()) inventory.setItem(53, GuiItems.of(Material.ARROW, "<yellow>Next page »"));
        fillEmpty();
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        int slot = event.getRawSlot();
        // Raw slots at or past the menu size belong to the player's own inventory and are ignored.
        if (slot < 0 || slot >= inventory.getSize()) return;
        ItemStack clicked = event.getCurrentItem();
        if (clicked == null || clicked.getType().isAir()) return;

        if (slot == 45 && page > 0) { new MainMenuGUI(plugin, viewer, page - 1).open(); return; }
        // The weapon count is read again so paging follows weapons created or deleted since this
        // menu was built.
        if (slot == 53 && (page + 1) * PAGE_SIZE < plugin.getWeaponManager().getAll().size()) { new MainMenuGUI(plugin, viewer, page + 1).open(); return; }
        if (slot == 49) {
            Weapon weapon = plugin.getWeaponManager().create();
            viewer.sendMessage(GuiItems.line("<green>Created new item: <yellow>" + weapon.getId()));
            new WeaponEditorGUI(plugin, viewer, weapon.getId()).open();
            return;
        }
        if (slot < PAGE_SIZE) {
            List<Weapon> all = new ArrayList<>(plugin.getWeaponManager().getAll());
            // Slot to weapon index, e.g. page 2, slot 3 is index 93; slots past the last weapon
            // return.
            int index = page * PAGE_SIZE + slot;
            if (index >= all.size()) return;
            Weapon weapon = all.get(index);
            ClickType click = event.getClick();
            if (click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT) {
                // Builds a fresh item from the weapon definition each time.
                viewer.getInventory().addItem(plugin.getWeaponManager().buildItem(weapon));
                viewer.sendMessage(GuiItems.line("<green>Item received."));
            } else if (click == ClickType.RIGHT) {
                plugin.getWeaponManager().delete(weapon.getId());
                viewer.sendMessage(GuiItems.line("<red>Deleted item: <yellow>" + weapon.getId()));
                // The same page is reopened. If that page is now past the end, from exceeds the
                // list size, to becomes smaller than from, and no icons are drawn.
                new MainMenuGUI(plugin, viewer, page).open();
            } else {
                // Plain left and any other click type open the editor.
                new WeaponEditorGUI(plugin, viewer, weapon.getId()).open();
            }
        }
    }
}
