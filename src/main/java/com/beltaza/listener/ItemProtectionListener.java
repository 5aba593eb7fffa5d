package com.beltaza.listener;

import com.beltaza.BeltaZa;
import com.beltaza.model.Weapon;

import java.util.Iterator;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Acts on the protection flags of {@link Weapon}: fire immunity and explosion immunity for dropped
 * items, keep-on-death for items a player carries.
 */
public class ItemProtectionListener implements Listener {

    private final BeltaZa plugin;

    public ItemProtectionListener(BeltaZa plugin) {
        this.plugin = plugin;
    }

    /** The weapon of a dropped item, or null for anything that is not a dropped custom item. */
    private Weapon weaponOf(Entity entity) {
        if (!(entity instanceof Item item)) return null;
        return plugin.getWeaponManager().getWeaponFromItem(item.getItemStack());
    }

    @EventHandler
    public void onItemDamage(EntityDamageEvent event) {
        Weapon weapon = weaponOf(event.getEntity());
        if (weapon == null) return;

        DamageCause cause = event.getCause();
        boolean fire = cause == DamageCause.FIRE || cause == DamageCause.FIRE_TICK || cause == DamageCause.LAVA;
        boolean explosion = cause == DamageCause.BLOCK_EXPLOSION || cause == DamageCause.ENTITY_EXPLOSION;
        if ((fire && weapon.isFireImmune()) || (explosion && weapon.isExplosionImmune())) {
            event.setCancelled(true);
        }
    }

    /** A fire-immune item is never set alight, so it does not burn after leaving fire or lava. */
    @EventHandler
    public void onItemCombust(EntityCombustEvent event) {
        Weapon weapon = weaponOf(event.getEntity());
        if (weapon != null && weapon.isFireImmune()) event.setCancelled(true);
    }

    /**
     * Keep-on-death items are moved from the drops to the items the server leaves in the
     * inventory, so they stay with the player through respawn.
     */
    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        Iterator<ItemStack> drops = event.getDrops().iterator();
        while (drops.hasNext()) {
            ItemStack drop = drops.next();
            Weapon weapon = plugin.getWeaponManager().getWeaponFromItem(drop);
            if (weapon == null || !weapon.isKeepOnDeath()) continue;
            drops.remove();
            event.getItemsToKeep().add(drop);
        }
    }
}
