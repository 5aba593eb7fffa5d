// Stand-in for the Paper server API (stubs/, named in README.md): not the real server, not part of the plug-in.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

/**
 * A player's inventory: slots 0-35 storage (0-8 the hotbar), 36-39 boots, leggings, chestplate,
 * helmet, 40 the off hand.
 */
public class PlayerInventory extends Inventory {
    private final HumanEntity owner;
    private int heldSlot;

    public PlayerInventory(HumanEntity owner) {
        super(null, 41, null);
        this.owner = owner;
    }

    @Override public InventoryHolder getHolder() { return null; }

    @Override protected int storageSize() { return 36; }

    private ItemStack orAir(ItemStack item) { return item == null ? new ItemStack(Material.AIR) : item; }

    public ItemStack getItemInMainHand() { return orAir(getItem(heldSlot)); }

    public void setItemInMainHand(ItemStack item) { setItem(heldSlot, item); }

    public ItemStack getItemInOffHand() { return orAir(getItem(40)); }

    public void setItemInOffHand(ItemStack item) { setItem(40, item); }

    public ItemStack[] getArmorContents() {
        return new ItemStack[] {getItem(36), getItem(37), getItem(38), getItem(39)};
    }

    public void setHelmet(ItemStack item) { setItem(39, item); }

    public void setChestplate(ItemStack item) { setItem(38, item); }

    public void setBoots(ItemStack item) { setItem(36, item); }
}
