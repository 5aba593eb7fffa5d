// Stand-in for the Paper server API (stubs/, named in README.md): not the real server, not part of the plug-in.
package org.bukkit.inventory.meta;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

/** Stand-in meta for enchanted books. */
public class EnchantedBookMeta extends ItemMeta implements EnchantmentStorageMeta {
    private Map<Enchantment, Integer> stored = new LinkedHashMap<>();

    @Override public Map<Enchantment, Integer> getStoredEnchants() { return new LinkedHashMap<>(stored); }

    @Override
    public boolean addStoredEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        stored.put(enchantment, level);
        return true;
    }

    @Override
    public EnchantedBookMeta clone() {
        EnchantedBookMeta copy = (EnchantedBookMeta) super.clone();
        copy.stored = new LinkedHashMap<>(stored);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EnchantedBookMeta b && b.stored.equals(stored) && super.equals(o);
    }

    @Override public int hashCode() { return super.hashCode() * 31 + stored.hashCode(); }
}
