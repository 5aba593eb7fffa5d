/*
 * Rechecks each anvil preview whose left item resolves to a weapon with anvil restriction enabled.
 * If the right item carries any enchantment, stored on a book or applied, that is not in the
 * weapon's effective unlocked set for the base item, the result is cleared. Otherwise enchantment
 * levels on the proposed result above the unlocked maximum are lowered or removed, and viewers get
 * an action bar notice. Both checks pass the base item to the weapon level manager, so they follow
 * that item's current Level.
 */
package com.beltaza.listener;

import com.beltaza.BeltaZa;
import com.beltaza.model.Weapon;

import java.util.Map;
import java.util.Set;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Restricts anvils for weapons whose {@link Weapon#isAnvilRestrictionEnabled} is on: only
 * enchantments unlocked through a Level can be merged in, capped at their unlocked maximum level.
 */
public class AnvilLevelListener implements Listener {

    private final BeltaZa plugin;

    public AnvilLevelListener(BeltaZa plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPrepareAnvil(PrepareAnvilEvent event) {
        ItemStack base = event.getInventory().getItem(0);
        Weapon weapon = plugin.getWeaponManager().getWeaponFromItem(base);
        if (weapon == null || !weapon.isAnvilRestrictionEnabled()) return;

        ItemStack second = event.getInventory().getItem(1);
        if (second == null || second.getType().isAir() || !second.hasItemMeta()) return;

        ItemMeta secondMeta = second.getItemMeta();
        Map<Enchantment, Integer> incoming;
        // Enchanted books keep their enchantments as stored ones rather than applied ones, so both
        // forms are read.
        if (secondMeta instanceof EnchantmentStorageMeta esm) {
            incoming = esm.getStoredEnchants();
        } else {
            incoming = secondMeta.getEnchants();
        }
        if (incoming.isEmpty()) return;

        Set<String> unlocked = plugin.getWeaponLevelManager().effectiveAnvilEnchants(weapon, base);
        for (Enchantment ench : incoming.keySet()) {
            // Compares the key's path in upper case, so minecraft:sharpness is looked up as
            // SHARPNESS; a single enchantment that is not unlocked clears the whole result.
            if (!unlocked.contains(ench.getKey().getKey().toUpperCase())) {
                event.setResult(null);
                return;
            }
        }

        // Cap merged enchant levels by the weapon's Level design.
        ItemStack result = event.getResult();
        if (result == null || !result.hasItemMeta()) return;
        ItemMeta resultMeta = result.getItemMeta();
        Map<Enchantment, Integer> resultEnchants = resultMeta.getEnchants();
        boolean capped = false;
        // Checks every enchantment on the result, including ones the base item already had: a cap
        // of 3 turns level 5 into level 3, and a cap of 0 removes the enchantment.
        for (Map.Entry<Enchantment, Integer> entry : resultEnchants.entrySet()) {
            Enchantment ench = entry.getKey();
            int cap = plugin.getWeaponLevelManager().effectiveAnvilEnchantMaxLevel(weapon, base, ench);
            if (entry.getValue() > cap) {
                resultMeta.removeEnchant(ench);
                if (cap > 0) resultMeta.addEnchant(ench, cap, true);
                capped = true;
            }
        }
        if (capped) {
            // getItemMeta returns a copy, so the edited meta has to be written back and the result
            // set again.
            result.setItemMeta(resultMeta);
            event.setResult(result);
            for (HumanEntity viewer : event.getViewers()) {
                viewer.sendActionBar(MiniMessage.miniMessage().deserialize(
                        "<yellow>\u26a0 This item has a capped maximum level for this enchant at its current Level."));
            }
        }
    }
}
