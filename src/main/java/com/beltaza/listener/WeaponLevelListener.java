package com.beltaza.listener;

import com.beltaza.BeltaZa;
import com.beltaza.model.MissionType;
import com.beltaza.model.Weapon;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Reports kills to the held item's missions and brings custom items in a joining player's
 * inventory up to date with their latest definition.
 */
public class WeaponLevelListener implements Listener {

    private final BeltaZa plugin;

    public WeaponLevelListener(BeltaZa plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onKill(EntityDeathEvent event) {
        Player killer = event.getEntity().getKiller();
        if (killer == null) return;
        // Only the main-hand item counts the kill; addProgress ignores items that are not custom.
        Weapon weapon = plugin.getWeaponManager().getWeaponFromItem(killer.getInventory().getItemInMainHand());
        MissionType type = event.getEntity() instanceof Player ? MissionType.KILL_PLAYERS : MissionType.KILL_MOBS;
        plugin.getWeaponLevelManager().addProgress(killer, weapon, type, 1.0);
    }

    /**
     * Items are rebuilt from their current definition, so edits made since they were built reach
     * them, while level, mission progress and durability carry over, and so do the stack size and
     * enchantments added at the anvil. Armor and off-hand slots are part of getContents and are
     * rebuilt too.
     */
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        PlayerInventory inventory = event.getPlayer().getInventory();
        ItemStack[] contents = inventory.getContents();
        for (int slot = 0; slot < contents.length; slot++) {
            Weapon weapon = plugin.getWeaponManager().getWeaponFromItem(contents[slot]);
            if (weapon == null) continue;
            ItemStack rebuilt = plugin.getWeaponLevelManager().rebuildPreservingState(weapon, contents[slot]);
            rebuilt.setAmount(contents[slot].getAmount());
            // An old enchantment stays unless the definition gives it at that level or higher; the
            // level may pass the vanilla maximum, as a capped anvil result may.
            ItemMeta meta = rebuilt.getItemMeta();
            contents[slot].getEnchantments().forEach((enchantment, level) -> {
                if (meta.getEnchantLevel(enchantment) < level) meta.addEnchant(enchantment, level, true);
            });
            rebuilt.setItemMeta(meta);
            inventory.setItem(slot, rebuilt);
        }
    }
}
