package com.beltaza.util;

import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.Sound;

/** Maps a configured sound name to a Bukkit Sound. */
public final class SoundUtil {

    private SoundUtil() {}

    /** Resolves a config sound name to a {@link Sound}, or null if blank/unknown. */
    public static Sound resolve(String name) {
        if (name == null || name.isBlank()) return null;
        String input = name.trim();

        // 1) Direct registry lookup: vanilla sounds resolve by their lowercase key name.
        Sound direct = fromKey(input);
        if (direct != null) return direct;

        // 2) Tolerate the enum style: ENTITY_ENDER_DRAGON_GROWL is the sound whose key
        // (entity.ender_dragon.growl) reads the same with its dots as underscores.
        for (Sound sound : Registry.SOUNDS) {
            if (sound.getKey().getKey().replace('.', '_').equalsIgnoreCase(input)) return sound;
        }
        return null;
    }

    private static Sound fromKey(String raw) {
        String key = raw.toLowerCase();
        // A colon keeps the given namespace. Anything else is looked up under minecraft.
        NamespacedKey namespaced = NamespacedKey.fromString(key);
        // A malformed key and an unknown key both return null.
        return namespaced == null ? null : Registry.SOUNDS.get(namespaced);
    }
}
