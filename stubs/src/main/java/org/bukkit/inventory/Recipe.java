// Stand-in for the Paper server API (stubs/, named in README.md): not the real server, not part of the plug-in.
package org.bukkit.inventory;

/** A crafting recipe. */
public interface Recipe {
    ItemStack getResult();
}
