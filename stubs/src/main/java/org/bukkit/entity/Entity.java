// Stand-in for the Paper server API (stubs/, named in README.md): not the real server, not part of the plug-in.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataHolder;
import org.bukkit.util.Vector;

/** An entity in a world. What it is sent stays readable for the host. */
public class Entity implements CommandSender, PersistentDataHolder {
    private final UUID uuid;
    private final String type;
    private Location location;
    private Vector velocity = new Vector();
    private final PersistentDataContainer pdc = new PersistentDataContainer();
    private int fireTicks;
    private boolean removed;
    private boolean onGround = true;
    /** Host side: chat messages and action bars sent to this entity, oldest first. */
    public final List<Component> messages = new ArrayList<>();
    public final List<Component> actionBars = new ArrayList<>();

    public Entity(String type, Location location) {
        this(UUID.randomUUID(), type, location);
    }

    protected Entity(UUID uuid, String type, Location location) {
        this.uuid = uuid;
        this.type = type;
        this.location = location.clone();
    }

    public UUID getUniqueId() { return uuid; }

    @Override public String getName() { return type; }

    /** Host side: the entity type name given at spawn, e.g. "ZOMBIE". */
    public String getTypeName() { return type; }

    public Location getLocation() { return location.clone(); }

    public World getWorld() { return location.getWorld(); }

    public boolean teleport(Location destination) {
        World from = getWorld();
        location = destination.clone();
        if (from != getWorld()) {
            from.removeEntity(this);
            getWorld().addEntity(this);
        }
        return true;
    }

    public Vector getVelocity() { return velocity.clone(); }

    public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }

    public boolean isOnGround() { return onGround; }

    /** Host side. */
    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    public int getFireTicks() { return fireTicks; }

    public void setFireTicks(int ticks) { this.fireTicks = ticks; }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> nearby = getWorld().getNearbyEntities(location, x, y, z);
        nearby.remove(this);
        return nearby;
    }

    public void remove() {
        removed = true;
        getWorld().removeEntity(this);
    }

    public boolean isDead() { return removed; }

    public boolean isValid() { return !removed; }

    @Override public PersistentDataContainer getPersistentDataContainer() { return pdc; }

    @Override public void sendMessage(String message) { messages.add(Component.text(message)); }

    @Override public void sendMessage(Component message) { messages.add(message); }

    @Override public void sendActionBar(Component message) { actionBars.add(message); }

    @Override public boolean isOp() { return false; }

    @Override public boolean hasPermission(String permission) { return isOp(); }

    /** Host side: the plain text of everything sent to this entity by chat. */
    public List<String> plainMessages() {
        return messages.stream().map(PlainTextComponentSerializer.plainText()::serialize).toList();
    }

    /** Host side: the plain text of the newest action bar, or null. */
    public String lastActionBar() {
        return actionBars.isEmpty() ? null
                : PlainTextComponentSerializer.plainText().serialize(actionBars.get(actionBars.size() - 1));
    }
}
