// Stand-in for the Paper server API (stubs/, named in README.md): not the real server, not part of the plug-in.
package org.bukkit.inventory.meta;

/** Stand-in meta for materials with durability. */
public class DamageableItemMeta extends ItemMeta implements Damageable {
    private int damage;

    @Override public boolean hasDamage() { return damage > 0; }

    @Override public int getDamage() { return damage; }

    @Override public void setDamage(int damage) { this.damage = damage; }

    @Override
    public boolean equals(Object o) {
        return o instanceof DamageableItemMeta d && d.damage == damage && super.equals(o);
    }

    @Override public int hashCode() { return super.hashCode() * 31 + damage; }
}
