// Stand-in for the Paper server API (stubs/, named in README.md): not the real server, not part of the plug-in.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;

/** A fixed number of item slots with an optional holder and title. */
public class Inventory implements Iterable<ItemStack> {
    private final InventoryHolder holder;
    private final ItemStack[] contents;
    private final Component title;

    public Inventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.contents = new ItemStack[size];
        this.title = title;
    }

    public int getSize() { return contents.length; }

    public InventoryHolder getHolder() { return holder; }

    /** Host side: the title the inventory was created with. */
    public Component title() { return title; }

    public ItemStack getItem(int index) { return contents[index]; }

    public void setItem(int index, ItemStack item) {
        contents[index] = item == null || item.getType().isAir() ? null : item;
    }

    public ItemStack[] getContents() { return contents.clone(); }

    /** The slots addItem fills: all of them here. */
    protected int storageSize() { return contents.length; }

    /** Stacks onto similar items first, then into empty slots; answers what did not fit. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i].clone();
            int left = item.getAmount();
            for (int slot = 0; slot < storageSize() && left > 0; slot++) {
                ItemStack existing = contents[slot];
                if (existing != null && existing.isSimilar(item)) {
                    int room = existing.getMaxStackSize() - existing.getAmount();
                    int moved = Math.max(0, Math.min(room, left));
                    existing.setAmount(existing.getAmount() + moved);
                    left -= moved;
                }
            }
            for (int slot = 0; slot < storageSize() && left > 0; slot++) {
                if (contents[slot] == null) {
                    ItemStack placed = item.clone();
                    placed.setAmount(Math.min(left, item.getMaxStackSize()));
                    contents[slot] = placed;
                    left -= placed.getAmount();
                }
            }
            if (left > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(left);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    public boolean isEmpty() {
        for (ItemStack item : contents) if (item != null) return false;
        return true;
    }

    public void clear() { java.util.Arrays.fill(contents, null); }

    public void clear(int index) { contents[index] = null; }

    /** Players whose open view shows this inventory. */
    public List<HumanEntity> getViewers() {
        List<HumanEntity> viewers = new ArrayList<>();
        for (Player p : Bukkit.getOnlinePlayers()) {
            InventoryView view = p.getOpenInventory();
            if (view.getTopInventory() == this || view.getBottomInventory() == this) viewers.add(p);
        }
        return viewers;
    }

    @Override public java.util.Iterator<ItemStack> iterator() { return java.util.Arrays.asList(getContents()).iterator(); }
}
