package com.beltaza.listener;

import com.beltaza.BeltaZa;
import com.beltaza.model.MissionType;
import com.beltaza.model.Weapon;
import com.beltaza.model.WeaponAbility;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * Implements {@link WeaponAbility#WARHORN}: a right-click sounds the horn, pushes nearby entities
 * away and applies the configured effects to the player. Level, cooldown and mana are checked as for
 * the active abilities in {@link WeaponAbilitiesListener}, with the same messages.
 */
public class WarhornListener implements Listener {

    private final BeltaZa plugin;

    public WarhornListener(BeltaZa plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        // Only the main-hand event is handled, so one click does not sound the horn twice.
        if (event.getHand() != EquipmentSlot.HAND) return;
        Action action = event.getAction();
        if (action != Action.RIGHT_CLICK_AIR && action != Action.RIGHT_CLICK_BLOCK) return;
        Player player = event.getPlayer();
        ItemStack hand = player.getInventory().getItemInMainHand();
        Weapon weapon = plugin.getWeaponManager().getWeaponFromItem(hand);
        if (weapon == null || !plugin.getWeaponLevelManager().hasAbility(weapon, hand, WeaponAbility.WARHORN)) return;

        // Cancelled before any check, so the vanilla use (e.g. a goat horn's own sound) never runs
        // on a Warhorn item, not even on a refused click.
        event.setCancelled(true);

        if (weapon.getLevelRequirement() != null && player.getLevel() < weapon.getLevelRequirement()) {
            player.sendActionBar(MiniMessage.miniMessage()
                    .deserialize(msg("level-too-low", "<red>You must be at least level <yellow>{level}<red> to use this item!")
                            .replace("{level}", String.valueOf(weapon.getLevelRequirement()))));
            return;
        }

        String cooldownKey = weapon.getId() + ":" + WeaponAbility.WARHORN.name();
        if (plugin.getCooldownManager().isOnCooldown(player, cooldownKey)) {
            long remaining = plugin.getCooldownManager().getRemainingSeconds(player, cooldownKey);
            player.sendActionBar(MiniMessage.miniMessage()
                    .deserialize(msg("ability-cooldown", "<red>Ability is on cooldown! Remaining: <yellow>{time}s")
                            .replace("{time}", String.valueOf(remaining))));
            return;
        }
        // Mana is consumed only after the cooldown check passes, and the cooldown starts only once
        // mana was paid.
        if (weapon.getManaCost() != null && !plugin.getManaManager().consume(player, weapon.getManaCost())) {
            double current = plugin.getManaManager().getMana(player);
            double max = plugin.getManaManager().getMaxMana();
            player.sendActionBar(MiniMessage.miniMessage()
                    .deserialize(msg("not-enough-mana", "<red>Not enough mana! (<yellow>{current}<red>/<yellow>{max}<red>)")
                            .replace("{current}", String.valueOf((int) current))
                            .replace("{max}", String.valueOf((int) max))));
            return;
        }

        plugin.getCooldownManager().setCooldown(player, cooldownKey, weapon.getAbilityCooldown());
        plugin.getWeaponLevelManager().addProgress(player, weapon, MissionType.USE_ABILITY, 1.0);

        Location center = player.getLocation();
        World world = center.getWorld();
        if (world == null) return;
        world.playSound(center, Sound.ITEM_GOAT_HORN_SOUND_0, 2.0f, 1.0f);

        double radius = weapon.getWarhornRadius();
        // getNearbyEntities uses a box with half-size radius, so the distance check below trims
        // its corners to a true sphere.
        for (Entity nearby : world.getNearbyEntities(center, radius, radius, radius)) {
            if (nearby.equals(player) || !(nearby instanceof LivingEntity living)) continue;
            if (living.getLocation().distance(center) > radius) continue;
            Vector push = living.getLocation().toVector().subtract(center.toVector());
            // An entity standing exactly on the player has no direction away from them, so it is
            // pushed along +X instead of normalizing a zero vector.
            if (push.lengthSquared() < 0.001) push = new Vector(1, 0, 0);
            // Same shape as the Dash shockwave: knockback 1.5 gives horizontal speed 1.5 and
            // vertical 0.525.
            push.normalize().setY(0.35).multiply(weapon.getWarhornKnockback());
            living.setVelocity(push);
        }

        // Same "TYPE:level:seconds" reading as Armor Cleave and Iron Will.
        AdvancedAbilitiesListener.applyEffects(player, weapon.getWarhornEffects());
    }

    /**
     * Same lookup as WeaponAbilitiesListener.msg: a missing messages section or path returns the
     * built-in default.
     */
    private String msg(String path, String def) {
        ConfigurationSection section = plugin.getConfig().getConfigurationSection("messages");
        if (section == null) return def;
        return section.getString(path, def);
    }
}
