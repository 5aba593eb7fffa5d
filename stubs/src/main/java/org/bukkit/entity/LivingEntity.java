// Stand-in for the Paper server API (stubs/, named in README.md): not the real server, not part of the plug-in.
package org.bukkit.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.damage.DamageSource;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * An entity with health, attributes and potion effects. damage() lowers health only (no event);
 * reaching zero health makes the host run the death.
 */
public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private double health;
    private Player killer;

    public LivingEntity(String type, Location location) {
        this(UUID.randomUUID(), type, location);
    }

    protected LivingEntity(UUID uuid, String type, Location location) {
        super(uuid, type, location);
        for (Attribute attribute : Attribute.values()) {
            attributes.put(attribute, new AttributeInstance(attribute, attribute.getDefaultValue()));
        }
        health = getAttribute(Attribute.MAX_HEALTH).getValue();
    }

    public AttributeInstance getAttribute(Attribute attribute) { return attributes.get(attribute); }

    public double getHealth() { return health; }

    public void setHealth(double health) {
        if (health < 0 || health > getAttribute(Attribute.MAX_HEALTH).getValue()) {
            throw new IllegalArgumentException("Health must be between 0 and max health, but was " + health);
        }
        this.health = health;
        if (health <= 0 && !isDead()) Bukkit.getServer().die(this);
    }

    public void damage(double amount) { damage(amount, (Entity) null); }

    public void damage(double amount, Entity source) {
        if (isDead()) return;
        if (source instanceof Player p) killer = p;
        else if (source instanceof Projectile proj && proj.getShooter() instanceof Player p) killer = p;
        setHealth(Math.max(0, health - amount));
    }

    public void damage(double amount, DamageSource source) { damage(amount, source.getCausingEntity()); }

    /** The player who last damaged this entity, or null. */
    public Player getKiller() { return killer; }

    public Location getEyeLocation() { return getLocation().add(0, getEyeHeight(), 0); }

    /**
     * Every living entity has eye height 1.62 in this stub, while the server's height depends on
     * entity type and pose.
     */
    public double getEyeHeight() { return 1.62; }

    /**
     * This stub always replaces an effect of the same type and answers true; the server applies
     * the game's rules when a weaker effect meets a stronger one.
     */
    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public PotionEffect getPotionEffect(PotionEffectType type) { return effects.get(type); }

    public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type); }

    public void removePotionEffect(PotionEffectType type) { effects.remove(type); }

    public Collection<PotionEffect> getActivePotionEffects() { return effects.values(); }
}
