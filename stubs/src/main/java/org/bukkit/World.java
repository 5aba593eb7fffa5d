// Stand-in for the Paper server API (stubs/, named in README.md): not the real server, not part of the plug-in.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

/**
 * A world: entities, and block types by coordinates (air where unset). Sounds, particles and
 * lightning effects are only recorded, for the host to read.
 */
public class World {
    private final String name;
    private final Map<Long, Material> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    /** Host side: what was played and shown, newest last. */
    public final List<Sound> playedSounds = new ArrayList<>();
    public final List<Particle> spawnedParticles = new ArrayList<>();
    public final List<Location> lightningStrikes = new ArrayList<>();

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    public int getMinHeight() { return -64; }

    private static long pack(int x, int y, int z) {
        return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF);
    }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

    public Block getBlockAt(Location loc) { return getBlockAt(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ()); }

    /** Stand-in storage behind Block.getType. */
    public Material typeAt(int x, int y, int z) { return blocks.getOrDefault(pack(x, y, z), Material.AIR); }

    /** Stand-in storage behind Block.setType. */
    public void setTypeAt(int x, int y, int z, Material type) {
        if (type.isAir()) blocks.remove(pack(x, y, z));
        else blocks.put(pack(x, y, z), type);
    }

    public List<Entity> getEntities() { return new ArrayList<>(entities); }

    public List<LivingEntity> getLivingEntities() {
        List<LivingEntity> result = new ArrayList<>();
        for (Entity e : entities) if (e instanceof LivingEntity l) result.add(l);
        return result;
    }

    /** Host side: puts an entity into this world. */
    public <T extends Entity> T addEntity(T entity) {
        entities.add(entity);
        return entity;
    }

    /** Host side: takes a removed entity out of this world. */
    public void removeEntity(Entity entity) { entities.remove(entity); }

    /** Host side: spawns a mob of the given type name (e.g. "ZOMBIE") with 20 health. */
    public LivingEntity spawnMob(String type, Location location) {
        return addEntity(new LivingEntity(type, location));
    }

    /** Entities whose position lies in the box of half-sizes x, y, z around the location. */
    public List<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        List<Entity> result = new ArrayList<>();
        for (Entity e : entities) {
            Location l = e.getLocation();
            if (Math.abs(l.getX() - location.getX()) <= x && Math.abs(l.getY() - location.getY()) <= y
                    && Math.abs(l.getZ() - location.getZ()) <= z) result.add(e);
        }
        return result;
    }

    public Item dropItem(Location location, ItemStack item) {
        return addEntity(new Item(location, item.clone()));
    }

    public Item dropItemNaturally(Location location, ItemStack item) { return dropItem(location, item); }

    /** Steps along the ray and answers the first entity (0.6 wide, 1.8 tall) that passes the filter. */
    public RayTraceResult rayTraceEntities(Location start, Vector direction, double maxDistance,
                                           Predicate<? super Entity> filter) {
        Vector dir = direction.clone().normalize();
        for (double d = 0; d <= maxDistance; d += 0.1) {
            Vector p = start.toVector().add(dir.clone().multiply(d));
            for (Entity e : entities) {
                Location l = e.getLocation();
                if (Math.abs(p.getX() - l.getX()) <= 0.3 && Math.abs(p.getZ() - l.getZ()) <= 0.3
                        && p.getY() >= l.getY() && p.getY() <= l.getY() + 1.8
                        && (filter == null || filter.test(e))) {
                    return new RayTraceResult(p, e, null);
                }
            }
        }
        return null;
    }

    /** Steps along the ray and answers the first block that is not air. */
    public RayTraceResult rayTraceBlocks(Location start, Vector direction, double maxDistance) {
        Vector dir = direction.clone().normalize();
        for (double d = 0; d <= maxDistance; d += 0.05) {
            Vector p = start.toVector().add(dir.clone().multiply(d));
            Block block = getBlockAt((int) Math.floor(p.getX()), (int) Math.floor(p.getY()), (int) Math.floor(p.getZ()));
            if (!block.getType().isAir()) return new RayTraceResult(p, null, block);
        }
        return null;
    }

    public void strikeLightningEffect(Location location) { lightningStrikes.add(location.clone()); }

    public void playSound(Location location, Sound sound, float volume, float pitch) { playedSounds.add(sound); }

    public void spawnParticle(Particle particle, Location location, int count) { spawnedParticles.add(particle); }

    public void spawnParticle(Particle particle, Location location, int count,
                              double offsetX, double offsetY, double offsetZ) {
        spawnedParticles.add(particle);
    }

    public void spawnParticle(Particle particle, Location location, int count,
                              double offsetX, double offsetY, double offsetZ, double extra) {
        spawnedParticles.add(particle);
    }

    public <T> void spawnParticle(Particle particle, Location location, int count,
                                  double offsetX, double offsetY, double offsetZ, T data) {
        spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, 0, data);
    }

    /** Rejects data of another type than the particle takes, as the server does. */
    public <T> void spawnParticle(Particle particle, Location location, int count,
                                  double offsetX, double offsetY, double offsetZ, double extra, T data) {
        if (data != null && !particle.getDataType().isInstance(data)) {
            throw new IllegalArgumentException("data should be " + particle.getDataType() + " got " + data.getClass());
        }
        spawnedParticles.add(particle);
    }
}
