/*
 * Cancels every item-damage event for an item that resolves to a weapon with a non-null custom
 * durability setting, so vanilla durability loss from these events never reaches it; all other
 * items are left alone.
 */
package com.beltaza.listener;

import com.beltaza.BeltaZa;
import com.beltaza.model.Weapon;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemDamageEvent;

/** Cancels vanilla durability loss for weapons that use a custom durability. */
public class DurabilityListener implements Listener {

    private final BeltaZa plugin;

    public DurabilityListener(BeltaZa plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onItemDamage(PlayerItemDamageEvent event) {
        Weapon weapon = plugin.getWeaponManager().getWeaponFromItem(event.getItem());
        if (weapon == null || weapon.getCustomDurability() == null) return;
        event.setCancelled(true);
    }
}
