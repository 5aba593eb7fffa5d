/*
 * Lets the viewer pick a weapon's base material from a fixed list of vanilla weapons, tools and
 * armor. The list is shown 27 per page, and previous/next arrows change the page field and rebuild
 * this same inventory. Choosing an entry stores the material's enum name on the weapon, saves, and
 * opens WeaponEditorGUI. The exit slot returns there without changing anything.
 */
package com.beltaza.gui;

import com.beltaza.BeltaZa;
import com.beltaza.model.Weapon;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Base material selector for weapons: choose one of the listed vanilla weapon,
 * tool and armor materials.
 */
public class MaterialSelectorGUI extends AbstractGUI {

    /**
     * 56 entries, so pages 0 and 1 are full and page 2 holds the last 2.
     */
    private static final Material[] MATERIALS = {
            Material.WOODEN_SWORD, Material.STONE_SWORD, Material.IRON_SWORD, Material.GOLDEN_SWORD,
            Material.DIAMOND_SWORD, Material.NETHERITE_SWORD,
            Material.WOODEN_AXE, Material.STONE_AXE, Material.IRON_AXE, Material.GOLDEN_AXE,
            Material.DIAMOND_AXE, Material.NETHERITE_AXE,
            Material.WOODEN_PICKAXE, Material.STONE_PICKAXE, Material.IRON_PICKAXE, Material.GOLDEN_PICKAXE,
            Material.DIAMOND_PICKAXE, Material.NETHERITE_PICKAXE,
            Material.WOODEN_SHOVEL, Material.STONE_SHOVEL, Material.IRON_SHOVEL, Material.GOLDEN_SHOVEL,
            Material.DIAMOND_SHOVEL, Material.NETHERITE_SHOVEL,
            Material.TRIDENT, Material.MACE, Material.BOW, Material.CROSSBOW, Material.SHIELD,
            Material.STICK, Material.GOAT_HORN,
            Material.LEATHER_HELMET, Material.LEATHER_CHESTPLATE, Material.LEATHER_LEGGINGS, Material.LEATHER_BOOTS,
            Material.CHAINMAIL_HELMET, Material.CHAINMAIL_CHESTPLATE, Material.CHAINMAIL_LEGGINGS, Material.CHAINMAIL_BOOTS,
            Material.IRON_HELMET, Material.IRON_CHESTPLATE, Material.IRON_LEGGINGS, Material.IRON_BOOTS,
            Material.GOLDEN_HELMET, Material.GOLDEN_CHESTPLATE, Material.GOLDEN_LEGGINGS, Material.GOLDEN_BOOTS,
            Material.DIAMOND_HELMET, Material.DIAMOND_CHESTPLATE, Material.DIAMOND_LEGGINGS, Material.DIAMOND_BOOTS,
            Material.NETHERITE_HELMET, Material.NETHERITE_CHESTPLATE, Material.NETHERITE_LEGGINGS, Material.NETHERITE_BOOTS,
            Material.TURTLE_HELMET
    };

    private static final int ITEMS_PER_PAGE = 27;
    /**
     * The bottom row holds the controls; the row between them and the items is left to fillEmpty.
     */
    private static final int PREV_PAGE_SLOT = 36;
    private static final int EXIT_SLOT = 40;
    private static final int NEXT_PAGE_SLOT = 44;

    private final String weaponId;
    /**
     * Mutable, since page turns rebuild this inventory instead of opening a new one.
     */
    private int page = 0;

    public MaterialSelectorGUI(BeltaZa plugin, Player viewer, String weaponId) {
        super(plugin, viewer, 45, MiniMessage.miniMessage().deserialize("<dark_gray>Choose Item Type"));
        this.weaponId = weaponId;
        build();
    }

    /**
     * (56 - 1) / 27 = 2, so the last page index is 2.
     */
    private int maxPage() { return Math.max(0, (MATERIALS.length - 1) / ITEMS_PER_PAGE); }

    private void build() {
        inventory.clear();
        int start = page * ITEMS_PER_PAGE;
        int end = Math.min(MATERIALS.length, start + ITEMS_PER_PAGE);
        for (int i = start; i < end; i++) {
            Material m = MATERIALS[i];
            inventory.setItem(i - start, GuiItems.of(m, "<white>" + m.name(), "<yellow>▸ Click to choose"));
        }
        if (page > 0) inventory.setItem(PREV_PAGE_SLOT, GuiItems.of(Material.ARROW, "<yellow>« Previous page"));
        inventory.setItem(EXIT_SLOT, GuiItems.of(Material.RED_STAINED_GLASS, "<red>Exit"));
        // No next arrow on the last page.
        if (page < maxPage()) inventory.setItem(NEXT_PAGE_SLOT, GuiItems.of(Material.ARROW, "<yellow>Next page »"));
        fillEmpty();
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        int slot = event.getRawSlot();
        if (slot == EXIT_SLOT) { new WeaponEditorGUI(plugin, viewer, weaponId).open(); return; }
        // The arrow slots only act when their arrow is shown, e.g. slot 36 on page 0 does nothing.
        if (slot == PREV_PAGE_SLOT && page > 0) { page--; build(); return; }
        if (slot == NEXT_PAGE_SLOT && page < maxPage()) { page++; build(); return; }
        if (slot >= 0 && slot < ITEMS_PER_PAGE) {
            int index = page * ITEMS_PER_PAGE + slot;
            // Guards the empty slots of the last page, e.g. page 2, slot 5 is index 59, past the
            // 56 entries.
            if (index >= MATERIALS.length) return;
            Weapon w = plugin.getWeaponManager().get(weaponId);
            if (w == null) return;
            // Stored as the enum name, the form that Material.matchMaterial in the level stats
            // editor resolves back.
            w.setMaterial(MATERIALS[index].name());
            plugin.getWeaponManager().save();
            new WeaponEditorGUI(plugin, viewer, weaponId).open();
        }
    }
}
