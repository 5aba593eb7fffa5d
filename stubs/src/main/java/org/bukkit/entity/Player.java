// Stand-in for the Paper server API (stubs/, named in README.md): not the real server, not part of the plug-in.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Sound;

/** A joined player: name, level, sneaking, online state, op and permissions. */
public class Player extends HumanEntity {
    private final String name;
    private int level;
    private boolean sneaking;
    private boolean online = true;
    private boolean op;
    private final Set<String> permissions = new HashSet<>();

    public Player(String name, Location location) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), "PLAYER", location);
        this.name = name;
    }

    @Override public String getName() { return name; }

    public int getLevel() { return level; }

    public void setLevel(int level) { this.level = level; }

    public boolean isSneaking() { return sneaking; }

    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }

    public boolean isOnline() { return online; }

    /** Host side. */
    public void setOnline(boolean online) { this.online = online; }

    @Override public boolean isOp() { return op; }

    public void setOp(boolean op) { this.op = op; }

    /** Host side: grants a permission. */
    public void addPermission(String permission) { permissions.add(permission); }

    @Override public boolean hasPermission(String permission) { return op || permissions.contains(permission); }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        getWorld().playedSounds.add(sound);
    }
}
