// Stand-in for the Paper server API (stubs/, named in README.md): not the real server, not part of the plug-in.
package org.bukkit.damage;

/** Kinds of damage. */
public enum DamageType {
    GENERIC, MAGIC, PLAYER_ATTACK, MOB_ATTACK, ARROW, EXPLOSION, IN_FIRE, LAVA, LIGHTNING_BOLT
}
