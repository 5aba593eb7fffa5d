/*
 * Tests the mana pool and the weapon level system on a test server. Each test defines a weapon in
 * the weapon manager and gives it levels with missions. It puts a built copy in the admin's main
 * hand, then attacks a zombie, right-clicks or ticks the server. Every read goes through hand(),
 * so it sees the stack the plug-in last rewrote. Levels are numbered in the order addLevel is
 * called, starting at 1.
 */
package com.beltaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beltaza.model.MissionType;
import com.beltaza.model.Weapon;
import com.beltaza.model.WeaponAbility;
import com.beltaza.model.WeaponLevel;
import com.beltaza.model.WeaponMission;
import com.beltaza.util.ItemKeys;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;

/** Job 20 (ManaManager) and job 21 (WeaponLevelManager: missions, level up, rebuild). */
class ManaAndLevelTest extends PluginTest {

    /**
     * Adds each given ability to a weapon newly created by the weapon manager; with no arguments
     * no ability is added.
     */
    private Weapon weapon(WeaponAbility... abilities) {
        Weapon weapon = plugin.getWeaponManager().create();
        for (WeaponAbility ability : abilities) weapon.addAbility(ability);
        return weapon;
    }

    /**
     * Appends the next level and, when a type is given, one mission of that type and amount; a
     * null type gives a level with no missions, which the tests use as the last, maximum level.
     */
    private static WeaponLevel level(Weapon weapon, MissionType type, double amount) {
        WeaponLevel level = weapon.addLevel();
        if (type != null) level.getMissions().add(new WeaponMission(type, amount));
        return level;
    }

    /**
     * Saves the weapon definitions first, then replaces whatever is in the main hand with a stack
     * built from the weapon as it is now.
     */
    private void hold(Weapon weapon) {
        plugin.getWeaponManager().save();
        admin.getInventory().setItemInMainHand(build(weapon));
    }

    private ItemStack hand() { return admin.getInventory().getItemInMainHand(); }

    private int itemLevel() { return plugin.getWeaponLevelManager().getLevel(hand()); }

    /**
     * Reads the first attack-damage modifier on the held item, so it throws if there is none; the
     * tests expect 7 plus the extra damage in force minus 1.
     */
    private double damageModifier() {
        return hand().getItemMeta().getAttributeModifiers(Attribute.ATTACK_DAMAGE).iterator().next().getAmount();
    }

    private LivingEntity zombie() {
        return server.getWorld().spawnMob("ZOMBIE", new Location(server.getWorld(), 0.5, 64, 3.5));
    }

    private void rightClick() { server.interact(admin, Action.RIGHT_CLICK_AIR, null); }

    private double mana() { return plugin.getManaManager().getMana(admin); }

    @Test
    void abilitiesSpendManaThatRegensEachSecondUpToTheMax() {
        Weapon staff = weapon(WeaponAbility.THUNDER_STRIKE);
        staff.setManaCost(30);
        hold(staff);

        // Spending the cost of 30 from a full pool of 100 leaves 70.
        rightClick();
        assertEquals(70, mana());
        // Regeneration comes once per 20 ticks: after 19 ticks nothing has changed, and the 20th
        // adds 4.
        server.tick(19);
        assertEquals(70, mana());
        server.tick(1);
        assertEquals(74, mana());

        // From 98 one step would give 102, but the pool is capped at 100, and a full pool stays at
        // 100.
        plugin.getManaManager().setMana(admin, 98);
        server.tick(20);
        assertEquals(100, mana());
        server.tick(20);
        assertEquals(100, mana());
    }

    @Test
    void damageAndAbilityUsesLevelTheItemUpWithStatsModelLoreAndUnlocks() {
        Weapon sword = weapon();
        // Level 1 asks for 10 damage. Reaching level 2 unlocks Thunder Strike and Sharpness at the
        // anvil, sets model data 42 and 5 extra damage, and asks for one ability use. Level 3 sets
        // an item model.
        level(sword, MissionType.DEAL_DAMAGE, 10);
        WeaponLevel two = level(sword, MissionType.USE_ABILITY, 1);
        two.getUnlockedAbilities().add(WeaponAbility.THUNDER_STRIKE);
        two.getUnlockedAnvilEnchants().add("SHARPNESS");
        two.setCustomModelData(42);
        two.setLevelExtraDamage(5.0);
        level(sword, null, 0).setItemModel("beltaza:blade_max");
        hold(sword);
        LivingEntity zombie = zombie();

        server.attack(admin, zombie, 6);
        assertTrue(lore(hand()).contains("Damage dealt: [██████░░░░] 6/10"), lore(hand()).toString());
        assertTrue(lore(hand()).contains("✖ Thunder Strike (Lvl 2)"));
        rightClick(); // Thunder Strike is still locked
        assertEquals(0, server.getWorld().lightningStrikes.size());

        // The hits add up to 6 + 6 = 12, which passes 10, so the item goes to level 2.
        server.attack(admin, zombie, 6);
        assertEquals(2, itemLevel());
        assertEquals(List.of("⬆ LEVEL UP! New Item reached Level 2!", "New abilities unlocked!",
                "New enchants can now be applied at the anvil!"), admin.plainMessages());
        assertEquals(42, hand().getItemMeta().getCustomModelData());
        // 7 plus level 2's 5 extra damage minus 1 gives 11.
        assertEquals(7 + 5 - 1, damageModifier());
        List<String> lore = lore(hand());
        assertTrue(lore.containsAll(List.of("✦ Item Level: 2", "Ability uses: [░░░░░░░░░░] 0/1",
                "✔ Thunder Strike (Lvl 2)", "✔ Sharpness (Lvl 2)")), lore.toString());

        rightClick(); // the strike is an ability use
        assertEquals(1, server.getWorld().lightningStrikes.size());
        // The single use completes level 2's mission, and level 3, having no mission, is the
        // maximum.
        assertEquals(3, itemLevel());
        assertEquals("beltaza:blade_max", hand().getItemMeta().getItemModel().toString());
        assertTrue(lore(hand()).contains("✔ Maximum level reached!"));
    }

    @Test
    void joiningRebuildsItemsFromTheLatestDefinitionKeepingLevelProgressAndDurability() {
        Weapon sword = weapon();
        sword.setCustomDurability(10);
        level(sword, MissionType.DEAL_DAMAGE, 2);
        level(sword, MissionType.DEAL_DAMAGE, 10);
        hold(sword);
        LivingEntity zombie = zombie();
        // The first hit of 2 already reaches level 2, so only the second hit's 3 counts toward the
        // 10 that level 2 asks for.
        server.attack(admin, zombie, 2);
        server.attack(admin, zombie, 3);
        int damage = ((Damageable) hand().getItemMeta()).getDamage();

        // Only the definition changes; the held stack is rebuilt when the player joins again.
        sword.setDisplayName("<gold>Renamed");
        plugin.getWeaponManager().save();
        server.quit(admin);
        admin = server.join("Admin");

        assertEquals("Renamed", name(hand()));
        assertEquals(2, itemLevel());
        assertTrue(lore(hand()).contains("Damage dealt: [███░░░░░░░] 3/10"), lore(hand()).toString());
        // Each of the two hits took one point from the custom durability of 10, leaving 8.
        assertEquals(8, hand().getItemMeta().getPersistentDataContainer().get(ItemKeys.DURABILITY, PersistentDataType.INTEGER));
        assertEquals(damage, ((Damageable) hand().getItemMeta()).getDamage());
    }

    @Test
    void missionsCountOnlyTheCurrentLevelsTypesAndNeedAllOfThem() {
        Weapon spear = weapon(WeaponAbility.DASH_SHOCKWAVE);
        spear.setAbilityCooldown(0);
        // Level 1 asks for both 5 damage and one ability use.
        WeaponLevel one = level(spear, MissionType.DEAL_DAMAGE, 5);
        one.getMissions().add(new WeaponMission(MissionType.USE_ABILITY, 1));
        level(spear, MissionType.KILL_MOBS, 1);
        hold(spear);
        LivingEntity zombie = zombie();

        // The use fills one mission, but the level stays at 1 until every mission of the level is
        // done.
        rightClick();
        assertEquals(1, itemLevel());
        assertTrue(lore(hand()).containsAll(List.of("Damage dealt: [░░░░░░░░░░] 0/5",
                "Ability uses: [██████████] 1/1")), lore(hand()).toString());

        server.attack(admin, zombie, 8);
        assertEquals(2, itemLevel());
        // Level 2 asks for no damage, so none is stored, and the overshoot of level 1 is gone.
        server.attack(admin, zombie, 4);
        assertTrue(plugin.getWeaponLevelManager().getProgress(hand()).isEmpty());
        assertTrue(lore(hand()).contains("Mob kills: [░░░░░░░░░░] 0/1"));
    }

    @Test
    void levelOverridesComeFromTheHighestReachedLevel() {
        Weapon sword = weapon();
        sword.setExtraDamage(2);
        level(sword, MissionType.DEAL_DAMAGE, 1);
        WeaponLevel two = level(sword, MissionType.DEAL_DAMAGE, 1);
        // Level 2 gives a 100% crit chance and an item model; level 3 only sets extra damage to 3.
        two.setLevelCritChance(100.0);
        two.setItemModel("beltaza:two");
        two.setCustomModelData(7); // the item model wins
        level(sword, null, 0).setLevelExtraDamage(3.0);
        hold(sword);
        LivingEntity zombie = zombie();

        // This hit is made at level 1, where there is no crit, so the damage stays 4; it completes
        // level 1.
        assertEquals(4, server.attack(admin, zombie, 4).getDamage());
        assertEquals(2, itemLevel());
        assertEquals("beltaza:two", hand().getItemMeta().getItemModel().toString());
        assertFalse(hand().getItemMeta().hasCustomModelData());
        // Neither level 1 nor level 2 sets extra damage, so the weapon's 2 is used: 7 + 2 - 1 = 8.
        assertEquals(7 + 2 - 1, damageModifier());

        // At level 2 the certain crit turns 4 into 6.
        assertEquals(6, server.attack(admin, zombie, 4).getDamage());
        assertEquals(3, itemLevel());
        assertEquals(6, server.attack(admin, zombie, 4).getDamage()); // crit kept from level 2
        assertEquals("beltaza:two", hand().getItemMeta().getItemModel().toString());
        // Level 3's 3 replaces the weapon's 2 rather than adding to it: 7 + 3 - 1 = 9.
        assertEquals(7 + 3 - 1, damageModifier());
    }
}
