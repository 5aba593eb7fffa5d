/*
 * Lets a player lay out a weapon's 3x3 crafting recipe in a 45-slot menu and stores it on the
 * Weapon as nine material names. build() turns the saved names into one-item preview stacks tagged
 * with a persistent-data key, so later code can tell them apart from items the player placed. Save
 * reads the grid's materials into the weapon, persists through the weapon manager, then hands the
 * placed items back and rebuilds. Clear, Back and closing the menu also hand the player's items
 * back first, dropping at the player's feet whatever does not fit.
 */
package com.beltaza.gui;

import com.beltaza.BeltaZa;
import com.beltaza.model.Weapon;

import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/** 3x3 crafting grid where a weapon's crafting recipe is defined. */
public class RecipeEditorGUI extends AbstractGUI {

    /**
     * Grid index i maps to recipe index i, row by row: 11-13 top, 20-22 middle, 29-31 bottom, so
     * recipe[0] is the top-left cell and recipe[8] the bottom-right.
     */
    private static final int[] GRID_SLOTS = {11, 12, 13, 20, 21, 22, 29, 30, 31};
    private static final int OUTPUT_SLOT = 25;
    private static final int SAVE_SLOT = 38;
    private static final int CLEAR_SLOT = 40;
    private static final int BACK_SLOT = 42;

    private final String weaponId;
    /** Marks the grid items that only show the saved recipe, so they are never handed out. */
    private final NamespacedKey previewKey;

    public RecipeEditorGUI(BeltaZa plugin, Player viewer, String weaponId) {
        super(plugin, viewer, 45, MiniMessage.miniMessage().deserialize("<dark_gray>Recipe <gray>- " + weaponId));
        this.weaponId = weaponId;
        // Each instance builds an equal key from the plugin and the same name, so preview() and
        // isPreview() mark and test with the same key.
        this.previewKey = new NamespacedKey(plugin, "recipe_preview");
        build();
    }

    /**
     * The weapon is looked up fresh on every call instead of being cached, so it can be null if it
     * was removed while the menu was open; both callers check for that.
     */
    private Weapon weapon() {
        return plugin.getWeaponManager().get(weaponId);
    }

    private void build() {
        Weapon w = weapon();
        // With no weapon, the method returns before clearing, so nothing is drawn.
        if (w == null) return;
        // Clearing first means a rebuild after Save or Clear starts empty; returnGridItemsToPlayer
        // must run before this, or items placed in the grid would be wiped.
        inventory.clear();

        inventory.setItem(4, GuiItems.ofRich(Material.CRAFTING_TABLE, "<aqua><bold>⚒ Crafting Recipe",
                List.of(GuiItems.line("<gray>Arrange in the grid below the items"),
                        GuiItems.line("<gray>this item should be crafted from."),
                        Component.empty(),
                        GuiItems.line("<gray>Take items from your inventory"),
                        GuiItems.line("<gray>and place them in the 9 grid slots."),
                        Component.empty(),
                        GuiItems.line(w.hasRecipe() ? "<green>✔ Recipe is active" : "<red>✖ No recipe saved"))));

        // Show current recipe in the grid
        String[] recipe = w.getRecipeMaterials();
        // Expects the saved array to hold at least nine entries, one per grid slot.
        for (int i = 0; i < GRID_SLOTS.length; i++) {
            String matName = recipe[i];
            // Null, blank and "AIR" mean an empty cell; any other name goes through
            // Material.matchMaterial, which yields null for an unknown name, so "DIAMOND" shows a
            // diamond preview while an unrecognised name leaves the cell empty.
            Material m = matName == null || matName.isBlank() || matName.equals("AIR")
                    ? null : Material.matchMaterial(matName);
            inventory.setItem(GRID_SLOTS[i], m != null ? preview(m) : null);
        }

        // Arrow glyph between grid and result
        inventory.setItem(24, GuiItems.of(Material.ARROW, "<yellow>▶"));

        // The output slot shows the weapon item itself, as built by the weapon manager.
        inventory.setItem(OUTPUT_SLOT, plugin.getWeaponManager().buildItem(w));
        inventory.setItem(SAVE_SLOT, GuiItems.ofRich(Material.EMERALD_BLOCK, "<green><bold>✔ Save recipe",
                List.of(GuiItems.line("<gray>Saves the arranged items as the"),
                        GuiItems.line("<gray>recipe and registers it in the game."),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Click to save"))));
        inventory.setItem(CLEAR_SLOT, GuiItems.ofRich(Material.BARRIER, "<red><bold>✖ Clear recipe",
                List.of(GuiItems.line("<gray>Removes this item's saved recipe"),
                        GuiItems.line("<gray>and returns the items from the grid."),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Click to clear"))));
        inventory.setItem(BACK_SLOT, GuiItems.ofRich(Material.ARROW, "<yellow><bold>« Back",
                List.of(GuiItems.line("<gray>Returns the items from the grid"),
                        GuiItems.line("<gray>and goes back to the item editor."))));

        // Must run last: it fills only slots that are still empty and not editable, so the buttons
        // keep their items and the grid stays open for placing.
        fillDecorative();
    }

    /** One item of the material, marked as a preview of the saved recipe. */
    private ItemStack preview(Material m) {
        ItemStack item = new ItemStack(m, 1);
        ItemMeta meta = item.getItemMeta();
        // The stored value 1 is never read; isPreview only checks that the key is present with the
        // INTEGER type.
        meta.getPersistentDataContainer().set(previewKey, PersistentDataType.INTEGER, 1);
        item.setItemMeta(meta);
        return item;
    }

    private boolean isPreview(ItemStack it) {
        // Null and air stacks count as non-previews, and the null check keeps getItemMeta from
        // being called on null.
        return it != null && !it.getType().isAir()
                && it.getItemMeta().getPersistentDataContainer().has(previewKey, PersistentDataType.INTEGER);
    }

    private void fillDecorative() {
        ItemStack filler = GuiItems.ofRich(Material.GRAY_STAINED_GLASS_PANE, " ", List.of());
        for (int i = 0; i < inventory.getSize(); i++) {
            if (!isEditableSlot(i) && inventory.getItem(i) == null) {
                inventory.setItem(i, filler);
            }
        }
    }

    @Override
    public boolean isEditableSlot(int slot) {
        // Only the nine grid slots are editable; the buttons, the output and the filler slots all
        // return false.
        for (int s : GRID_SLOTS) if (s == slot) return true;
        return false;
    }

    @Override
    public boolean allowsPlayerInventoryInteraction() {
        return true;
    }

    @Override
    public void onClose(InventoryCloseEvent event) {
        // Whatever way the menu is closed, items placed in the grid go back to the player instead
        // of staying in this inventory.
        returnGridItemsToPlayer();
    }

    private void returnGridItemsToPlayer() {
        for (int slot : GRID_SLOTS) {
            ItemStack it = inventory.getItem(slot);
            // Preview items of the saved recipe are not the player's and are only cleared.
            if (it != null && !it.getType().isAir() && !isPreview(it)) {
                // addItem returns the stacks that did not fit; each one is dropped at the player's
                // position, so nothing is lost when the inventory is full.
                Map<Integer, ItemStack> leftover = viewer.getInventory().addItem(it);
                for (ItemStack drop : leftover.values()) {
                    viewer.getWorld().dropItemNaturally(viewer.getLocation(), drop);
                }
            }
            // Every grid slot is emptied, previews included, which is why the button handlers that
            // keep this menu open call build() afterwards.
            inventory.setItem(slot, null);
        }
    }

    private void saveRecipeFromGrid(Weapon w) {
        String[] materials = new String[9];
        for (int i = 0; i < GRID_SLOTS.length; i++) {
            ItemStack it = inventory.getItem(GRID_SLOTS[i]);
            // Preview items count too, so cells still showing the saved recipe are kept: a preview
            // stick in slot 11 and a placed diamond in slot 21 store "STICK" at index 0 and
            // "DIAMOND" at index 4. Only the item type is stored; amounts and meta are ignored.
            materials[i] = (it == null || it.getType().isAir()) ? null : it.getType().name();
        }
        w.setRecipeMaterials(materials);
        plugin.getWeaponManager().save();
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        // Raw slots 0-44 are this menu; clicks in the player's own inventory have raw slots of 45
        // or more and match neither the grid nor a button.
        int slot = event.getRawSlot();
        // A click on a preview item of the saved recipe clears that grid slot instead of taking
        // the item. Other grid clicks need no handling here; only button slots reach the switch.
        if (isEditableSlot(slot)) {
            if (isPreview(inventory.getItem(slot))) {
                // Cancelling keeps the preview off the cursor, and the slot is then emptied by
                // hand, so the saved material is dropped from the grid without ever reaching the
                // player.
                event.setCancelled(true);
                inventory.setItem(slot, null);
            }
            return;
        }

        // If the weapon was removed while the menu was open, any click outside the grid closes the
        // menu.
        Weapon w = weapon();
        if (w == null) {
            viewer.closeInventory();
            return;
        }

        switch (slot) {
            case SAVE_SLOT -> {
                saveRecipeFromGrid(w);
                viewer.sendMessage(GuiItems.line("<green>Recipe saved and registered in the game."));
                // The placed items go back before build() redraws the grid with the saved recipe.
                returnGridItemsToPlayer();
                build();
            }
            case CLEAR_SLOT -> {
                // The player's items go back before the recipe is wiped and build() clears the
                // inventory.
                returnGridItemsToPlayer();
                // A fresh String[9] holds only nulls, which build() draws as nine empty cells.
                w.setRecipeMaterials(new String[9]);
                plugin.getWeaponManager().save();
                viewer.sendMessage(GuiItems.line("<red>The recipe has been removed."));
                build();
            }
            case BACK_SLOT -> {
                returnGridItemsToPlayer();
                // The grid is emptied before the weapon editor opens, so no placed items stay in
                // this inventory.
                new WeaponEditorGUI(plugin, viewer, weaponId).open();
            }
            default -> { }
        }
    }
}
