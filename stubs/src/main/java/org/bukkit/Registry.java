// Stand-in for the Paper server API (stubs/, named in README.md): not the real server, not part of the plug-in.
package org.bukkit;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.bukkit.enchantments.Enchantment;

/** A keyed lookup of game values, in registration order. */
public final class Registry<T extends Keyed> implements Iterable<T> {

    public static final Registry<Enchantment> ENCHANTMENT = new Registry<>(Enchantment.values());
    public static final Registry<Sound> SOUNDS = new Registry<>(Sound.values());

    private final Map<NamespacedKey, T> entries = new LinkedHashMap<>();

    private Registry(T[] values) {
        for (T value : values) entries.put(value.getKey(), value);
    }

    public T get(NamespacedKey key) { return entries.get(key); }

    public Stream<T> stream() { return entries.values().stream(); }

    @Override public Iterator<T> iterator() { return entries.values().iterator(); }
}
