// Stand-in for the Paper server API (stubs/, named in README.md): not the real server, not part of the plug-in.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.CancellableEvent;

/** An entity is about to catch fire. */
public class EntityCombustEvent extends CancellableEvent {
    private final Entity entity;
    private final float duration;

    public EntityCombustEvent(Entity entity, float duration) {
        this.entity = entity;
        this.duration = duration;
    }

    public Entity getEntity() { return entity; }

    public float getDuration() { return duration; }
}
