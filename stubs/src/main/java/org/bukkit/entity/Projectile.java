// Stand-in for the Paper server API (stubs/, named in README.md): not the real server, not part of the plug-in.
package org.bukkit.entity;

import org.bukkit.Location;

/** A shot projectile (an arrow) and who shot it. */
public class Projectile extends Entity {
    private final LivingEntity shooter;

    public Projectile(Location location, LivingEntity shooter) {
        super("ARROW", location);
        this.shooter = shooter;
    }

    public LivingEntity getShooter() { return shooter; }
}
