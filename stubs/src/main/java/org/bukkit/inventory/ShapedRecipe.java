// Stand-in for the Paper server API (stubs/, named in README.md): not the real server, not part of the plug-in.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;

/** A shaped recipe: up to three rows of up to three letters, each letter one ingredient. */
public class ShapedRecipe implements Recipe, Keyed {
    private final NamespacedKey key;
    private final ItemStack result;
    private String[] rows = new String[0];
    private final Map<Character, Material> ingredients = new HashMap<>();

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        if (result.getType().isAir()) throw new IllegalArgumentException("Recipe must have non-AIR result.");
        this.key = key;
        this.result = result.clone();
    }

    public ShapedRecipe shape(String... shape) {
        if (shape.length < 1 || shape.length > 3) throw new IllegalArgumentException("Must have 1-3 rows");
        for (String row : shape) {
            if (row.length() < 1 || row.length() > 3) throw new IllegalArgumentException("Rows must have 1-3 columns");
        }
        rows = shape.clone();
        ingredients.clear();
        return this;
    }

    public ShapedRecipe setIngredient(char letter, Material material) {
        boolean inShape = false;
        for (String row : rows) if (row.indexOf(letter) >= 0) inShape = true;
        if (!inShape) throw new IllegalArgumentException("Symbol does not appear in the shape: " + letter);
        ingredients.put(letter, material);
        return this;
    }

    public String[] getShape() { return rows.clone(); }

    public Map<Character, ItemStack> getIngredientMap() {
        Map<Character, ItemStack> map = new HashMap<>();
        for (String row : rows) {
            for (char c : row.toCharArray()) {
                Material m = ingredients.get(c);
                map.put(c, m == null ? null : new ItemStack(m));
            }
        }
        return map;
    }

    @Override public ItemStack getResult() { return result.clone(); }

    @Override public NamespacedKey getKey() { return key; }
}
