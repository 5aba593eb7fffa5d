// Stand-in for the Paper server API (stubs/, named in README.md): not the real server, not part of the plug-in.
package org.bukkit.damage;

import org.bukkit.entity.Entity;

/** A damage type with the entity that caused it. */
public class DamageSource {
    private final DamageType type;
    private final Entity causingEntity;

    private DamageSource(DamageType type, Entity causingEntity) {
        this.type = type;
        this.causingEntity = causingEntity;
    }

    public static Builder builder(DamageType type) { return new Builder(type); }

    public Entity getCausingEntity() { return causingEntity; }

    /** Builds a DamageSource. */
    public static final class Builder {
        private final DamageType type;
        private Entity causing;

        private Builder(DamageType type) { this.type = type; }

        public Builder withCausingEntity(Entity entity) { this.causing = entity; return this; }

        public DamageSource build() { return new DamageSource(type, causing); }
    }
}
