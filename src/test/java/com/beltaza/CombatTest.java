/*
 * Checks the combat side of built weapons: on-hit abilities, crits, custom durability, level and
 * mana requirements, per-item ability cooldowns, explosive charge, dash and bow shots. Each test
 * gives a Weapon from the manager its abilities and settings, then holds it, which saves first and
 * then builds into the admin's main hand. It spawns zombies around the admin at 0, 0 and triggers
 * the server's attack, interact, shoot and tick calls. It checks health, potion effects, lightning
 * count, action-bar text and the durability stored in the item's persistent data. Several tests
 * change weapon settings after holding it and expect later hits to follow them.
 */
package com.beltaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beltaza.model.Weapon;
import com.beltaza.model.WeaponAbility;
import com.beltaza.util.ItemKeys;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** Job 15 (WeaponAbilitiesListener) and issue 4 (CooldownManager). */
class CombatTest extends PluginTest {

    /**
     * Expected cooldown text. Five seconds matches the 100-tick item cooldown seen later, at 20
     * ticks a second.
     */
    private static final String COOLDOWN = "Ability is on cooldown! Remaining: 5s";

    private Weapon weapon(WeaponAbility... abilities) {
        Weapon weapon = plugin.getWeaponManager().create();
        for (WeaponAbility ability : abilities) weapon.addAbility(ability);
        return weapon;
    }

    /** Saves the item's definition and puts the built item into the admin's main hand. */
    private void hold(Weapon weapon) {
        plugin.getWeaponManager().save();
        admin.getInventory().setItemInMainHand(build(weapon));
    }

    /** A zombie on the block x, z of the ground level (the admin stands at 0, 0 looking +z). */
    private LivingEntity zombie(int x, int z) {
        return server.getWorld().spawnMob("ZOMBIE", new Location(server.getWorld(), x + 0.5, 64, z + 0.5));
    }

    /**
     * A right click into the air, with no block clicked, triggers the active ability.
     */
    private void rightClick() { server.interact(admin, Action.RIGHT_CLICK_AIR, null); }

    /**
     * Counts the lightning strikes recorded by the test world, one per thunder strike.
     */
    private int strikes() { return server.getWorld().lightningStrikes.size(); }

    /**
     * The custom durability counter from the held item's persistent data; null when the weapon has
     * no custom durability.
     */
    private Integer durability() {
        return admin.getInventory().getItemInMainHand().getItemMeta().getPersistentDataContainer()
                .get(ItemKeys.DURABILITY, PersistentDataType.INTEGER);
    }

    @Test
    void hitCritsFiresOnHitAbilitiesAndWearsTheItemUntilItBreaks() {
        Weapon sword = weapon(WeaponAbility.VAMPIRISM, WeaponAbility.THUNDER_STRIKE, WeaponAbility.ECLIPSE);
        // A crit chance of 100 makes every hit crit.
        sword.setCritChance(100);
        // Two points of custom durability, so the second hit destroys the item.
        sword.setCustomDurability(2);
        hold(sword);
        // Health starts at 10 so the vampirism heal is not hidden by the maximum of 20.
        admin.setHealth(10);
        LivingEntity zombie = zombie(0, 3);

        // The crit turns a base hit of 4 into 6, a factor of 1.5.
        assertEquals(6, server.attack(admin, zombie, 4).getDamage());
        assertEquals(20 - 6 - 6, zombie.getHealth()); // the crit hit and the thunder
        assertEquals(1, strikes());
        // Vampirism heals 20% of the zombie's 20 health: 10 + 4 = 14.
        assertEquals(14, admin.getHealth()); // 20% of the zombie's 20 health
        // Eclipse applies Slowness I (amplifier 0), 80 ticks of Darkness and 60 ticks of
        // Blindness.
        assertEquals(0, zombie.getPotionEffect(PotionEffectType.SLOWNESS).getAmplifier());
        assertEquals(80, zombie.getPotionEffect(PotionEffectType.DARKNESS).getDuration());
        assertEquals(60, zombie.getPotionEffect(PotionEffectType.BLINDNESS).getDuration());
        // The hit lowered the counter from 2 to 1.
        assertEquals(1, durability());

        server.attack(admin, zombie, 1);
        // The second hit takes the counter to 0. The item leaves the hand, and the owner is told
        // its name.
        assertEquals(Material.AIR, admin.getInventory().getItemInMainHand().getType());
        assertEquals("Your item New Item has been destroyed!", lastMessage(admin));
    }

    @Test
    void thunderRightClickStrikesOnceThenShowsSecondsLeftUntilThePlayerRejoins() {
        hold(weapon(WeaponAbility.THUNDER_STRIKE));
        LivingEntity zombie = zombie(0, 3);

        // The first click strikes the zombie in view; the second falls in the cooldown and only
        // shows the remaining seconds.
        rightClick();
        rightClick();
        assertEquals(1, strikes());
        assertEquals(20 - 6, zombie.getHealth());
        assertEquals(COOLDOWN, admin.lastActionBar());

        // After quitting and joining again, the admin can strike at once, so the cooldown does not
        // outlive the session.
        server.quit(admin);
        admin = server.join("Admin");
        rightClick();
        assertEquals(2, strikes());
    }

    @Test
    void requiredLevelBlocksHitsAndRightClicksBelowIt() {
        Weapon sword = weapon(WeaponAbility.THUNDER_STRIKE);
        // The admin starts below level 5, so the requirement blocks both hit and ability.
        sword.setLevelRequirement(5);
        hold(sword);
        LivingEntity zombie = zombie(0, 3);
        String tooLow = "You must be at least level 5 to use this item!";

        // The hit event is cancelled, so the zombie keeps its full 20 health.
        assertTrue(server.attack(admin, zombie, 4).isCancelled());
        assertEquals(20, zombie.getHealth());
        assertEquals(tooLow, admin.lastActionBar());
        admin.actionBars.clear();
        rightClick();
        assertEquals(0, strikes());
        assertEquals(tooLow, admin.lastActionBar());

        admin.setLevel(5);
        assertFalse(server.attack(admin, zombie, 4).isCancelled());
        // At level 5 the hit lands: 4 damage plus the 6 of the thunder strike.
        assertEquals(20 - 6 - 4, zombie.getHealth());
    }

    @Test
    void zeroChancesNeverFireAndFixedVampirismHealsUpToMaxHealth() {
        Weapon sword = weapon(WeaponAbility.VAMPIRISM, WeaponAbility.ECLIPSE);
        // With both chances at 0, neither vampirism nor eclipse fires even though the abilities
        // are present.
        sword.setVampirismChance(0);
        sword.setEclipseChance(0);
        hold(sword);
        admin.setHealth(18);
        LivingEntity zombie = zombie(0, 3);

        assertEquals(4, server.attack(admin, zombie, 4).getDamage()); // crit chance 0
        assertEquals(18, admin.getHealth());
        assertTrue(zombie.getActivePotionEffects().isEmpty());

        sword.setVampirismChance(100);
        sword.setVampirismMode(Weapon.VampirismMode.FIXED);
        // A fixed heal of 3 would take 18 to 21, but health stops at the maximum of 20.
        sword.setVampirismFixedAmount(3);
        server.attack(admin, zombie, 4);
        assertEquals(20, admin.getHealth());
    }

    @Test
    void activeAbilityChecksCooldownFirstThenManaAndEachItemCoolsDownAlone() {
        Weapon staff = weapon(WeaponAbility.THUNDER_STRIKE);
        staff.setManaCost(30);
        hold(staff);
        LivingEntity zombie = zombie(0, 3);

        plugin.getManaManager().setMana(admin, 10);
        // Ten mana is below the cost of 30, so nothing fires and the message shows current and
        // maximum mana.
        rightClick();
        assertEquals(0, strikes());
        assertEquals("Not enough mana! (10/100)", admin.lastActionBar());

        plugin.getManaManager().setMana(admin, 100);
        rightClick(); // the failed payment left no cooldown
        assertEquals(1, strikes());
        // A successful cast costs 30: 100 - 30 = 70.
        assertEquals(70, plugin.getManaManager().getMana(admin));
        // The item cooldown of 100 ticks is also set on the held material.
        assertEquals(100, admin.getCooldown(Material.DIAMOND_SWORD));
        rightClick();
        assertEquals(COOLDOWN, admin.lastActionBar());
        // A click blocked by the cooldown costs no mana.
        assertEquals(70, plugin.getManaManager().getMana(admin));

        // While cooling down, the on-hit strike fails without a message.
        admin.actionBars.clear();
        server.attack(admin, zombie, 1);
        assertEquals(1, strikes());
        assertTrue(admin.actionBars.isEmpty());

        Weapon wand = weapon(WeaponAbility.THUNDER_STRIKE);
        // The wand is also a diamond sword, yet it fires while the staff cools down. The cooldown
        // belongs to the item, and a cooldown of 0 lets every click fire: 1 + 2 = 3 strikes.
        wand.setAbilityCooldown(0);
        hold(wand);
        rightClick();
        rightClick();
        assertEquals(3, strikes());
    }

    @Test
    void explosiveChargeCountsHitsThenBlastsASphere() {
        Weapon axe = weapon(WeaponAbility.EXPLOSIVE_CHARGE);
        // The blast fires on the third hit, reaches 3 blocks and deals 5 damage.
        axe.setChargeHitsRequired(3);
        axe.setChargeRadius(3);
        axe.setChargeDamage(5);
        hold(axe);
        LivingEntity target = zombie(0, 3);
        LivingEntity near = zombie(2, 5); // 2.8 blocks from the target
        // The corner zombie's centre is about 4.24 blocks from the target's (3 blocks on x and 3
        // on z), beyond the 3-block radius.
        LivingEntity corner = zombie(3, 6); // in the search box, outside the sphere
        World world = server.getWorld();
        // Fills a 5 by 5 by 5 cube of 125 stone blocks around the target's block; the bedrock
        // below leaves 124 stone.
        for (int x = -2; x <= 2; x++)
            for (int y = 62; y <= 66; y++)
                for (int z = 1; z <= 5; z++) world.getBlockAt(x, y, z).setType(Material.STONE);
        // Bedrock at the target's own block shows that the blast leaves unbreakable blocks in
        // place.
        world.getBlockAt(0, 64, 3).setType(Material.BEDROCK);

        server.attack(admin, target, 1);
        assertEquals("⚡ Ladunek Wybuchowy: 1/3", admin.lastActionBar());
        server.attack(admin, target, 1);
        assertEquals("⚡ Ladunek Wybuchowy: 2/3", admin.lastActionBar());
        server.attack(admin, target, 1);

        // Three hits of 1 plus the blast of 5: 20 - 3 - 5 = 12.
        assertEquals(20 - 3 - 5, target.getHealth());
        assertEquals(20 - 5, near.getHealth());
        assertEquals(20, corner.getHealth());
        assertEquals(Material.BEDROCK, world.getBlockAt(0, 64, 3).getType());
        assertEquals(Material.STONE, world.getBlockAt(2, 66, 5).getType()); // 3.5 blocks out
        int stone = 0;
        for (int x = -2; x <= 2; x++)
            for (int y = 62; y <= 66; y++)
                for (int z = 1; z <= 5; z++) if (world.getBlockAt(x, y, z).getType() == Material.STONE) stone++;
        // More than 24 of the 124 stone blocks must be gone; the count is in the failure message.
        assertTrue(stone < 100, stone + " stone blocks left of 124");

        // After the blast the hit counter starts again from 1.
        server.attack(admin, target, 1);
        assertEquals("⚡ Ladunek Wybuchowy: 1/3", admin.lastActionBar());
    }

    @Test
    void dashLaunchesThePlayerAndLandingSendsAShockwave() {
        Weapon spear = weapon(WeaponAbility.DASH_SHOCKWAVE);
        spear.setDashDamage(4);
        spear.setDashKnockback(2);
        hold(spear);
        // The zombie stands 2 blocks to the side (+x), where the landing shockwave reaches it.
        LivingEntity zombie = zombie(2, 0);

        rightClick();
        // The dash pushes along the look direction (+z) with 2.0 forward and 0.6 up.
        assertEquals(2.0, admin.getVelocity().getZ(), 1e-9);
        assertEquals(0.6, admin.getVelocity().getY(), 1e-9);
        // Two ticks in, the landing has not happened yet; on the third tick the shockwave deals 4
        // and knocks the zombie away along +x.
        server.tick(2);
        assertEquals(20, zombie.getHealth());
        server.tick(1);
        assertEquals(16, zombie.getHealth());
        assertEquals(2.0, zombie.getVelocity().getX(), 1e-9);
        assertEquals(0.7, zombie.getVelocity().getY(), 1e-9);

        rightClick();
        // Dash uses the same ability cooldown as the other active abilities.
        assertEquals(COOLDOWN, admin.lastActionBar());
    }

    @Test
    void bowShotsCarryTheItemToTheHitButDoNotWearIt() {
        Weapon bow = weapon(WeaponAbility.THUNDER_STRIKE);
        // A bow shot passes the held item to the arrow's hit, so crit and thunder apply there.
        bow.setMaterial("BOW");
        bow.setCritChance(100);
        bow.setCustomDurability(5);
        hold(bow);
        LivingEntity zombie = zombie(0, 10);

        EntityDamageByEntityEvent shot = server.shoot(admin, zombie, 4);
        assertEquals(6, shot.getDamage());
        assertEquals(1, strikes());
        assertEquals(20 - 6 - 6, zombie.getHealth());
        // The shot leaves the custom durability at 5, so only melee hits wear the item.
        assertEquals(5, durability());
    }
}
