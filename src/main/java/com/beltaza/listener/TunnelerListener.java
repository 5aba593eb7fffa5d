package com.beltaza.listener;

import com.beltaza.BeltaZa;
import com.beltaza.model.TunnelerMode;
import com.beltaza.model.Weapon;
import com.beltaza.model.WeaponAbility;
import com.beltaza.util.ItemKeys;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

/**
 * Implements {@link WeaponAbility#TUNNELER_3X3}. The item's {@link TunnelerMode} is stored on the
 * item under ItemKeys.TUNNELER_MODE; the off-hand (swap hands) key switches it.
 */
public class TunnelerListener implements Listener {

    private final BeltaZa plugin;
    private BukkitTask hasteTask;

    public TunnelerListener(BeltaZa plugin) {
        this.plugin = plugin;
    }

    /** Whether the item's effective abilities (base + unlocked levels) include the Tunneler. */
    private boolean isTunneler(ItemStack item) {
        Weapon weapon = plugin.getWeaponManager().getWeaponFromItem(item);
        return weapon != null && plugin.getWeaponLevelManager().hasAbility(weapon, item, WeaponAbility.TUNNELER_3X3);
    }

    /** Only called on Tunneler items, which always have meta. Unset or unknown reads as HASTE. */
    private TunnelerMode getMode(ItemStack item) {
        String raw = item.getItemMeta().getPersistentDataContainer()
                .get(ItemKeys.TUNNELER_MODE, PersistentDataType.STRING);
        if (raw == null) return TunnelerMode.HASTE;
        try {
            return TunnelerMode.valueOf(raw);
        } catch (IllegalArgumentException e) {
            return TunnelerMode.HASTE;
        }
    }

    // --- Mode switch (off-hand key) ---

    @EventHandler
    public void onSwitchMode(PlayerSwapHandItemsEvent event) {
        Player player = event.getPlayer();
        ItemStack hand = player.getInventory().getItemInMainHand();
        if (!isTunneler(hand)) return;
        // The item stays in the main hand; the key only switches the mode.
        event.setCancelled(true);

        TunnelerMode mode = getMode(hand).next();
        ItemMeta meta = hand.getItemMeta();
        meta.getPersistentDataContainer().set(ItemKeys.TUNNELER_MODE, PersistentDataType.STRING, mode.name());
        hand.setItemMeta(meta);
        // Written back so the new mode reaches the inventory.
        player.getInventory().setItemInMainHand(hand);
        player.sendActionBar(MiniMessage.miniMessage()
                .deserialize("<gold>⛏ Tunneler mode: " + mode.getDisplayName()));
    }

    // --- HASTE mode ---

    /**
     * Every 20 ticks, players holding a Tunneler in HASTE mode get Haste V for 40 ticks. The short
     * effect is renewed at each run, so it wears off soon after the item leaves the hand or the mode
     * changes.
     */
    public void startHasteTask() {
        hasteTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            for (Player player : Bukkit.getOnlinePlayers()) {
                ItemStack hand = player.getInventory().getItemInMainHand();
                if (!isTunneler(hand) || getMode(hand) != TunnelerMode.HASTE) continue;
                // Amplifier 4 is Haste V.
                player.addPotionEffect(new PotionEffect(PotionEffectType.HASTE, 40, 4));
            }
        }, 20L, 20L);
    }

    public void stopHasteTask() {
        // hasteTask stays null if startHasteTask was never called.
        if (hasteTask != null) hasteTask.cancel();
    }

    // --- AREA_3X3 mode ---

    // ignoreCancelled, so a break another plugin refused does not clear the area around it.
    @EventHandler(ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        ItemStack hand = player.getInventory().getItemInMainHand();
        if (!isTunneler(hand) || getMode(hand) != TunnelerMode.AREA_3X3) return;

        Location center = event.getBlock().getLocation();
        World world = center.getWorld();
        if (world == null) return;

        // The plane the player faces: horizontal when looking more than about 45 degrees up or
        // down, otherwise the vertical plane across the view (along Z when facing east or west,
        // along X when facing north or south).
        Vector dir = player.getLocation().getDirection();
        boolean steep = Math.abs(dir.getY()) > 0.7;
        boolean facingX = Math.abs(dir.getX()) > Math.abs(dir.getZ());

        for (int a = -1; a <= 1; a++) {
            for (int b = -1; b <= 1; b++) {
                // The middle block is the one the event is already breaking.
                if (a == 0 && b == 0) continue;
                int dx = steep ? a : (facingX ? 0 : a);
                int dy = steep ? 0 : b;
                int dz = steep ? b : (facingX ? a : 0);

                Block block = world.getBlockAt(center.getBlockX() + dx, center.getBlockY() + dy, center.getBlockZ() + dz);
                Material type = block.getType();
                if (type.isAir()) continue;
                // Same limit as Explosive Charge's destroyTerrain: bedrock and the like stay.
                if (type.getBlastResistance() > 1200f) continue;

                // breakNaturally drops what the tool would (Silk Touch, Fortune) and fires no
                // BlockBreakEvent, so the extra blocks do not set this handler off again.
                block.breakNaturally(hand);
            }
        }
    }
}
