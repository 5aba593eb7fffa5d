package com.beltaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beltaza.model.Weapon;
import com.beltaza.model.WeaponAbility;
import com.beltaza.util.ItemKeys;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.bukkit.event.block.Action;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** Job 17: TunnelerListener switches modes with the off-hand key, keeps Haste V in HASTE mode and mines 3x3. */
class TunnelerTest extends PluginTest {

    private World world() { return server.getWorld(); }

    /** The admin holds a new diamond pickaxe with the Tunneler. */
    private void holdTunneler() {
        Weapon weapon = createItem();
        weapon.setMaterial("DIAMOND_PICKAXE");
        weapon.addAbility(WeaponAbility.TUNNELER_3X3);
        plugin.getWeaponManager().save();
        admin.closeInventory();
        admin.getInventory().setItemInMainHand(build(weapon));
    }

    private String storedMode() {
        return admin.getInventory().getItemInMainHand().getItemMeta().getPersistentDataContainer()
                .get(ItemKeys.TUNNELER_MODE, PersistentDataType.STRING);
    }

    /** The off-hand (swap hands) key. */
    private void switchMode() {
        server.swapHands(admin);
    }

    /** Stone at the given offsets from the block (0, 64, 3), which the admin faces. */
    private void stone(int[][] offsets) {
        for (int[] o : offsets) world().getBlockAt(o[0], 64 + o[1], 3 + o[2]).setType(Material.STONE);
    }

    private Material at(int x, int y, int z) { return world().getBlockAt(x, y, z).getType(); }

    @Test
    void offHandKeySwitchesModeAndHasteModeGivesHasteV() {
        holdTunneler();
        // Sneak + right-click leaves the mode unset (HASTE).
        server.sneak(admin, true);
        server.interact(admin, Action.RIGHT_CLICK_AIR, null);
        server.sneak(admin, false);
        assertNull(storedMode());

        server.tick(20);
        PotionEffect haste = admin.getPotionEffect(PotionEffectType.HASTE);
        assertEquals(4, haste.getAmplifier());

        switchMode();
        // The swap is cancelled: the pickaxe stays in the main hand, the off hand stays empty.
        assertEquals(Material.DIAMOND_PICKAXE, admin.getInventory().getItemInMainHand().getType());
        assertTrue(admin.getInventory().getItemInOffHand().getType().isAir());
        assertEquals("AREA_3X3", storedMode());
        assertTrue(admin.lastActionBar().contains("3x3 Mining"));
        admin.removePotionEffect(PotionEffectType.HASTE);
        server.tick(20);
        assertFalse(admin.hasPotionEffect(PotionEffectType.HASTE), "no haste in 3x3 mode");

        switchMode();
        assertEquals("HASTE", storedMode());
        assertTrue(admin.lastActionBar().contains("Haste V"));
    }

    @Test
    void areaModeClearsTheThreeByThreeAroundTheBrokenBlockButNotBedrock() {
        holdTunneler();
        // A 5 wide, 3 high stone wall across the view (the admin faces +Z), bedrock at one corner.
        for (int x = -2; x <= 2; x++) for (int y = -1; y <= 1; y++) stone(new int[][] {{x, y, 0}});
        world().getBlockAt(1, 65, 3).setType(Material.BEDROCK);

        // In HASTE mode only the broken block goes.
        server.breakBlock(admin, world().getBlockAt(0, 64, 3));
        assertEquals(Material.STONE, at(-1, 64, 3));
        world().getBlockAt(0, 64, 3).setType(Material.STONE);

        switchMode();
        server.breakBlock(admin, world().getBlockAt(0, 64, 3));
        for (int x = -1; x <= 1; x++) for (int y = 63; y <= 65; y++) {
            assertEquals(x == 1 && y == 65 ? Material.BEDROCK : Material.AIR, at(x, y, 3), x + "," + y);
        }
        assertEquals(Material.STONE, at(2, 64, 3));
        assertEquals(Material.STONE, at(-2, 64, 3));
        // The HASTE-mode block, the middle and the 7 stones around it dropped.
        assertEquals(9, world().getEntities().stream().filter(Item.class::isInstance).count());
    }

    @Test
    void theAreaLiesInThePlaneThePlayerFaces() {
        holdTunneler();
        switchMode();

        // Facing +X (yaw -90): the vertical plane along Z.
        admin.teleport(new Location(world(), 0.5, 64, 0.5, -90, 0));
        stone(new int[][] {{0, 0, 0}, {0, 0, -1}, {0, 0, 1}, {1, 0, 0}, {-1, 0, 0}});
        server.breakBlock(admin, world().getBlockAt(0, 64, 3));
        assertEquals(Material.AIR, at(0, 64, 2));
        assertEquals(Material.AIR, at(0, 64, 4));
        assertEquals(Material.STONE, at(1, 64, 3));
        assertEquals(Material.STONE, at(-1, 64, 3));

        // Looking straight down: the horizontal plane.
        admin.teleport(new Location(world(), 0.5, 64, 0.5, 0, 90));
        stone(new int[][] {{0, 0, 0}, {1, 0, 1}, {-1, 0, -1}, {0, 1, 0}});
        server.breakBlock(admin, world().getBlockAt(0, 64, 3));
        assertEquals(Material.AIR, at(1, 64, 4));
        assertEquals(Material.AIR, at(-1, 64, 2));
        assertEquals(Material.AIR, at(1, 64, 3));
        assertEquals(Material.STONE, at(0, 65, 3));
    }
}
