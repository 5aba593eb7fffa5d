// Stand-in for the Paper server API (stubs/, named in README.md): not the real server, not part of the plug-in.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** A human: an inventory, an open inventory view, an item on the cursor and item cooldowns. */
public class HumanEntity extends LivingEntity {
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final InventoryView ownView;
    private InventoryView openView;
    private ItemStack cursor;
    private final Map<Material, Integer> cooldowns = new HashMap<>();

    protected HumanEntity(UUID uuid, String type, Location location) {
        super(uuid, type, location);
        ownView = new InventoryView(this, new Inventory(null, 5, Component.text("Crafting")), inventory);
        openView = ownView;
    }

    public PlayerInventory getInventory() { return inventory; }

    public InventoryView getOpenInventory() { return openView; }

    /** Closes the open view first (firing InventoryCloseEvent), then opens the inventory. */
    public InventoryView openInventory(Inventory top) {
        closeInventory();
        openView = new InventoryView(this, top, inventory);
        return openView;
    }

    /** Fires InventoryCloseEvent for an open menu and returns to the player's own inventory. */
    public void closeInventory() {
        if (openView == ownView) return;
        InventoryView closing = openView;
        openView = ownView;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(closing));
    }

    public ItemStack getItemOnCursor() { return cursor == null ? new ItemStack(Material.AIR) : cursor; }

    public void setItemOnCursor(ItemStack item) { this.cursor = item; }

    public void setCooldown(Material material, int ticks) { cooldowns.put(material, ticks); }

    public int getCooldown(Material material) { return cooldowns.getOrDefault(material, 0); }

}
