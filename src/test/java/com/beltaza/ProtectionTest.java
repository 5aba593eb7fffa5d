/*
 * Checks the item protection listener by damaging items on the ground and killing a player who
 * carries protected items. The helper weapon builds a stored item with the three protection flags,
 * and drop places a stack built from it as an item entity. The first test sends fire and explosion
 * damage at three items that differ only in their flags. The second test kills the player and then
 * checks which stack stays in the inventory and which one lands in the world.
 */
package com.beltaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beltaza.model.Weapon;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.entity.Item;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Job 24: ItemProtectionListener acts on the fire, explosion and keep-on-death flags. */
class ProtectionTest extends PluginTest {

    /**
     * The weapon manager is saved after the flags are set, so that stacks built from this weapon,
     * and later lookups of them, see the same settings.
     */
    private Weapon weapon(boolean fire, boolean explosion, boolean keep) {
        Weapon weapon = createItem();
        weapon.setFireImmune(fire);
        weapon.setExplosionImmune(explosion);
        weapon.setKeepOnDeath(keep);
        plugin.getWeaponManager().save();
        return weapon;
    }

    private Item drop(Weapon weapon) {
        // Every drop lands at the same spot, (5, 64, 5), so each test compares items under
        // identical conditions.
        return server.getWorld().dropItem(new Location(server.getWorld(), 5, 64, 5), build(weapon));
    }

    @Test
    void fireImmuneItemSurvivesFireAndExplosionImmuneSurvivesExplosions() {
        Weapon fireProof = weapon(true, false, false);
        Weapon blastProof = weapon(false, true, false);
        Weapon plain = weapon(false, false, false);

        // Fire: lava and burning on (FIRE_TICK) spare only the fire-immune item, which never catches fire.
        Item a = drop(fireProof), b = drop(blastProof), c = drop(plain);
        // Each item takes 4 lava damage, which destroys any item without fire protection, so the
        // blast-proof and plain items die here.
        for (Item item : List.of(a, b, c)) server.damage(item, DamageCause.LAVA, 4);
        server.damage(a, DamageCause.FIRE_TICK, 1);
        assertTrue(a.isValid());
        // Zero fire ticks after a FIRE_TICK hit shows that the item was never set burning at all,
        // not merely spared from damage.
        assertEquals(0, a.getFireTicks());
        assertTrue(b.isDead());
        assertTrue(c.isDead());

        // Explosions, by a block or an entity, spare only the explosion-immune item.
        a = drop(fireProof); b = drop(blastProof); c = drop(plain);
        for (Item item : List.of(a, b, c)) server.damage(item, DamageCause.ENTITY_EXPLOSION, 10);
        server.damage(b, DamageCause.BLOCK_EXPLOSION, 10);
        // Fire immunity gives no explosion protection, so the fire-proof item dies like the plain
        // one.
        assertTrue(a.isDead());
        assertTrue(b.isValid());
        assertTrue(c.isDead());
    }

    @Test
    void playerWhoDiesKeepsKeepOnDeathItemAndDropsTheOther() {
        Weapon kept = weapon(false, false, true);
        // This weapon has both immunity flags but not keep-on-death, which shows that the immunity
        // flags alone do not keep an item through death.
        Weapon lost = weapon(true, true, false);
        admin.closeInventory();
        admin.getInventory().addItem(build(kept), build(lost));

        // 100 fall damage is more than a player's full health, so the death handling runs.
        server.damage(admin, DamageCause.FALL, 100);

        List<ItemStack> left = Arrays.stream(admin.getInventory().getContents())
                .filter(Objects::nonNull).toList();
        // Exactly one stack must survive: the kept item stays and the lost one leaves.
        assertEquals(1, left.size());
        assertEquals(kept, plugin.getWeaponManager().getWeaponFromItem(left.get(0)));
        List<Item> dropped = server.getWorld().getEntities().stream()
                .filter(Item.class::isInstance).map(Item.class::cast).toList();
        // Exactly one item entity must be in the world, so the kept item was not dropped as well
        // as kept.
        assertEquals(1, dropped.size());
        assertEquals(lost, plugin.getWeaponManager().getWeaponFromItem(dropped.get(0).getItemStack()));
        // The player is expected to be alive again once the death has been handled.
        assertFalse(admin.isDead());
    }
}
