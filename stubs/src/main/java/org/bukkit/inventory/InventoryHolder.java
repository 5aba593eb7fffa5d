// Stand-in for the Paper server API (stubs/, named in README.md): not the real server, not part of the plug-in.
package org.bukkit.inventory;

/** Owner of an inventory. */
public interface InventoryHolder {
    Inventory getInventory();
}
