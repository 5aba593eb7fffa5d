/*
 * Tracks mana per player UUID, capped by the configured maximum, and a repeating task refills
 * online players. Reads lazily create a full entry, and writes clamp to 0..max. Calling stop
 * cancels regeneration only if startRegenTask ran first.
 */
package com.beltaza.manager;

import com.beltaza.BeltaZa;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/** Quản lý mana (thanh năng lượng): player tự hồi theo thời gian. */
public class ManaManager {

    private final BeltaZa plugin;
    private final Map<UUID, Double> mana = new HashMap<>();
    private final double maxMana;
    private final double regenPerSecond;
    private BukkitTask task;

    public ManaManager(BeltaZa plugin) {
        this.plugin = plugin;
        this.maxMana = plugin.getConfig().getDouble("mana.max", 100.0);
        this.regenPerSecond = plugin.getConfig().getDouble("mana.regen-per-second", 4.0);
    }

    public double getMaxMana() { return maxMana; }

    public double getMana(Player p) {
        // A player with no entry starts full, and this first read stores maxMana.
        return mana.computeIfAbsent(p.getUniqueId(), k -> maxMana);
    }

    public void setMana(Player p, double value) {
        // With max 100, a value of 130 stores 100 and -5 stores 0.
        mana.put(p.getUniqueId(), Math.max(0.0, Math.min(maxMana, value)));
    }

    public boolean hasEnough(Player p, double amount) { return getMana(p) >= amount; }

    /** Trừ mana, trả false nếu không đủ. */
    public boolean consume(Player p, double amount) {
        double cur = getMana(p);
        if (cur < amount) return false;
        setMana(p, cur - amount);
        return true;
    }

    public void startRegenTask() {
        // A 20-tick delay and period means one run per second at the normal tick rate.
        task = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            for (Player p : Bukkit.getOnlinePlayers()) {
                double cur = getMana(p);
                // With defaults, 98 plus 4 gives 102, which is clamped to 100.
                if (cur < maxMana) setMana(p, cur + regenPerSecond);
            }
        }, 20L, 20L);
    }

    public void stop() {
        if (task != null) task.cancel();
    }

    /**
     * The next read after removal refills this player to full.
     */
    public void clearPlayer(Player p) { mana.remove(p.getUniqueId()); }
}
