// Stand-in for the Paper server API (stubs/, named in README.md): not the real server, not part of the plug-in.
package org.bukkit.inventory.meta;

/** Meta of an item that wears down. */
public interface Damageable {
    boolean hasDamage();

    int getDamage();

    void setDamage(int damage);
}
