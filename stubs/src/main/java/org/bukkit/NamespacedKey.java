// Stand-in for the Paper server API (stubs/, named in README.md): not the real server, not part of the plug-in.
package org.bukkit;

import java.util.Locale;
import java.util.Objects;

import org.bukkit.plugin.Plugin;

/** A namespace:key pair; both parts are checked against the characters a key may hold. */
public final class NamespacedKey implements net.kyori.adventure.key.Key {

    public static final String MINECRAFT = "minecraft";

    private final String namespace;
    private final String key;

    public NamespacedKey(String namespace, String key) {
        if (!validNamespace(namespace)) throw new IllegalArgumentException("Invalid namespace: " + namespace);
        if (!validKey(key)) throw new IllegalArgumentException("Invalid key: " + key);
        // Bukkit also rejects a namespace and key whose combined length reaches 256 characters;
        // this stub checks only the characters.
        this.namespace = namespace;
        this.key = key;
    }

    public NamespacedKey(Plugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key);
    }

    public static NamespacedKey minecraft(String key) {
        return new NamespacedKey(MINECRAFT, key);
    }

    /** Parses "namespace:key" or "key" (minecraft namespace); null when malformed. */
    public static NamespacedKey fromString(String string) {
        // A null or empty string gives null in this stub, unlike Bukkit, which throws
        // IllegalArgumentException for it.
        if (string == null || string.isEmpty()) return null;
        String[] parts = string.split(":", -1);
        if (parts.length > 2) return null;
        String ns = parts.length == 2 ? (parts[0].isEmpty() ? MINECRAFT : parts[0]) : MINECRAFT;
        String k = parts.length == 2 ? parts[1] : parts[0];
        if (!validNamespace(ns) || !validKey(k)) return null;
        return new NamespacedKey(ns, k);
    }

    private static boolean validNamespace(String s) {
        return s != null && !s.isEmpty() && s.chars().allMatch(c -> c == '_' || c == '-' || c == '.'
                || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'));
    }

    private static boolean validKey(String s) {
        return s != null && !s.isEmpty() && s.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || c == '/'
                || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'));
    }

    public String getKey() { return key; }

    @Override public String namespace() { return namespace; }

    @Override public String value() { return key; }

    @Override public String asString() { return namespace + ":" + key; }

    @Override
    public boolean equals(Object o) {
        return o instanceof NamespacedKey other && namespace.equals(other.namespace) && key.equals(other.key);
    }

    @Override public int hashCode() { return Objects.hash(namespace, key); }

    @Override public String toString() { return asString(); }
}
