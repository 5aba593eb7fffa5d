/*
 * Applies four Level-gated abilities from Bukkit events: a chance of extra magic damage and
 * effects when a player hits with a main-hand weapon, a damage bonus for long bow shots, effects
 * when damage would leave a player at low health, and a chance for armor to cancel damage dealt by
 * an entity. Every check first resolves the item to a Weapon and asks the weapon level manager
 * whether the item's current Level unlocks the ability. Sniper shots link onShoot and onSniperHit
 * through the projectile's weapon id tag and the shootLocations map, which onSniperHitCleanup
 * empties at MONITOR priority after the hit is handled. Chances and percentages are per-weapon
 * settings.
 */
package com.beltaza.listener;

import com.beltaza.BeltaZa;
import com.beltaza.model.Weapon;
import com.beltaza.model.WeaponAbility;
import com.beltaza.util.ItemKeys;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.damage.DamageSource;
import org.bukkit.damage.DamageType;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Implements the effects of the {@link WeaponAbility} values ARMOR_CLEAVE,
 * SNIPER_SHOT, IRON_WILL and DODGE.
 * SNIPER_SHOT projectiles are tagged with the weaponId; their shoot location is tracked
 * until they hit (see {@link #cleanupProjectile}).
 */
public class AdvancedAbilitiesListener implements Listener {

    private final BeltaZa plugin;
    /**
     * A single Random serves both the cleave and dodge rolls.
     */
    private final Random random = new Random();

    /** Locations where sniper-tagged projectiles were fired from, for distance calculation. */
    private final Map<UUID, Location> shootLocations = new HashMap<>();

    public AdvancedAbilitiesListener(BeltaZa plugin) {
        this.plugin = plugin;
    }

    /**
     * Null or air items and items that are not weapons return false before the level manager is
     * asked, so the armor loops can pass empty slots straight in.
     */
    private boolean hasAbility(ItemStack item, WeaponAbility ability) {
        if (item == null || item.getType() == Material.AIR) return false;
        Weapon weapon = plugin.getWeaponManager().getWeaponFromItem(item);
        if (weapon == null) return false;
        return plugin.getWeaponLevelManager().hasAbility(weapon, item, ability);
    }

    private Weapon weaponOf(ItemStack item) {
        return item == null ? null : plugin.getWeaponManager().getWeaponFromItem(item);
    }

    /** Applies entries of the form "TYPE:level:seconds"; malformed entries are skipped. */
    static void applyEffects(LivingEntity target, List<String> entries) {
        for (String entry : entries) {
            // Only entries that split into exactly three parts are used, and an unknown effect
            // name from getByName skips the entry.
            String[] parts = entry.split(":");
            if (parts.length != 3) continue;
            PotionEffectType type = PotionEffectType.getByName(parts[0]);
            if (type == null) continue;
            try {
                int amplifier = Integer.parseInt(parts[1]);
                int durationSeconds = Integer.parseInt(parts[2]);
                // Levels in entries count from 1 and seconds become ticks at 20 per second:
                // "SPEED:2:5" gives amplifier 1 for 100 ticks, and a level of 0 or below is raised
                // to amplifier 0.
                target.addPotionEffect(new PotionEffect(type, durationSeconds * 20,
                        Math.max(0, amplifier - 1)));
            } catch (NumberFormatException ignored) {}
        }
    }

    /* ===== ARMOR_CLEAVE ===== */

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onArmorCleave(EntityDamageByEntityEvent event) {
        // Runs at MONITOR and skips cancelled hits, so it sees the damage after other handlers
        // have settled it; it deals its bonus as a separate damage call instead of changing the
        // event.
        if (!(event.getDamager() instanceof Player attacker)) return;
        if (!(event.getEntity() instanceof LivingEntity target)) return;

        ItemStack held = attacker.getInventory().getItemInMainHand();
        if (!hasAbility(held, WeaponAbility.ARMOR_CLEAVE)) return;
        Weapon weapon = weaponOf(held);
        if (weapon == null) return;

        // nextDouble() * 100 lies in [0, 100), so a chance of 25 passes about one hit in four and
        // a chance of 100 or more always passes.
        if (random.nextDouble() * 100 > weapon.getArmorCleaveChance()) return;

        // Example: final damage 8 with penetration 25 gives 2 extra damage, applied as a magic hit
        // caused by the attacker; a penetration of 0 or less skips the hit.
        double extraTrueDamage = event.getFinalDamage() * (weapon.getArmorCleaveArmorPenetration() / 100.0);
        if (extraTrueDamage > 0) {
            DamageSource src = DamageSource.builder(DamageType.MAGIC)
                    .withCausingEntity(attacker).build();
            target.damage(extraTrueDamage, src);
        }

        applyEffects(target, weapon.getArmorCleaveEffects());

        // Subtle feedback particle.
        Location loc = target.getLocation().add(0, 1, 0);
        World world = loc.getWorld();
        if (world != null) {
            world.spawnParticle(Particle.CRIT, loc, 15, 0.3, 0.3, 0.3, 0.15);
            world.playSound(loc, Sound.ITEM_SHIELD_BREAK, 0.8f, 0.8f);
        }
    }

    /* ===== SNIPER_SHOT ===== */

    @EventHandler
    public void onShoot(EntityShootBowEvent event) {
        // Only players shooting an item whose Level unlocks SNIPER_SHOT get their projectile
        // tagged and tracked.
        if (!(event.getEntity() instanceof Player shooter)) return;
        ItemStack bow = event.getBow();
        if (!hasAbility(bow, WeaponAbility.SNIPER_SHOT)) return;
        Weapon weapon = weaponOf(bow);
        if (weapon == null) return;

        Entity projectile = event.getProjectile();
        if (projectile == null) return;

        projectile.getPersistentDataContainer().set(
                ItemKeys.WEAPON_ID, PersistentDataType.STRING, weapon.getId());
        // Keyed by the projectile's UUID; entries are removed only in onSniperHitCleanup, that is,
        // when the projectile damages an entity.
        shootLocations.put(projectile.getUniqueId(), projectile.getLocation());

        if (shooter.isSneaking()) {
            // Applies only while the shooter sneaks: a boost of 50 gives a velocity multiplier of
            // 1.5.
            double multiplier = 1.0 + (weapon.getSniperSpeedBoostPercent() / 100.0);
            projectile.setVelocity(projectile.getVelocity().multiply(multiplier));
        }
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onSniperHit(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Projectile projectile)) return;

        Location shotFrom = shootLocations.get(projectile.getUniqueId());
        // Projectiles absent from the map, either untracked or already cleaned up, are ignored.
        if (shotFrom == null) return;

        String weaponId = projectile.getPersistentDataContainer()
                .get(ItemKeys.WEAPON_ID, PersistentDataType.STRING);
        Weapon weapon = weaponId != null ? plugin.getWeaponManager().get(weaponId) : null;
        // A tracked shot came from a bow with Sniper Shot unlocked, which onShoot checked with the
        // item's Level.
        if (weapon == null) return;

        // Measured from the launch point to the victim's location at the moment of the hit.
        double distance = shotFrom.distance(event.getEntity().getLocation());
        double beyond = distance - weapon.getSniperMinDistance();
        if (beyond > 0) {
            double base = event.getDamage();
            // Example: minimum distance 20, 1 percent per block, a hit at 50 blocks for 10 damage
            // gives beyond 30, scaled 13 and bonus 3.0, shown to the shooter.
            double scaled = base * (1.0 + (beyond * (weapon.getSniperDamagePerBlockPercent() / 100.0)));
            double bonus = scaled - base;
            // Set at NORMAL priority, which runs before the MONITOR cleanup below removes the
            // tracked location.
            event.setDamage(scaled);

            if (projectile.getShooter() instanceof Player shooter) {
                shooter.getWorld().playSound(shooter.getLocation(), Sound.ENTITY_ARROW_HIT_PLAYER, 1f, 1f);
                shooter.sendActionBar(MiniMessage.miniMessage().deserialize(
                        "<gold>\u2726 Sniper Shot! <white>+" + String.format("%.1f", bonus) + " bonus damage"));
            }
        }
    }

    /**
     * Removes the tracked shoot location of a projectile once it hits an entity. Called at
     * MONITOR priority so that {@link #onSniperHit} has already read it.
     */
    private void cleanupProjectile(Projectile projectile) {
        shootLocations.remove(projectile.getUniqueId());
    }

    /**
     * Has no ignoreCancelled, so the tracked location is removed even when the hit was cancelled.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onSniperHitCleanup(EntityDamageByEntityEvent event) {
        if (event.getDamager() instanceof Projectile projectile) {
            cleanupProjectile(projectile);
        }
    }

    /* ===== IRON_WILL ===== */

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onIronWillCheck(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;

        // Example: 6 health minus 4 final damage gives 2, which triggers with a threshold of 4 but
        // not with 1; the event is left unchanged, so the damage still lands.
        double healthAfter = player.getHealth() - event.getFinalDamage();

        for (ItemStack armor : player.getInventory().getArmorContents()) {
            if (!hasAbility(armor, WeaponAbility.IRON_WILL)) continue;
            Weapon weapon = weaponOf(armor);
            if (weapon == null) continue;
            if (healthAfter > weapon.getIronWillHealthThreshold()) continue;

            // One cooldown per weapon, shared across armor slots.
            String cooldownKey = weapon.getId() + ":" + WeaponAbility.IRON_WILL.name();
            if (plugin.getCooldownManager().isOnCooldown(player, cooldownKey)) continue;

            // The cooldown is raised to at least 1, so a weapon cooldown of 0 still blocks an
            // immediate retrigger.
            plugin.getCooldownManager().setCooldown(player, cooldownKey, Math.max(1, weapon.getAbilityCooldown()));
            applyEffects(player, weapon.getIronWillEffects());
            player.getWorld().playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.6f, 1.6f);
            player.getWorld().spawnParticle(Particle.HEART, player.getLocation().add(0, 1, 0), 8, 0.4, 0.4, 0.4, 0);
            // Stops after the first piece that triggers, so two qualifying armor pieces cannot
            // both fire on one hit.
            return;
        }
    }

    /* ===== DODGE ===== */

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onDodge(EntityDamageByEntityEvent event) {
        // LOW priority cancels early enough that the later handlers here with ignoreCancelled,
        // sniper bonus and armor cleave, skip the dodged hit.
        if (!(event.getEntity() instanceof Player player)) return;

        // The highest chance among the armor pieces wins rather than their sum: pieces with 10 and
        // 25 give 25.
        double bestChance = 0;
        for (ItemStack armor : player.getInventory().getArmorContents()) {
            if (!hasAbility(armor, WeaponAbility.DODGE)) continue;
            Weapon weapon = weaponOf(armor);
            if (weapon == null) continue;
            bestChance = Math.max(bestChance, weapon.getDodgeChance());
        }
        if (bestChance <= 0) return;
        if (random.nextDouble() * 100 > bestChance) return;

        event.setCancelled(true);
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_PLAYER_ATTACK_NODAMAGE, 1f, 1.4f);
        player.getWorld().spawnParticle(Particle.CLOUD, player.getLocation().add(0, 1, 0), 10, 0.3, 0.3, 0.3, 0.02);
    }
}
