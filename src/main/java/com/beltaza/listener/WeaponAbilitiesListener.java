/*
 * Implements custom weapon combat as a Bukkit listener. Three EntityDamageByEntityEvent handlers
 * run in priority order: LOW enforces the level requirement, NORMAL rolls critical hits, and
 * MONITOR fires on-hit abilities, durability wear and mission progress. Bow shots are tagged with
 * the weapon id so that later projectile hits are attributed to the right weapon. Right-clicks
 * trigger Thunder Strike and Dash Shockwave, each gated by a cooldown and a mana cost. The dashing
 * set, the explosive-charge counters and the dealingAbilityDamage flag are shared by these paths,
 * and the quit handler clears per-player entries.
 */
package com.beltaza.listener;

import com.beltaza.BeltaZa;
import com.beltaza.model.MissionType;
import com.beltaza.model.Weapon;
import com.beltaza.model.WeaponAbility;
import com.beltaza.util.ItemKeys;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.damage.DamageSource;
import org.bukkit.damage.DamageType;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class WeaponAbilitiesListener implements Listener {

    /**
     * Gives access to the weapon, weapon-level, cooldown and mana managers and to the config that
     * msg reads messages from.
     */
    private final BeltaZa plugin;
    /**
     * One generator is shared by the crit, vampirism and eclipse rolls and by the per-block break
     * rolls in destroyTerrain.
     */
    private final Random random = new Random();
    /**
     * Holds the UUIDs of players in mid-dash; the dash runnable polls this set every tick and
     * stops without a shockwave once the UUID is gone, for example after onQuit removes it.
     */
    private final Set<UUID> dashing = new HashSet<>();
    /**
     * Maps "playerUuid:weaponId" to the hits counted so far toward an explosive charge; an entry
     * is removed when it fires or when its player quits.
     */
    private final Map<String, Integer> explosiveCharge = new HashMap<>();
    /**
     * Set while an ability deals its damage, so the damage event that fires is not taken for a
     * hit with the weapon.
     */
    private boolean dealingAbilityDamage;

    public WeaponAbilitiesListener(BeltaZa plugin) {
        this.plugin = plugin;
    }

    // --- Helpers ---

    private Player resolvePlayer(EntityDamageByEntityEvent event) {
        // Target.damage inside dealDamage fires a nested damage event with the player as damager,
        // so all three handlers bail out while the flag is set; without this, a thunder hit could
        // crit, lifesteal, wear durability and re-trigger abilities.
        if (dealingAbilityDamage) return null;
        if (event.getDamager() instanceof Player p) return p;
        // Only direct player hits and projectiles shot by a player count; any other damager yields
        // null, and every handler then ignores the event.
        if (event.getDamager() instanceof Projectile proj && proj.getShooter() instanceof Player p) return p;
        return null;
    }

    /**
     * Resolves the relevant weapon. For melee hits the weapon in the main hand counts;
     * for projectile hits the weapon id is read from the projectile PersistentDataContainer.
     */
    private Weapon resolveWeapon(EntityDamageByEntityEvent event, Player player) {
        // Projectiles carry the id written in onShootBow, so an untagged arrow resolves to no
        // weapon even if the shooter now holds one; an id the manager does not know also gives
        // null.
        if (event.getDamager() instanceof Projectile proj) {
            String id = proj.getPersistentDataContainer().get(ItemKeys.WEAPON_ID, PersistentDataType.STRING);
            return id != null ? plugin.getWeaponManager().get(id) : null;
        }
        // For melee, the weapon is whatever the player holds in the main hand at the moment of the
        // hit.
        return plugin.getWeaponManager().getWeaponFromItem(player.getInventory().getItemInMainHand());
    }

    /**
     * Wraps a damage call in the dealingAbilityDamage flag. With penetrateArmor it uses the MAGIC
     * damage type, which vanilla armor does not reduce, and keeps the player as the causing
     * entity. Otherwise the player is the plain damage source.
     */
    private void dealDamage(LivingEntity target, double damage, Player source, boolean penetrateArmor) {
        dealingAbilityDamage = true;
        if (penetrateArmor) {
            DamageSource magicSource = DamageSource.builder(DamageType.MAGIC)
                    .withCausingEntity(source)
                    .build();
            target.damage(damage, magicSource);
        } else {
            target.damage(damage, source);
        }
        // Cleared right after the call so later, genuine hits from the same player are processed
        // again.
        dealingAbilityDamage = false;
    }

    // --- Combat flow ---

    // 1. Enforce level requirement and cancel out-of-level hits first (LOW). Cancelled hits are
    //    skipped by the later handlers, which ignore cancelled events.
    @EventHandler(priority = EventPriority.LOW)
    public void onDamageCheckRequirements(EntityDamageByEntityEvent event) {
        // With this handler at LOW and the later two ignoring cancelled events, a cancelled hit
        // gets no crit, no effects, no wear and no mission progress.
        Player player = resolvePlayer(event);
        if (player == null) return;
        Weapon weapon = resolveWeapon(event, player);
        if (weapon == null) return;

        // A null requirement means no limit; otherwise it is compared with the player's experience
        // level. For example, a requirement of 10 at level 9 cancels the hit.
        if (weapon.getLevelRequirement() != null && player.getLevel() < weapon.getLevelRequirement()) {
            event.setCancelled(true);
            // The text comes from messages.level-too-low with {level} replaced, falling back to
            // the default shown here.
            player.sendActionBar(MiniMessage.miniMessage()
                    .deserialize(msg("level-too-low", "<red>You must be at least level <yellow>{level}<red> to use this item!")
                            .replace("{level}", String.valueOf(weapon.getLevelRequirement()))));
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
        }
    }

    // 2. Apply critical-hit multiplier (NORMAL): the damage-modification step.
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onDamageApplyCrit(EntityDamageByEntityEvent event) {
        Player player = resolvePlayer(event);
        if (player == null) return;
        Weapon weapon = resolveWeapon(event, player);
        if (weapon == null) return;

        double critChance = weapon.getCritChance();
        // Levelled weapons take their crit chance from the level manager for melee only. The ==
        // check requires the main-hand item to still resolve to the same Weapon instance;
        // projectile hits keep the base chance.
        if (weapon.hasLevels() && !(event.getDamager() instanceof Projectile)) {
            ItemStack hand = player.getInventory().getItemInMainHand();
            if (plugin.getWeaponManager().getWeaponFromItem(hand) == weapon) {
                critChance = plugin.getWeaponLevelManager().effectiveCritChance(weapon, hand);
            }
        }
        // Zero or negative chance skips the roll and the effects entirely.
        if (critChance <= 0) return;

        // Chance is in percent: a value of 25 crits when the roll in [0,100) is at most 25, about
        // one hit in four, and 100 or more always crits.
        if (random.nextDouble() * 100.0 <= critChance) {
            // Multiplies the current damage by 1.5, so 8 becomes 12; the MONITOR handler later
            // sees the result through getFinalDamage.
            event.setDamage(event.getDamage() * 1.5);
            Location loc = event.getEntity().getLocation().add(0, 1, 0);
            World world = loc.getWorld();
            if (world != null) {
                world.spawnParticle(Particle.CRIT, loc, 20, 0.3, 0.3, 0.3, 0.1);
                world.playSound(loc, Sound.ENTITY_PLAYER_ATTACK_CRIT, 1.0f, 1.0f);
            }
        }
    }

    // 3. On-hit effects + durability + XP. Runs at MONITOR with ignoreCancelled=true, so it
    //    never triggers on a hit that was already cancelled, and it sees the final damage
    //    for mission progress.
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDamagePostEffects(EntityDamageByEntityEvent event) {
        // Runs last, so the damage here is final and the hit is known not to be cancelled.
        Player player = resolvePlayer(event);
        if (player == null) return;
        Weapon weapon = resolveWeapon(event, player);
        if (weapon == null) return;

        boolean melee = !(event.getDamager() instanceof Projectile);
        // Hand stays null for projectile hits, which makes hasAbility fall back to the weapon's
        // own ability list instead of the item's unlocked levels.
        ItemStack hand = melee ? player.getInventory().getItemInMainHand() : null;

        // Each ability is checked on its own, so several can fire on the same hit; thunder is
        // passed manualTrigger false so a blocked passive proc sends no message.
        if (hasAbility(weapon, hand, WeaponAbility.VAMPIRISM)) tryTriggerVampirism(player, weapon, event);
        if (hasAbility(weapon, hand, WeaponAbility.THUNDER_STRIKE)) tryTriggerThunder(player, weapon, event.getEntity().getLocation(), false);
        if (hasAbility(weapon, hand, WeaponAbility.ECLIPSE) && event.getEntity() instanceof LivingEntity target) tryTriggerEclipse(player, weapon, target);
        if (hasAbility(weapon, hand, WeaponAbility.EXPLOSIVE_CHARGE)) tryAccumulateCharge(player, weapon, event.getEntity().getLocation());

        // Custom durability wear on melee hits: remove the weapon when it breaks,
        // otherwise write the updated item back to the main hand.
        if (weapon.getCustomDurability() != null && melee) {
            // DamageDurability changes the hand stack and returns true when the item has broken.
            boolean broken = plugin.getWeaponManager().damageDurability(weapon, hand);
            if (broken) {
                breakWeapon(player, weapon);
            } else {
                // The updated stack is written back so the durability change reaches the player's
                // inventory.
                player.getInventory().setItemInMainHand(hand);
            }
        }

        // Dealing melee damage advances DEAL_DAMAGE missions by the final damage value.
        if (melee && weapon.hasLevels()) {
            // Progress uses the final damage after armor and other reductions, plus the crit bonus
            // applied earlier.
            plugin.getWeaponLevelManager().addProgress(player, hand, weapon,
                    MissionType.DEAL_DAMAGE, event.getFinalDamage());
        }
    }

    // --- Ability gating ---

    /**
     * Whether the ability is active: checked against the item's unlocked levels when an item is given,
     * otherwise against the weapon's own abilities.
     */
    private boolean hasAbility(Weapon weapon, ItemStack item, WeaponAbility ability) {
        // With an item, the level manager decides, based on what the item has unlocked; without
        // one, the weapon definition decides.
        if (item != null) return plugin.getWeaponLevelManager().hasAbility(weapon, item, ability);
        return weapon.hasAbility(ability);
    }

    // --- Projectile tagging ---

    @EventHandler
    public void onShootBow(EntityShootBowEvent event) {
        // Only player shots are tagged; mobs using bows are ignored.
        if (!(event.getEntity() instanceof Player player)) return;
        // The weapon is resolved from the bow item used for the shot, which need not be the
        // main-hand item.
        Weapon weapon = plugin.getWeaponManager().getWeaponFromItem(event.getBow());
        if (weapon == null) return;
        Entity projectile = event.getProjectile();
        if (projectile != null) {
            // Tag it so damage dealt by it can be attributed to the weapon.
            projectile.getPersistentDataContainer()
                    .set(ItemKeys.WEAPON_ID, PersistentDataType.STRING, weapon.getId());
        }
    }

    // --- Active abilities (right-click) ---

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        // The event fires once per hand; keeping only the main hand stops abilities from firing
        // twice on one click.
        if (event.getHand() != EquipmentSlot.HAND) return;
        Action action = event.getAction();
        // Left clicks and physical actions are ignored.
        if (action != Action.RIGHT_CLICK_AIR && action != Action.RIGHT_CLICK_BLOCK) return;
        Player player = event.getPlayer();
        ItemStack hand = player.getInventory().getItemInMainHand();
        Weapon weapon = plugin.getWeaponManager().getWeaponFromItem(hand);
        if (weapon == null) return;
        // Weapons with no effective abilities return here without cancelling, so normal
        // right-click use is left untouched.
        if (plugin.getWeaponLevelManager().effectiveAbilities(weapon, hand).isEmpty()) return;

        // Unlike the damage check, this only shows the message and returns; the event itself is
        // not cancelled.
        if (weapon.getLevelRequirement() != null && player.getLevel() < weapon.getLevelRequirement()) {
            player.sendActionBar(MiniMessage.miniMessage()
                    .deserialize(msg("level-too-low", "<red>You must be at least level <yellow>{level}<red> to use this item!")
                            .replace("{level}", String.valueOf(weapon.getLevelRequirement()))));
            return;
        }

        // Cancelling blocks the normal right-click use of the item or block; if both abilities are
        // unlocked, one click triggers both.
        if (plugin.getWeaponLevelManager().hasAbility(weapon, hand, WeaponAbility.THUNDER_STRIKE)) {
            event.setCancelled(true);
            tryTriggerThunder(player, weapon, raytraceTarget(player), true);
        }
        if (plugin.getWeaponLevelManager().hasAbility(weapon, hand, WeaponAbility.DASH_SHOCKWAVE)) {
            event.setCancelled(true);
            tryTriggerDash(player, weapon);
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Removing the UUID makes a running dash task cancel itself on its next tick without a
        // shockwave.
        dashing.remove(event.getPlayer().getUniqueId());
        plugin.getCooldownManager().clearPlayer(event.getPlayer());
        String prefix = event.getPlayer().getUniqueId() + ":";
        // Charge keys start with the UUID followed by a colon, so this removes every weapon's
        // counter for this player.
        explosiveCharge.keySet().removeIf(k -> k.startsWith(prefix));
    }

    // --- Thunder Strike ---

    private void tryTriggerThunder(Player player, Weapon weapon, Location target, boolean manualTrigger) {
        // Keys combine weapon id and ability name, so each weapon has its own thunder cooldown; a
        // weapon with id axe uses axe:THUNDER_STRIKE.
        String cooldownKey = weapon.getId() + ":" + WeaponAbility.THUNDER_STRIKE.name();

        // The cooldown is checked before mana, so no mana is spent while the ability is still
        // cooling down.
        if (plugin.getCooldownManager().isOnCooldown(player, cooldownKey)) {
            if (manualTrigger) sendCooldownMessage(player, weapon, cooldownKey);
            return;
        }
        // A null cost means the ability is free; consume returning false aborts, and only a manual
        // trigger explains why.
        if (weapon.getManaCost() != null && !plugin.getManaManager().consume(player, weapon.getManaCost())) {
            if (manualTrigger) sendNoManaMessage(player, weapon);
            return;
        }

        // Cooldown, visual cooldown and mission progress are recorded before the world check, so
        // they count even if nothing is struck.
        plugin.getCooldownManager().setCooldown(player, cooldownKey, weapon.getAbilityCooldown());
        applyVisualCooldown(player, weapon);
        trackAbilityUse(player, weapon);

        World world = target.getWorld();
        if (world == null) return;

        // Only a visual lightning effect is spawned, and all damage comes from the loop below.
        world.strikeLightningEffect(target);
        world.playSound(target, Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 2.0f, 1.0f);
        world.spawnParticle(Particle.ELECTRIC_SPARK, target.clone().add(0, 1, 0), 40, 1.0, 1.0, 1.0, 0.1);

        double radius = 3.5;
        double damage = weapon.getThunderDamage();
        // GetNearbyEntities takes half-extents, so this is a 7x7x7 box, not a sphere. On a passive
        // trigger the box is centred on the hit entity, so it takes this extra damage too.
        for (Entity nearby : world.getNearbyEntities(target, radius, radius, radius)) {
            if (nearby instanceof LivingEntity living && !nearby.equals(player)) {
                dealDamage(living, damage, player, weapon.isThunderPenetrateArmor());
            }
        }
    }

    // --- Vampirism (lifesteal on hit) ---

    private void tryTriggerVampirism(Player player, Weapon weapon, EntityDamageByEntityEvent event) {
        // A zero or negative chance disables lifesteal without touching the cooldown.
        if (weapon.getVampirismChance() <= 0) return;
        String cooldownKey = weapon.getId() + ":" + WeaponAbility.VAMPIRISM.name();
        if (plugin.getCooldownManager().isOnCooldown(player, cooldownKey)) return;

        // Percent roll: a chance of 30 passes on draws of 30 or less, about three hits in ten.
        if (random.nextDouble() * 100.0 > weapon.getVampirismChance()) return;

        double heal;
        // FIXED heals a set amount; any other mode heals a percentage of the target's current
        // health. At MONITOR the damage has not yet been applied, so a 40-HP target at 10% heals
        // 4.
        if (weapon.getVampirismMode() == Weapon.VampirismMode.FIXED) {
            heal = weapon.getVampirismFixedAmount();
        } else {
            if (!(event.getEntity() instanceof LivingEntity target)) return;
            heal = target.getHealth() * (weapon.getVampirismPercent() / 100.0);
        }
        // A computed heal of zero or less returns before the cooldown is set.
        if (heal <= 0) return;

        plugin.getCooldownManager().setCooldown(player, cooldownKey, weapon.getAbilityCooldown());
        trackAbilityUse(player, weapon);

        // Regenerate health, capped at the player's final max health (base + modifiers, per MAX_HEALTH).
        AttributeInstance maxHpAttr = player.getAttribute(Attribute.MAX_HEALTH);
        // Missing attribute falls back to 20, the vanilla default maximum.
        double maxHp = maxHpAttr != null ? maxHpAttr.getValue() : 20.0;
        // Healing is capped; at 18 health with a maximum of 20, a heal of 4 leaves the player at
        // 20.
        player.setHealth(Math.min(maxHp, player.getHealth() + heal));

        player.getWorld().spawnParticle(Particle.HEART, player.getLocation().add(0, 1.2, 0), 6, 0.4, 0.4, 0.4, 0.0);
        player.playSound(player.getLocation(), Sound.ENTITY_GENERIC_DRINK, 0.6f, 1.4f);
    }

    // --- Eclipse (status effects on hit) ---

    private void tryTriggerEclipse(Player player, Weapon weapon, LivingEntity target) {
        // Same gating as vampirism: a positive chance, no active cooldown, then a percent roll.
        if (weapon.getEclipseChance() <= 0) return;
        String cooldownKey = weapon.getId() + ":" + WeaponAbility.ECLIPSE.name();
        if (plugin.getCooldownManager().isOnCooldown(player, cooldownKey)) return;

        if (random.nextDouble() * 100.0 > weapon.getEclipseChance()) return;

        plugin.getCooldownManager().setCooldown(player, cooldownKey, weapon.getAbilityCooldown());
        trackAbilityUse(player, weapon);

        // Slowness amplifier is zero-based: config level 1 -> Slowness I (amplifier 0).
        int amplifier = Math.max(0, weapon.getEclipseSlownessLevel() - 1);
        // Durations are configured in seconds and converted to ticks at 20 per second, so 3
        // becomes 60; a duration of zero or less skips that effect.
        if (weapon.getEclipseSlownessDuration() > 0) {
            target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS,
                    weapon.getEclipseSlownessDuration() * 20, amplifier));
        }
        if (weapon.getEclipseDarknessDuration() > 0) {
            target.addPotionEffect(new PotionEffect(PotionEffectType.DARKNESS,
                    weapon.getEclipseDarknessDuration() * 20, 0));
        }
        if (weapon.getEclipseBlindnessDuration() > 0) {
            target.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS,
                    weapon.getEclipseBlindnessDuration() * 20, 0));
        }

        Location loc = target.getLocation().add(0, 1, 0);
        World world = loc.getWorld();
        if (world != null) {
            world.spawnParticle(Particle.SCULK_SOUL, loc, 25, 0.4, 0.6, 0.4, 0.02);
            world.playSound(loc, Sound.ENTITY_WARDEN_ROAR, 0.6f, 1.6f);
        }
    }

    // --- Explosive Charge (hit charge -> terrain-aware explosion) ---

    private void tryAccumulateCharge(Player player, Weapon weapon, Location hitLocation) {
        // Keyed per player and weapon, so each weapon keeps its own count. No cooldown or mana is
        // involved: every hit with the ability counts.
        String key = player.getUniqueId() + ":" + weapon.getId();
        // The required count is at least 1, so zero or negative settings make every hit explode.
        int required = Math.max(1, weapon.getChargeHitsRequired());
        int current = explosiveCharge.getOrDefault(key, 0) + 1;

        // With 3 required, hits one and two are stored and the third removes the entry and
        // detonates.
        if (current >= required) {
            explosiveCharge.remove(key);
            triggerExplosiveCharge(player, weapon, hitLocation);
        } else {
            explosiveCharge.put(key, current);
            String progress;
            if (weapon.getChargeDisplayMode() == Weapon.ChargeDisplayMode.PERCENT) {
                // Percent mode rounds: 1 of 3 shows 33% and 2 of 3 shows 67%.
                int pct = (int) Math.round((current / (double) required) * 100.0);
                progress = pct + "%";
            } else {
                progress = current + "/" + required;
            }
            // This progress line uses fixed text, not a configurable message.
            player.sendActionBar(MiniMessage.miniMessage()
                    .deserialize("<gold>⚡ Ladunek Wybuchowy: <yellow>" + progress));
        }
    }

    private void triggerExplosiveCharge(Player player, Weapon weapon, Location center) {
        // The use is counted before the world check, unlike the gating in the other abilities.
        trackAbilityUse(player, weapon);
        World world = center.getWorld();
        if (world == null) return;

        world.playSound(center, Sound.ENTITY_GENERIC_EXPLODE, 3.0f, 0.6f);
        world.spawnParticle(Particle.EXPLOSION_EMITTER, center, 1);
        world.spawnParticle(Particle.EXPLOSION, center, 14, 2.0, 2.0, 2.0, 0.1);

        // The same integer radius sizes both the crater and the damage area.
        int radius = weapon.getChargeRadius();
        destroyTerrain(center, radius);

        double damage = weapon.getChargeDamage();
        boolean penetrate = weapon.isChargePenetrateArmor();
        // Candidates come from a cube, then the distance check keeps only those inside the sphere,
        // so corner entities of the box are spared.
        for (Entity nearby : world.getNearbyEntities(center, radius, radius, radius)) {
            if (nearby.equals(player)) continue;
            if (!(nearby instanceof LivingEntity living)) continue;
            if (living.getLocation().distance(center) <= radius) {
                dealDamage(living, damage, player, penetrate);
            }
        }
    }

    /**
     * Breaks blocks in a spherical radius: blocks with blast resistance above 1200 are never broken,
     * very resistant blocks rarely break, and the break chance drops towards the edge of the sphere.
     */
    private void destroyTerrain(Location center, int radius) {
        World world = center.getWorld();
        if (world == null) return;
        int cx = center.getBlockX();
        int cy = center.getBlockY();
        int cz = center.getBlockZ();

        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    // Block offsets outside the sphere are skipped; the loops walk the enclosing
                    // cube.
                    double dist = Math.sqrt((double) x * x + (double) y * y + (double) z * z);
                    if (dist > radius) continue;

                    Block block = world.getBlockAt(cx + x, cy + y, cz + z);
                    Material type = block.getType();
                    // Air is skipped, so no particles or rolls are spent on it.
                    if (type.isAir()) continue;

                    float resistance = type.getBlastResistance();
                    // Near-indestructible blocks such as bedrock are skipped.
                    if (resistance > 1200f) continue;

                    // Higher resistance => lower break probability,
                    // scaled further down by distance from the epicentre so the edges look ragged.
                    boolean veryResistant = resistance >= 600f;
                    // Falloff is 1 at the centre and 0 at the rim. A radius of 0 visits only the
                    // centre block, and the 0/0 falloff is NaN, which makes the later comparison
                    // false, so that block never breaks.
                    double falloff = Math.max(0.0, 1.0 - (dist / radius));
                    // With radius 4, a block at distance 2 has falloff 0.5 and factor 0.7, giving
                    // chance 0.595 for normal blocks and 0.084 for very resistant ones; at the rim
                    // the normal chance falls to 0.34.
                    double breakChance = (veryResistant ? 0.12 : 0.85) * (0.4 + 0.6 * falloff);

                    if (random.nextDouble() < breakChance) {
                        world.spawnParticle(Particle.BLOCK, block.getLocation().add(0.5, 0.5, 0.5),
                                3, 0.2, 0.2, 0.2, block.getBlockData());
                        // Passing false skips physics updates to neighbouring blocks, and setting
                        // the type to air drops no items.
                        block.setType(Material.AIR, false);
                    }
                }
            }
        }
    }

    // --- Dash Shockwave ---

    private void tryTriggerDash(Player player, Weapon weapon) {
        // Same cooldown-then-mana gating as a manual thunder strike, with messages always sent
        // because a dash is only triggered by a click.
        String cooldownKey = weapon.getId() + ":" + WeaponAbility.DASH_SHOCKWAVE.name();

        if (plugin.getCooldownManager().isOnCooldown(player, cooldownKey)) {
            sendCooldownMessage(player, weapon, cooldownKey);
            return;
        }
        if (weapon.getManaCost() != null && !plugin.getManaManager().consume(player, weapon.getManaCost())) {
            sendNoManaMessage(player, weapon);
            return;
        }

        plugin.getCooldownManager().setCooldown(player, cooldownKey, weapon.getAbilityCooldown());
        applyVisualCooldown(player, weapon);
        trackAbilityUse(player, weapon);

        // Jump strength and lift scale with the dash knockback multiplier.
        double jumpStrength = 0.8 + weapon.getDashKnockback() * 0.6;
        Vector direction = player.getLocation().getDirection().normalize();
        player.setVelocity(direction.multiply(jumpStrength).setY(Math.min(0.8, 0.3 + weapon.getDashKnockback() * 0.15)));
        player.getWorld().playSound(player.getLocation(), Sound.ITEM_TRIDENT_RIPTIDE_2, 1.0f, 1.0f);

        UUID uuid = player.getUniqueId();
        // Marks the dash as active before the polling task starts.
        dashing.add(uuid);

        // Runs every tick from one tick later. The ticks > 2 guard stops a launch from the ground
        // from counting as a landing, and 60 ticks (three seconds) forces the shockwave if the
        // player never lands.
        new BukkitRunnable() {
            int ticks = 0;

            @Override
            public void run() {
                ticks++;
                // Going offline or being removed from dashing ends the task with no shockwave.
                if (!player.isOnline() || !dashing.contains(uuid)) {
                    cancel();
                    return;
                }
                if ((player.isOnGround() && ticks > 2) || ticks > 60) {
                    dashing.remove(uuid);
                    triggerShockwave(player, weapon);
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 1L, 1L);
    }

    private void triggerShockwave(Player player, Weapon weapon) {
        // The shockwave is centred on where the player is when the landing is detected.
        Location center = player.getLocation();
        World world = center.getWorld();
        if (world == null) return;

        world.playSound(center, Sound.ENTITY_GENERIC_EXPLODE, 1.2f, 0.8f);
        world.spawnParticle(Particle.EXPLOSION, center, 1);

        // Visual ring of sweep particles around the landing point.
        int points = 40;
        double pRadius = 4.0;
        // Forty points at 9-degree steps form a 4-block ring just above the ground; this ring is
        // visual only.
        for (int i = 0; i < points; i++) {
            double angle = 2 * Math.PI * i / points;
            world.spawnParticle(Particle.SWEEP_ATTACK,
                    new Location(world, center.getX() + pRadius * Math.cos(angle), center.getY() + 0.1,
                            center.getZ() + pRadius * Math.sin(angle)),
                    1, 0, 0, 0, 0);
        }

        double shockwaveRadius = 4.0;
        double damage = weapon.getDashDamage();
        boolean penetrate = weapon.isDashPenetrateArmor();
        double knockbackMultiplier = weapon.getDashKnockback();

        // Half-extent 4 gives an 8x8x8 box around the landing point; the player is excluded.
        for (Entity nearby : world.getNearbyEntities(center, shockwaveRadius, shockwaveRadius, shockwaveRadius)) {
            if (nearby instanceof LivingEntity living && !nearby.equals(player)) {
                dealDamage(living, damage, player, penetrate);
                Vector push = living.getLocation().toVector().subtract(center.toVector());
                // An entity standing exactly at the centre has no direction, so it is pushed along
                // +X instead of normalizing a zero vector.
                if (push.lengthSquared() < 0.001) push = new Vector(1, 0, 0);
                // The push is flattened to a unit horizontal direction, given a lift of 0.35, then
                // scaled: knockback 2 gives speed 2 sideways and 0.7 up, and 0 gives no push at
                // all.
                push.normalize().setY(0.35).multiply(knockbackMultiplier);
                living.setVelocity(push);
            }
        }
    }

    // --- Utilities ---

    private Location raytraceTarget(Player player) {
        // Living entities within 20 blocks are tried first, then blocks within 20. If neither is
        // hit, the point 10 blocks ahead of the eyes is used.
        RayTraceResult er = player.getWorld().rayTraceEntities(player.getEyeLocation(),
                player.getEyeLocation().getDirection(), 20, e -> e instanceof LivingEntity && !e.equals(player));
        if (er != null && er.getHitEntity() != null) return er.getHitEntity().getLocation();
        RayTraceResult br = player.getWorld().rayTraceBlocks(player.getEyeLocation(),
                player.getEyeLocation().getDirection(), 20);
        if (br != null && br.getHitPosition() != null) return br.getHitPosition().toLocation(player.getWorld());
        return player.getEyeLocation().add(player.getEyeLocation().getDirection().multiply(10));
    }

    private void breakWeapon(Player player, Weapon weapon) {
        // The slot is emptied directly, which is why the caller skips writing the hand back after
        // a break.
        player.getInventory().setItemInMainHand(new ItemStack(Material.AIR));
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_ITEM_BREAK, 1.0f, 1.0f);
        player.getWorld().spawnParticle(Particle.POOF,
                player.getLocation().add(0, 1, 0), 12, 0.3, 0.3, 0.3, 0.0);
        // The MiniMessage display name is flattened to plain text before it goes into the {name}
        // placeholder.
        String name = PlainTextComponentSerializer.plainText()
                .serialize(MiniMessage.miniMessage().deserialize(weapon.getDisplayName()));
        player.sendMessage(MiniMessage.miniMessage()
                .deserialize(msg("durability-broken", "<red>Your item <yellow>{name} <red>has been destroyed!")
                        .replace("{name}", name)));
    }

    private void trackAbilityUse(Player player, Weapon weapon) {
        // Each use adds 1 to USE_ABILITY missions, only for levelled weapons, using the overload
        // that takes no item.
        if (weapon.hasLevels()) {
            plugin.getWeaponLevelManager().addProgress(player, weapon, MissionType.USE_ABILITY, 1.0);
        }
    }

    private void applyVisualCooldown(Player player, Weapon weapon) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        // The cooldown bar applies to the item's material, so every item of that material shows
        // it; seconds are converted to ticks.
        if (hand.getType() != Material.AIR) {
            player.setCooldown(hand.getType(), weapon.getAbilityCooldown() * 20);
        }
    }

    private void sendCooldownMessage(Player player, Weapon weapon, String cooldownKey) {
        // The remaining time comes from the cooldown manager in whole seconds and replaces {time}.
        long remaining = plugin.getCooldownManager().getRemainingSeconds(player, cooldownKey);
        player.sendActionBar(MiniMessage.miniMessage()
                .deserialize(msg("ability-cooldown", "<red>Ability is on cooldown! Remaining: <yellow>{time}s")
                        .replace("{time}", String.valueOf(remaining))));
    }

    private void sendNoManaMessage(Player player, Weapon weapon) {
        // Mana values are truncated for display, so 12.7 of 50.0 shows as 12/50.
        double current = plugin.getManaManager().getMana(player);
        double max = plugin.getManaManager().getMaxMana();
        player.sendActionBar(MiniMessage.miniMessage()
                .deserialize(msg("not-enough-mana", "<red>Not enough mana! (<yellow>{current}<red>/<yellow>{max}<red>)")
                        .replace("{current}", String.valueOf((int) current))
                        .replace("{max}", String.valueOf((int) max))));
    }

    private String msg(String path, String def) {
        // Reads messages.<path>, and the built-in default is used when the section or the key is
        // missing.
        ConfigurationSection section = plugin.getConfig().getConfigurationSection("messages");
        if (section == null) return def;
        return section.getString(path, def);
    }
}
