package com.beltaza.listener;

import com.beltaza.BeltaZa;
import com.beltaza.model.CustomSkill;
import com.beltaza.model.MissionType;
import com.beltaza.model.SkillTrigger;
import com.beltaza.model.Weapon;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitTask;

/**
 * Fires the custom skills of the item in the player's main hand on their {@link SkillTrigger}s.
 * Cooldown, mana and the effects themselves are left to SkillManager.tryActivate. Also hosts the
 * passive scheduler for PASSIVE_TICK skills.
 */
public class SkillTriggerListener implements Listener {

    private final BeltaZa plugin;
    private BukkitTask passiveTask;
    /** Runs of the passive task so far, one per second. */
    private long passiveSeconds;

    public SkillTriggerListener(BeltaZa plugin) {
        this.plugin = plugin;
    }

    /**
     * Fires every skill of the held item that has the trigger. Each skill cools down under its own
     * key "<weapon id>:<skill id>", apart from the built-in abilities' keys.
     */
    private void fire(Player player, SkillTrigger trigger, LivingEntity target) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        Weapon weapon = plugin.getWeaponManager().getWeaponFromItem(hand);
        if (weapon == null) return;

        for (String skillId : plugin.getWeaponLevelManager().effectiveCustomSkillIds(weapon, hand)) {
            CustomSkill skill = plugin.getSkillManager().get(skillId);
            // Ids of deleted skills are skipped.
            if (skill == null || !skill.getTriggers().contains(trigger)) continue;
            // A passive skill fires on every Nth run of the passive task, N being its interval.
            if (trigger == SkillTrigger.PASSIVE_TICK
                    && passiveSeconds % Math.max(1, skill.getPassiveTickIntervalSeconds()) != 0) continue;

            String cooldownKey = weapon.getId() + ":" + skill.getId();
            if (plugin.getSkillManager().tryActivate(player, skill, cooldownKey, target)) {
                // Counts like a built-in ability use.
                plugin.getWeaponLevelManager().addProgress(player, weapon, MissionType.USE_ABILITY, 1.0);
            }
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        // Only the main-hand event is handled, so one click does not fire skills twice.
        if (event.getHand() != EquipmentSlot.HAND) return;
        Action action = event.getAction();
        if (action == Action.RIGHT_CLICK_AIR || action == Action.RIGHT_CLICK_BLOCK) {
            fire(event.getPlayer(), SkillTrigger.RIGHT_CLICK, null);
        } else if (action == Action.LEFT_CLICK_AIR || action == Action.LEFT_CLICK_BLOCK) {
            fire(event.getPlayer(), SkillTrigger.LEFT_CLICK, null);
        }
    }

    // MONITOR with ignoreCancelled, so hits cancelled by the level check or a dodge fire nothing.
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onHitEntity(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player player)) return;
        if (!(event.getEntity() instanceof LivingEntity target)) return;
        // Only direct melee hits count. A skill's own damage is MAGIC with the player as cause and
        // comes back through this event; taking it as a hit would fire the skill again.
        if (event.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK) return;
        fire(player, SkillTrigger.HIT_ENTITY, target);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onTakeDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        // A living attacker becomes the target; other damage (fall, fire, projectiles) has none.
        LivingEntity attacker = null;
        if (event instanceof EntityDamageByEntityEvent byEntity
                && byEntity.getDamager() instanceof LivingEntity living) {
            attacker = living;
        }
        fire(player, SkillTrigger.TAKE_DAMAGE, attacker);
    }

    @EventHandler
    public void onSneak(PlayerToggleSneakEvent event) {
        // Only the moment sneaking starts counts, not when it ends.
        if (!event.isSneaking()) return;
        fire(event.getPlayer(), SkillTrigger.SNEAK, null);
    }

    /**
     * Runs every 20 ticks (one second), first one second after start, so a skill with an interval
     * of 5 s fires at 5, 10, 15 s and so on while it is held.
     */
    public void startPassiveTickTask() {
        passiveTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            passiveSeconds++;
            for (Player player : Bukkit.getOnlinePlayers()) {
                fire(player, SkillTrigger.PASSIVE_TICK, null);
            }
        }, 20L, 20L);
    }

    public void stop() {
        // passiveTask stays null if startPassiveTickTask was never called.
        if (passiveTask != null) passiveTask.cancel();
    }
}
