/*
 * Checks that kills advance an item's level missions and that rejoining rebuilds the player's
 * custom items while keeping their state. leveled gives a new item two mission levels and a final
 * level, hand reads the main hand, killZombie kills a fresh zombie in a single attack, and
 * leveledUp searches every message the player has received. The first test levels an item, renames
 * it, enchants it at an anvil and rejoins. The second test checks that only main-hand player kills
 * count for a player-kill mission.
 */
package com.beltaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beltaza.model.MissionType;
import com.beltaza.model.Weapon;
import com.beltaza.model.WeaponMission;
import com.beltaza.util.ItemKeys;

import java.util.Map;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;

/** Job 21 (WeaponLevelListener): kills advance missions; joining rebuilds items, keeping their state. */
class WeaponLevelListenerTest extends PluginTest {

    /** A new item whose levels 1 and 2 ask for these missions; level 3 is the last. */
    private Weapon leveled(MissionType type, int first, int second) {
        // The first addLevel is level 1 and needs first kills, the second is level 2 and needs
        // second kills, and the third is the final level with no missions.
        Weapon weapon = createItem();
        weapon.addLevel().getMissions().add(new WeaponMission(type, first));
        weapon.addLevel().getMissions().add(new WeaponMission(type, second));
        weapon.addLevel();
        return weapon;
    }

    private ItemStack hand() { return admin.getInventory().getItemInMainHand(); }

    private void killZombie() {
        LivingEntity zombie = server.getWorld().spawnMob("ZOMBIE", new Location(server.getWorld(), 0.5, 64, 2.5));
        // 20 damage is a fresh zombie's full health, so one attack kills it.
        server.attack(admin, zombie, 20);
        assertTrue(zombie.isDead());
    }

    /**
     * All messages are searched, so once a level-up message has arrived this stays true.
     */
    private boolean leveledUp() { return admin.plainMessages().stream().anyMatch(m -> m.contains("LEVEL UP")); }

    @Test
    void secondMobKillLevelsUpAndRejoinBringsTheNewNameKeepingState() {
        Weapon weapon = leveled(MissionType.KILL_MOBS, 2, 5);
        weapon.setCustomDurability(100);
        weapon.getEnchants().put("SHARPNESS", 1);
        weapon.getLevels().get(0).getUnlockedAnvilEnchants().add("SHARPNESS");
        plugin.getWeaponManager().save();
        admin.closeInventory();
        admin.getInventory().setItemInMainHand(build(weapon));

        killZombie();
        assertFalse(leveledUp());
        // One kill of the two required keeps the item at level 1.
        assertTrue(lore(hand()).contains("✦ Item Level: 1"));
        killZombie();
        assertTrue(leveledUp());
        assertTrue(lore(hand()).contains("✦ Item Level: 2"));
        // This third kill counts toward level 2's mission of 5, which shows later as 1/5.
        killZombie();

        // Renamed in the item editor.
        server.dispatchCommand(admin, "beltaza");
        click(admin, "New Item");
        click(admin, "Item Name");
        chat(admin, "<red>Slayer");
        admin.closeInventory();

        // Sharpness III merged at the anvil, and a stack of 3 of another custom item.
        ItemStack merged = server.prepareAnvil(admin, hand(), AnvilDurabilityTest.book(AnvilDurabilityTest.SHARPNESS, 3));
        admin.closeInventory();
        admin.getInventory().setItemInMainHand(merged);
        Weapon gem = plugin.getWeaponManager().create();
        gem.setMaterial("DIAMOND");
        ItemStack stack = build(gem);
        stack.setAmount(3);
        // The stack of 3 checks that the rebuild keeps the stack size.
        admin.getInventory().setItem(1, stack);

        server.quit(admin);
        // Joining again rebuilds the items with the new name while keeping the level, mission
        // progress, durability and enchantments.
        server.join("Admin");
        assertEquals("Slayer", name(hand()));
        assertTrue(lore(hand()).contains("✦ Item Level: 2"));
        assertTrue(lore(hand()).stream().anyMatch(l -> l.startsWith("Mob kills") && l.endsWith(" 1/5")), lore(hand()).toString());
        // Three attacks took durability from 100 to 97.
        assertEquals(97, hand().getItemMeta().getPersistentDataContainer().get(ItemKeys.DURABILITY, PersistentDataType.INTEGER));
        assertEquals(Map.of(AnvilDurabilityTest.SHARPNESS, 3), hand().getEnchantments());
        assertEquals(3, admin.getInventory().getItem(1).getAmount());
    }

    @Test
    void playerKillsCountAsPlayerKillsAndOnlyTheMainHandItemCounts() {
        Weapon weapon = leveled(MissionType.KILL_PLAYERS, 1, 1);
        plugin.getWeaponManager().save();
        admin.closeInventory();
        Player steve = server.join("Steve");

        // Held in the off hand, the item gets nothing from a kill.
        admin.getInventory().setItemInOffHand(build(weapon));
        server.attack(admin, steve, 20);
        // A kill with the item in the off hand leaves it at level 1.
        assertEquals(1, plugin.getWeaponLevelManager().getLevel(admin.getInventory().getItemInOffHand()));

        admin.getInventory().setItemInMainHand(build(weapon));
        // A mob kill is no player kill.
        killZombie();
        // A zombie kill does not count for KILL_PLAYERS.
        assertEquals(1, plugin.getWeaponLevelManager().getLevel(hand()));
        server.attack(admin, steve, 20);
        // The player kill meets the mission count of 1, which raises the item to level 2.
        assertEquals(2, plugin.getWeaponLevelManager().getLevel(hand()));
    }
}
