package com.beltaza.manager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Per-player cooldowns in wall-clock time. Keys are free-form, e.g. "<weapon id>:THUNDER_STRIKE",
 * so every ability and skill cools down on its own.
 */
public class CooldownManager {

    /** Player UUID -> cooldown key -> end time in epoch milliseconds. */
    private final Map<UUID, Map<String, Long>> cooldowns = new HashMap<>();

    public boolean isOnCooldown(Player player, String key) {
        return remainingMillis(player, key) > 0;
    }

    /**
     * Rounded up to whole seconds, so 4.2 s left reads as 5 and a running cooldown never shows 0.
     */
    public long getRemainingSeconds(Player player, String key) {
        return (remainingMillis(player, key) + 999) / 1000;
    }

    /**
     * A cooldown of 0 seconds ends the moment it is set, so it never blocks.
     */
    public void setCooldown(Player player, String key, int seconds) {
        cooldowns.computeIfAbsent(player.getUniqueId(), k -> new HashMap<>())
                .put(key, System.currentTimeMillis() + seconds * 1000L);
    }

    /** Drops every cooldown of the player, e.g. on quit. */
    public void clearPlayer(Player player) {
        cooldowns.remove(player.getUniqueId());
    }

    private long remainingMillis(Player player, String key) {
        Map<String, Long> playerCooldowns = cooldowns.get(player.getUniqueId());
        if (playerCooldowns == null) return 0;
        Long end = playerCooldowns.get(key);
        // Expired entries are left in place; they simply read as 0 left.
        return end == null ? 0 : Math.max(0, end - System.currentTimeMillis());
    }
}
