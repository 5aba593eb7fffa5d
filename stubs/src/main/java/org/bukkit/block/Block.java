// Stand-in for the Paper server API (stubs/, named in README.md): not the real server, not part of the plug-in.
package org.bukkit.block;

import java.util.Collection;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;

/** One block position of a world; its type lives in the world. */
public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }

    public int getX() { return x; }

    public int getY() { return y; }

    public int getZ() { return z; }

    public Location getLocation() { return new Location(world, x, y, z); }

    public Material getType() { return world.typeAt(x, y, z); }

    public void setType(Material type) { world.setTypeAt(x, y, z, type); }

    public void setType(Material type, boolean applyPhysics) { setType(type); }

    public BlockData getBlockData() { return getType().createBlockData(); }

    public boolean isEmpty() { return getType().isAir(); }

    /** Breaks the block and drops it as an item; false for air. */
    public boolean breakNaturally() {
        Material type = getType();
        if (type.isAir()) return false;
        setType(Material.AIR);
        world.dropItemNaturally(getLocation().add(0.5, 0.5, 0.5), new ItemStack(type));
        return true;
    }

    /** Breaks the block as the given tool would; the stand-in drops the block itself. */
    public boolean breakNaturally(ItemStack tool) { return breakNaturally(); }

    public Collection<ItemStack> getDrops(ItemStack tool) {
        return getType().isAir() ? List.of() : List.of(new ItemStack(getType()));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Block b && b.world == world && b.x == x && b.y == y && b.z == z;
    }

    @Override public int hashCode() { return (x * 31 + y) * 31 + z; }
}
