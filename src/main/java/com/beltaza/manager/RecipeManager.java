package com.beltaza.manager;

import com.beltaza.BeltaZa;
import com.beltaza.model.Weapon;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;

/**
 * Đăng ký công thức craft (recipe) cho từng vật phẩm lên máy chủ Minecraft,
 * để người chơi có thể mở bàn craft chế tạo được.
 *
 * Mỗi vật phẩm được đặt tên key là {@code recipe_<id của vật phẩm>} và khi muốn
 * unload hay cập nhật thì gọi đúng key đó, không hề ảnh hưởng đến các recipe khác
 * đã có sẵn của máy chủ.
 *
 * Khung craft 3x3 được xếp bằng các chữ A-I. Ô nào có nguyên liệu thì điền chữ
 * đó, ô trống thì để dấu cách. Mỗi chữ gắn với nguyên liệu của ô đó.
 */
public class RecipeManager {

    // 9 chữ cái, mỗi chữ đại diện cho một ô trong khung craft (từ trái sang phải,
    // từ trên xuống dưới).
    private static final char[] SLOT_LETTERS = {'A','B','C','D','E','F','G','H','I'};
    private final BeltaZa plugin;

    public RecipeManager(BeltaZa plugin) { this.plugin = plugin; }

    private NamespacedKey keyFor(String weaponId) {
        return new NamespacedKey(plugin, "recipe_" + weaponId);
    }

    /**
     * Xóa công thức cũ rồi đăng ký lại công thức luôn luôn ứng với dữ liệu của vật phẩm.
     */
    public void refresh(Weapon weapon) {
        if (weapon == null) return;
        // Removed before the hasRecipe check, so an item that lost its recipe is unregistered too
        // and the re-added key never clashes with the old one.
        unregister(weapon.getId());
        if (!weapon.hasRecipe()) return;

        // Needs at least 9 entries, and slot i lands in row i / 3.
        String[] mats = weapon.getRecipeMaterials();
        StringBuilder row1 = new StringBuilder();
        StringBuilder row2 = new StringBuilder();
        StringBuilder row3 = new StringBuilder();
        boolean any = false;
        // For example, only slots 0 and 4 filled gives the rows "A  ", " E ", "   ".
        for (int i = 0; i < 9; i++) {
            // Names that matchMaterial cannot resolve are treated as empty cells.
            Material m = (mats[i] == null || mats[i].isBlank() || mats[i].equals("AIR"))
                    ? null : Material.matchMaterial(mats[i]);
            char c = (m != null) ? SLOT_LETTERS[i] : ' ';
            if (m != null) any = true;
            if (i < 3) row1.append(c);
            else if (i < 6) row2.append(c);
            else row3.append(c);
        }
        if (!any) return; // Bỏ trống toàn bộ -> không đăng ký công thức nào cả.

        ItemStack result = plugin.getWeaponManager().buildItem(weapon);
        // Công thức chỉ cho ra một vật phẩm.
        result.setAmount(1);
        ShapedRecipe recipe = new ShapedRecipe(keyFor(weapon.getId()), result);
        recipe.shape(row1.toString(), row2.toString(), row3.toString());
        for (int i = 0; i < 9; i++) {
            // Must use the same test as the shape loop, since setting an ingredient for a letter
            // that is absent from the shape fails.
            Material m = (mats[i] == null || mats[i].isBlank() || mats[i].equals("AIR"))
                    ? null : Material.matchMaterial(mats[i]);
            if (m != null) recipe.setIngredient(SLOT_LETTERS[i], m);
        }
        // A registration failure is only logged, so refreshAll still goes on to the remaining
        // items.
        try {
            Bukkit.addRecipe(recipe);
        } catch (IllegalStateException e) {
            plugin.getLogger().warning("Failed to register the recipe for item " + weapon.getId() + ": " + e.getMessage());
        }
    }

    /** Xóa hẳn công thức của một vật phẩm khỏi máy chủ. */
    public void unregister(String weaponId) {
        Bukkit.removeRecipe(keyFor(weaponId));
    }

    /** Đăng ký mới toàn bộ công thức của mọi vật phẩm đã tạo. */
    public void refreshAll() {
        for (Weapon w : plugin.getWeaponManager().getAll()) refresh(w);
    }
}
