/*
 * Tests the warhorn listener through right clicks with a goat horn in hand. holdHorn builds a horn
 * with the Warhorn ability, a 30 second cooldown and effect strings of the form
 * TYPE:level:seconds. blow right-clicks the air and reports whether the event was cancelled, and
 * horns counts how often the horn sound played. The tests check the push on nearby zombies and the
 * effects applied, then check the cooldown, level requirement, mana cost, radius, skipping of
 * malformed entries and mission progress.
 */
package com.beltaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beltaza.model.MissionType;
import com.beltaza.model.Weapon;
import com.beltaza.model.WeaponAbility;
import com.beltaza.model.WeaponMission;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.block.Action;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

/** Job 18: WarhornListener sounds the horn, pushes entities away and applies the effects. */
class WarhornTest extends PluginTest {

    /** The admin holds a new goat horn with the Warhorn and the given effects. */
    private Weapon holdHorn(String... effects) {
        Weapon weapon = createItem();
        weapon.setMaterial("GOAT_HORN");
        weapon.addAbility(WeaponAbility.WARHORN);
        weapon.setAbilityCooldown(30);
        // The effects list is wrapped in an ArrayList so the weapon holds a modifiable list.
        weapon.setWarhornEffects(new ArrayList<>(List.of(effects)));
        plugin.getWeaponManager().save();
        admin.closeInventory();
        admin.getInventory().setItemInMainHand(build(weapon));
        return weapon;
    }

    private LivingEntity zombie(double x, double z) {
        return server.getWorld().spawnMob("ZOMBIE", new Location(server.getWorld(), 0.5 + x, 64, 0.5 + z));
    }

    /**
     * The cancelled state shows that the listener suppressed the normal horn use.
     */
    private boolean blow() { return server.interact(admin, Action.RIGHT_CLICK_AIR, null).isCancelled(); }

    private long horns() {
        return server.getWorld().playedSounds.stream().filter(s -> s == Sound.ITEM_GOAT_HORN_SOUND_0).count();
    }

    @Test
    void hornPushesNearbyZombieGivesSpeedAndThenCoolsDown() {
        holdHorn("SPEED:2:10");
        // The near zombie stands 3 blocks along +Z and the far one 20 blocks along +Z.
        LivingEntity near = zombie(0, 3);
        LivingEntity far = zombie(0, 20);

        assertTrue(blow(), "the vanilla horn use is cancelled");
        assertEquals(1, horns());
        Vector push = near.getVelocity();
        // The push points straight away from the player along +Z with strength 1.5 and a lift of
        // 0.525, so X stays 0.
        assertEquals(1.5, push.getZ(), 1e-9);
        assertEquals(0.525, push.getY(), 1e-9);
        assertEquals(0, push.getX(), 1e-9);
        assertEquals(new Vector(), far.getVelocity());
        PotionEffect speed = admin.getPotionEffect(PotionEffectType.SPEED);
        // SPEED:2:10 gives amplifier 1 and 200 ticks, that is, 10 seconds at 20 ticks per second.
        assertEquals(1, speed.getAmplifier());
        assertEquals(200, speed.getDuration());
        assertTrue(admin.actionBars.isEmpty());

        near.setVelocity(new Vector());
        admin.removePotionEffect(PotionEffectType.SPEED);
        assertTrue(blow());
        // The second blow falls inside the 30 second cooldown, so it shows this message and causes
        // no push, no effect and no sound.
        assertEquals(List.of("Ability is on cooldown! Remaining: 30s"),
                admin.actionBars.stream().map(PluginTest::plain).toList());
        assertEquals(new Vector(), near.getVelocity());
        assertFalse(admin.hasPotionEffect(PotionEffectType.SPEED));
        assertEquals(1, horns());
    }

    @Test
    void levelManaRadiusMalformedEffectsAndMissionCount() {
        // The first entry has a non-numeric level, the second has an unknown type and the third
        // lacks a duration, so only REGENERATION is valid.
        Weapon weapon = holdHorn("SPEED:x:10", "BOGUS:1:5", "HASTE:1", "REGENERATION:1:5");
        weapon.setLevelRequirement(5);
        weapon.setManaCost(60);
        weapon.addLevel().getMissions().add(new WeaponMission(MissionType.USE_ABILITY, 1));
        weapon.addLevel();
        // In the search box but past the radius of 8 (distance 9.9).
        LivingEntity corner = zombie(7, 7);
        LivingEntity near = zombie(-4, 0);

        assertTrue(blow());
        // A player below level 5 is refused before any sound plays.
        assertTrue(admin.lastActionBar().contains("at least level 5"));
        assertEquals(0, horns());

        admin.setLevel(5);
        assertTrue(blow());
        // The mana cost of 60 takes mana from 100 to 40.
        assertEquals(40, plugin.getManaManager().getMana(admin));
        // The zombie at -4 along X is pushed with strength 1.5 in -X, away from the player.
        assertEquals(-1.5, near.getVelocity().getX(), 1e-9);
        assertEquals(new Vector(), corner.getVelocity());
        // Malformed entries are skipped, the valid one applies.
        assertEquals(1, admin.getActivePotionEffects().size());
        assertTrue(admin.hasPotionEffect(PotionEffectType.REGENERATION));
        // The use counts for the item's missions.
        assertEquals(2, plugin.getWeaponLevelManager().getLevel(admin.getInventory().getItemInMainHand()));

        // Not enough mana: no horn, and no cooldown is started.
        plugin.getCooldownManager().clearPlayer(admin);
        assertTrue(blow());
        assertTrue(admin.lastActionBar().contains("Not enough mana! (40/100)"));
        assertEquals(1, horns());
        // With mana refilled the horn sounds again, which shows that the failed mana check started
        // no cooldown.
        plugin.getManaManager().setMana(admin, 100);
        blow();
        assertEquals(2, horns());
    }
}
