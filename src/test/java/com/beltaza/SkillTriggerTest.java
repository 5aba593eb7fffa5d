/*
 * Checks that the trigger listener runs the held item's custom skills when their triggers fire,
 * and charges mana and cooldowns for them. The skill helper builds and saves a skill that has
 * exactly the given triggers, mana cost and cooldown, plus one effect. The hold helper puts those
 * skills' ids on a new item and places it in the main hand. The tests then attack, sneak, tick,
 * click and take damage, and compare health and mana against worked values.
 */
package com.beltaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beltaza.model.CustomSkill;
import com.beltaza.model.EffectTargetMode;
import com.beltaza.model.EffectType;
import com.beltaza.model.MissionType;
import com.beltaza.model.SkillEffect;
import com.beltaza.model.SkillTrigger;
import com.beltaza.model.Weapon;
import com.beltaza.model.WeaponLevel;
import com.beltaza.model.WeaponMission;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.junit.jupiter.api.Test;

/** Job 19: SkillTriggerListener fires the held item's custom skills on their triggers. */
class SkillTriggerTest extends PluginTest {

    /** A skill with the given triggers, mana cost, cooldown and one effect. */
    private CustomSkill skill(EffectType type, EffectTargetMode target, int mana, int cooldown, SkillTrigger... triggers) {
        CustomSkill skill = plugin.getSkillManager().create();
        // A new skill comes with default triggers, so they are cleared to leave only the ones
        // passed in.
        skill.getTriggers().clear();
        for (SkillTrigger trigger : triggers) skill.getTriggers().add(trigger);
        skill.setManaCost(mana);
        skill.setCooldownSeconds(cooldown);
        SkillEffect effect = new SkillEffect(type);
        effect.setTargetMode(target);
        skill.getEffects().add(effect);
        plugin.getSkillManager().save();
        return skill;
    }

    /** A new item carrying the skills, held by the admin. */
    private Weapon hold(CustomSkill... skills) {
        Weapon weapon = createItem();
        for (CustomSkill skill : skills) weapon.getCustomSkills().add(skill.getId());
        plugin.getWeaponManager().save();
        admin.closeInventory();
        // The stack is built only after the save, so it carries the skills just added.
        admin.getInventory().setItemInMainHand(build(weapon));
        return weapon;
    }

    private LivingEntity zombie() {
        return server.getWorld().spawnMob("ZOMBIE", new Location(server.getWorld(), 0.5, 64, 2.5));
    }

    private double mana() { return plugin.getManaManager().getMana(admin); }

    @Test
    void hitDealsSkillDamageOncePerCooldownAndSneakHeals() {
        // DAMAGE 6 on the target, 10 mana, 30 s cooldown; HEAL 4 on self.
        hold(skill(EffectType.DAMAGE, EffectTargetMode.TARGET, 10, 30, SkillTrigger.HIT_ENTITY),
                skill(EffectType.HEAL, EffectTargetMode.SELF, 0, 30, SkillTrigger.SNEAK));
        LivingEntity zombie = zombie();

        server.attack(admin, zombie, 1);
        // The zombie's 20 health, minus 1 from the attack and 6 from the skill, leaves 13.
        assertEquals(20 - 1 - 6, zombie.getHealth());
        // The full 100 mana, minus the 10 mana cost, leaves 90.
        assertEquals(90, mana());

        server.attack(admin, zombie, 1);
        // On the second hit 13 - 1 = 12: the skill did not fire again and no mana was charged.
        assertEquals(12, zombie.getHealth(), "second hit within the cooldown deals no skill damage");
        assertEquals(90, mana());

        admin.setHealth(10);
        server.sneak(admin, true);
        // The 4-point heal takes health from 10 to 14.
        assertEquals(14, admin.getHealth());
        // Only the start of sneaking fires.
        server.sneak(admin, false);
        assertEquals(14, admin.getHealth());
    }

    @Test
    void passiveSkillFiresAfterItsIntervalAndNotBefore() {
        CustomSkill regen = skill(EffectType.HEAL, EffectTargetMode.SELF, 0, 0, SkillTrigger.PASSIVE_TICK);
        regen.setPassiveTickIntervalSeconds(3);
        hold(regen);
        admin.setHealth(10);

        // An interval of 3 seconds is 60 ticks, so nothing happens at 59 ticks and the skill fires
        // on the 60th.
        server.tick(59);
        assertEquals(10, admin.getHealth());
        server.tick(1);
        assertEquals(14, admin.getHealth());
        server.tick(60);
        // It fires again 60 ticks later and heals from 14 to 18.
        assertEquals(18, admin.getHealth());

        // Not fired once the item leaves the hand.
        admin.getInventory().setItemInMainHand(null);
        server.tick(60);
        assertEquals(18, admin.getHealth());
    }

    @Test
    void clicksAndDamageTakenFireTheirSkillsAndCountAsAbilityUses() {
        // No cooldown, 5 mana a use; DAMAGE 6 hits the target where there is one.
        Weapon weapon = hold(skill(EffectType.DAMAGE, EffectTargetMode.TARGET, 5, 0,
                SkillTrigger.RIGHT_CLICK, SkillTrigger.LEFT_CLICK, SkillTrigger.TAKE_DAMAGE));
        // Level 1 asks for three ability uses, and the second addLevel gives a level to advance
        // to.
        WeaponLevel first = weapon.addLevel();
        first.getMissions().add(new WeaponMission(MissionType.USE_ABILITY, 3));
        weapon.addLevel();
        plugin.getWeaponManager().save();
        // The stack is rebuilt so that it carries the levels added after hold built it.
        admin.getInventory().setItemInMainHand(build(weapon));
        LivingEntity zombie = zombie();

        // A right click in the air has no target; the skill still fires and takes mana from 100 to
        // 95.
        server.interact(admin, Action.RIGHT_CLICK_AIR, null);
        assertEquals(95, mana());
        server.interact(admin, Action.LEFT_CLICK_BLOCK, server.getWorld().getBlockAt(0, 63, 0));
        assertEquals(90, mana());
        // A trigger the skill lacks fires nothing.
        server.sneak(admin, true);
        assertEquals(90, mana());

        // The attacker becomes the target.
        server.damage(admin, zombie, DamageCause.ENTITY_ATTACK, 2);
        assertEquals(85, mana());
        assertEquals(14, zombie.getHealth());
        assertEquals(18, admin.getHealth());

        // Three activations complete the USE_ABILITY mission.
        assertEquals(2, plugin.getWeaponLevelManager().getLevel(admin.getInventory().getItemInMainHand()));
        assertTrue(lastMessage(admin).contains("LEVEL UP"));
    }
}
