// Stand-in for the Paper server API (stubs/, named in README.md): not the real server, not part of the plug-in.
package org.bukkit.event.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** A player died: drops fall, the items to keep stay in the inventory. */
public class PlayerDeathEvent extends EntityDeathEvent {
    private final List<ItemStack> itemsToKeep = new ArrayList<>();

    public PlayerDeathEvent(Player player, List<ItemStack> drops) { super(player, drops); }

    @Override public Player getEntity() { return (Player) super.getEntity(); }

    public Player getPlayer() { return getEntity(); }

    public List<ItemStack> getItemsToKeep() { return itemsToKeep; }
}
