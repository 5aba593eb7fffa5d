package com.beltaza.gui;

import com.beltaza.BeltaZa;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * Base class for interactive admin GUIs.
 *
 * <p>Each subclass holds its own {@link #inventory} reference; clicks are
 * dispatched back into {@link #handleClick(InventoryClickEvent)}.
 */
public abstract class AbstractGUI implements InventoryHolder {

    protected final BeltaZa plugin;
    protected final Player viewer;
    protected Inventory inventory;

    /**
     * Subclasses must pass a size that is a multiple of nine, as chest inventories require.
     */
    protected AbstractGUI(BeltaZa plugin, Player viewer, int size, Component title) {
        this.plugin = plugin;
        this.viewer = viewer;
        // The GUI registers itself as holder so a click listener can recover it from the inventory
        // and dispatch to handleClick.
        this.inventory = Bukkit.createInventory(this, size, title);
    }

    @Override
    public Inventory getInventory() { return inventory; }

    /** Called when the player clicks inside the GUI's inventory. */
    public abstract void handleClick(InventoryClickEvent event);

    /** Helper: open this GUI to the viewer. */
    public void open() {
        viewer.openInventory(inventory);
    }

    // ---- Interaction policy ----------------------------------------------
    // By default no slot is editable and the player's own inventory is locked.
    // Subclasses that allow free item placement override these.

    /** True if items may be placed/changed in the given raw slot of this GUI. */
    public boolean isEditableSlot(int rawSlot) { return false; }

    /** True if the player may move items in their own inventory while open. */
    public boolean allowsPlayerInventoryInteraction() { return false; }

    /** Hook called on inventory close. */
    public void onClose(InventoryCloseEvent event) {}

    /** Fills every empty slot with grey glass pane for an aesthetic frame. */
    protected void fillEmpty() {
        ItemStackFiller.fill(inventory);
    }

    private static final class ItemStackFiller {
        private static void fill(Inventory inv) {
            // One filler stack is reused for every slot. Its single-space name keeps the tooltip
            // visually blank.
            ItemStack filler = GuiItems.ofRich(Material.GRAY_STAINED_GLASS_PANE, " ", List.of());
            for (int i = 0; i < inv.getSize(); i++) {
                // Only null slots are filled, so items placed before this call are kept.
                if (inv.getItem(i) == null) inv.setItem(i, filler);
            }
        }
    }
}
