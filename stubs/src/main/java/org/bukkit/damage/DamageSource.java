// Stand-in for the Paper server API (stubs/, named in README.md): not the real server, not part of the plug-in.
package org.bukkit.damage;

import org.bukkit.entity.Entity;

/** A damage type with the entity that caused it. */
public class DamageSource {
    private final DamageType type;
    private final Entity causingEntity;
    private final Entity directEntity;

    private DamageSource(DamageType type, Entity causingEntity, Entity directEntity) {
        this.type = type;
        this.causingEntity = causingEntity;
        this.directEntity = directEntity;
    }

    public static Builder builder(DamageType type) { return new Builder(type); }

    public DamageType getDamageType() { return type; }

    public Entity getCausingEntity() { return causingEntity; }

    public Entity getDirectEntity() { return directEntity; }

    /** Builds a DamageSource. */
    public static final class Builder {
        private final DamageType type;
        private Entity causing;
        private Entity direct;

        private Builder(DamageType type) { this.type = type; }

        public Builder withCausingEntity(Entity entity) { this.causing = entity; return this; }

        public Builder withDirectEntity(Entity entity) { this.direct = entity; return this; }

        public DamageSource build() { return new DamageSource(type, causing, direct != null ? direct : causing); }
    }
}
