/*
 * Builds real items that each carry one ability, puts them in the admin's hand or armor slots, and
 * drives attacks, bow shots and damage through the test server. The results are read from health,
 * potion effects, event damage, cancellation and action bars. Expected numbers are worked from the
 * settings in the test or from defaults the assertions show, such as a 20 block minimum and 5% a
 * block for Sniper Shot and a health threshold of 4 for Iron Will.
 */
package com.beltaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beltaza.model.Weapon;
import com.beltaza.model.WeaponAbility;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** Job 16: Armor Cleave, Sniper Shot, Iron Will, Dodge (AdvancedAbilitiesListener). */
class AdvancedAbilitiesTest extends PluginTest {

    /** A saved item of the given material with one ability, built by the plug-in. */
    private ItemStack item(String material, WeaponAbility ability, java.util.function.Consumer<Weapon> setup) {
        Weapon weapon = plugin.getWeaponManager().create();
        weapon.setMaterial(material);
        weapon.addAbility(ability);
        // Setup runs after the ability is added, so it may move it, as the level unlock case does.
        setup.accept(weapon);
        plugin.getWeaponManager().save();
        return build(weapon);
    }

    private LivingEntity zombie(Location at) { return server.getWorld().spawnMob("ZOMBIE", at); }

    /**
     * The zombie is spawned the given number of blocks along +Z from the admin's eyes.
     */
    private LivingEntity zombieAhead(double blocks) { return zombie(admin.getEyeLocation().add(0, 0, blocks)); }

    /**
     * Armor penetration is fixed at 50, so a cleave adds half the hit as damage.
     */
    private ItemStack cleaver(double chance, List<String> effects) {
        return item("DIAMOND_SWORD", WeaponAbility.ARMOR_CLEAVE, w -> {
            w.setArmorCleaveChance(chance);
            w.setArmorCleaveArmorPenetration(50);
            w.setArmorCleaveEffects(effects);
        });
    }

    @Test
    void cleaveSniperIronWillAndDodgeAct() {
        admin.getInventory().setItemInMainHand(cleaver(100, List.of("SLOWNESS:3:4")));
        LivingEntity zombie = zombieAhead(3);
        server.attack(admin, zombie, 6);
        assertEquals(20 - 6 - 3, zombie.getHealth()); // 50% of the hit as extra damage
        PotionEffect slowness = zombie.getPotionEffect(PotionEffectType.SLOWNESS);
        // "SLOWNESS:3:4" becomes amplifier 2, level minus one, and 80 ticks for 4 seconds.
        assertEquals(2, slowness.getAmplifier());
        assertEquals(80, slowness.getDuration());

        admin.getInventory().setItemInMainHand(item("BOW", WeaponAbility.SNIPER_SHOT, w -> {}));
        // 30 blocks: 10 past the 20-block minimum at 5% a block
        assertEquals(15, server.shoot(admin, zombieAhead(30), 10).getDamage(), 1e-9);
        assertTrue(admin.lastActionBar().startsWith("✦ Sniper Shot! +5"), admin.lastActionBar());

        admin.getInventory().setChestplate(item("DIAMOND_CHESTPLATE", WeaponAbility.IRON_WILL, w -> {}));
        // 16 damage leaves 4 health, the threshold, so Iron Will gives its configured effects:
        // absorption amplifier 1 and 200 ticks, 10 seconds, of speed.
        server.damage(admin, zombie, DamageCause.ENTITY_ATTACK, 16);
        assertEquals(1, admin.getPotionEffect(PotionEffectType.ABSORPTION).getAmplifier());
        assertEquals(200, admin.getPotionEffect(PotionEffectType.SPEED).getDuration());

        admin.getInventory().setBoots(item("DIAMOND_BOOTS", WeaponAbility.DODGE, w -> w.setDodgeChance(100)));
        // A dodge chance of 100 cancels every hit, so health stays at 4.
        assertTrue(server.damage(admin, zombie, DamageCause.ENTITY_ATTACK, 2).isCancelled());
        assertEquals(4, admin.getHealth());
    }

    @Test
    void armorCleaveNeedsItsRollAndSkipsMalformedEffects() {
        LivingEntity zombie = zombieAhead(3);
        // With chance 0 the hit does its 4 and nothing more, leaving 16.
        admin.getInventory().setItemInMainHand(cleaver(0, List.of("SLOWNESS:3:4")));
        server.attack(admin, zombie, 4);
        assertEquals(16, zombie.getHealth());
        assertTrue(zombie.getActivePotionEffects().isEmpty());

        admin.getInventory().setItemInMainHand(
                cleaver(100, List.of("SLOWNESS", "NOPE:1:2", "SPEED:x:2", "WEAKNESS:0:2")));
        server.attack(admin, zombie, 4);
        // The zombie at 16 loses the hit of 4 plus a cleave of 2.
        assertEquals(16 - 4 - 2, zombie.getHealth());
        assertEquals(1, zombie.getActivePotionEffects().size());
        assertEquals(0, zombie.getPotionEffect(PotionEffectType.WEAKNESS).getAmplifier());
        assertEquals(40, zombie.getPotionEffect(PotionEffectType.WEAKNESS).getDuration());
    }

    @Test
    void sniperBonusStartsPastTheMinimumDistance() {
        admin.getInventory().setItemInMainHand(item("BOW", WeaponAbility.SNIPER_SHOT, w -> {}));
        // At exactly 20 blocks there is no bonus and no action bar message; at 21 one block past
        // gives +5%, so 10.5.
        assertEquals(10, server.shoot(admin, zombieAhead(20), 10).getDamage(), 1e-9);
        assertNull(admin.lastActionBar());
        assertEquals(10.5, server.shoot(admin, zombieAhead(21), 10).getDamage(), 1e-9);

        // Unlocked by the item's Level rather than the item itself.
        admin.getInventory().setItemInMainHand(item("BOW", WeaponAbility.SNIPER_SHOT, w -> {
            w.getAbilities().clear();
            // With the ability moved from the base to level 1, the built item still has it.
            w.addLevel().getUnlockedAbilities().add(WeaponAbility.SNIPER_SHOT);
        }));
        assertEquals(10.5, server.shoot(admin, zombieAhead(21), 10).getDamage(), 1e-9);
    }

    @Test
    void dodgeCancelsTheHitAndWithItTheAttackersAbilities() {
        Player bob = server.join("Bob");
        bob.getInventory().setItemInMainHand(cleaver(100, List.of("SLOWNESS:3:4")));
        ItemStack boots = item("DIAMOND_BOOTS", WeaponAbility.DODGE, w -> w.setDodgeChance(0));
        admin.getInventory().setBoots(boots);
        assertFalse(server.attack(bob, admin, 2).isCancelled());
        // With dodge at 0 the hit lands and cleaves: 2 plus 1 off 20.
        assertEquals(20 - 2 - 1, admin.getHealth());

        // Only the stored definition changes; the boots already worn follow it without rebuilding.
        plugin.getWeaponManager().getWeaponFromItem(boots).setDodgeChance(100);
        // The slowness from the first hit is removed, so the empty effect list shows the dodged
        // hit applied none.
        admin.removePotionEffect(PotionEffectType.SLOWNESS);
        assertTrue(server.attack(bob, admin, 2).isCancelled());
        assertEquals(17, admin.getHealth());
        assertTrue(admin.getActivePotionEffects().isEmpty());
    }

    @Test
    void ironWillFiresAtItsThresholdOncePerCooldown() {
        admin.getInventory().setHelmet(item("DIAMOND_HELMET", WeaponAbility.IRON_WILL, w -> {}));
        // Fall damage also counts: 5 left stays above the threshold of 4.
        server.damage(admin, DamageCause.FALL, 15); // 5 left: above the threshold of 4
        assertTrue(admin.getActivePotionEffects().isEmpty());

        server.damage(admin, DamageCause.FALL, 1); // 4 left
        assertEquals(2, admin.getActivePotionEffects().size());

        admin.removePotionEffect(PotionEffectType.ABSORPTION);
        admin.removePotionEffect(PotionEffectType.SPEED);
        // The effects were removed by hand, and the cooldown keeps them from coming back.
        server.damage(admin, DamageCause.FALL, 1); // cooling down
        assertTrue(admin.getActivePotionEffects().isEmpty());
    }
}
