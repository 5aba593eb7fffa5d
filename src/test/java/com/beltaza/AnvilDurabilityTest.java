/*
 * Checks that anvil merges on a built weapon accept only enchants unlocked by the item's reached
 * levels and are capped at the unlocked maximum, and that a custom durability replaces vanilla
 * wear. Each test creates a Weapon through the weapon manager and sets up its levels. Through hold
 * it saves the definitions and puts the built item in the admin's main hand. It then drives the
 * test server's anvil, attack and block-break calls and reads back the enchants, the action bar
 * and the item's damage. Static helpers look enchantments up in the registry and make enchanted
 * books for the anvil's second slot.
 */
package com.beltaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.beltaza.model.MissionType;
import com.beltaza.model.Weapon;
import com.beltaza.model.WeaponLevel;
import com.beltaza.model.WeaponMission;
import com.beltaza.util.ItemKeys;

import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;

/** Job 22 (AnvilLevelListener) and job 23 (DurabilityListener). */
class AnvilDurabilityTest extends PluginTest {

    static final Enchantment SHARPNESS = enchantment("sharpness");
    private static final Enchantment SMITE = enchantment("smite");
    /**
     * Action-bar text the listener sends when it lowered a merge result to the level's cap.
     */
    private static final String CAPPED = "⚠ This item has a capped maximum level for this enchant at its current Level.";

    /**
     * Looks the enchantment up by its minecraft namespace key, so the tests use vanilla enchants
     * only.
     */
    private static Enchantment enchantment(String key) { return Registry.ENCHANTMENT.get(NamespacedKey.minecraft(key)); }

    /**
     * The enchant goes into the book's stored enchants, not onto the book itself, as an anvil
     * expects for a book. The true flag lets a level above the vanilla maximum be stored.
     */
    static ItemStack book(Enchantment enchantment, int level) {
        ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
        ItemMeta meta = book.getItemMeta();
        ((EnchantmentStorageMeta) meta).addStoredEnchant(enchantment, level, true);
        book.setItemMeta(meta);
        return book;
    }

    /**
     * Saving comes before building, so the built item carries the current definition. The stack is
     * read back from the hand because the durability test reads wear from this reference after
     * listeners have changed it.
     */
    private ItemStack hold(Weapon weapon) {
        plugin.getWeaponManager().save();
        admin.getInventory().setItemInMainHand(build(weapon));
        return admin.getInventory().getItemInMainHand();
    }

    private LivingEntity zombie() {
        // Spawns at block 0, 3, in front of the admin, so attacks have a target in reach.
        return server.getWorld().spawnMob("ZOMBIE", new Location(server.getWorld(), 0.5, 64, 3.5));
    }

    /**
     * Vanilla wear as stored in the Damageable meta, not the custom durability counter.
     */
    private int damage(ItemStack item) { return ((Damageable) item.getItemMeta()).getDamage(); }

    @Test
    void anvilMergesOnlyUnlockedEnchantsCappedAtTheUnlockedMaximum() {
        Weapon sword = plugin.getWeaponManager().create();
        sword.getEnchants().put("SHARPNESS", 3);
        WeaponLevel one = sword.addLevel();
        one.getUnlockedAnvilEnchants().add("SHARPNESS");
        one.getAnvilEnchantMaxLevels().put("SHARPNESS", 3);
        ItemStack item = hold(sword);

        // Smite was never unlocked, so the anvil offers no result.
        assertNull(server.prepareAnvil(admin, item, book(SMITE, 1)));
        // Merging an item's Sharpness III with a book's III would raise it to IV, but the level-1
        // cap is 3, so the result stays at III and the warning is shown.
        ItemStack result = server.prepareAnvil(admin, item, book(SHARPNESS, 3)); // vanilla gives IV
        assertEquals(Map.of(SHARPNESS, 3), result.getEnchantments());
        assertEquals(CAPPED, admin.lastActionBar());
    }

    @Test
    void anvilUnlocksAndCapsFollowTheItemsLevelAndTheRestrictionSwitch() {
        Weapon sword = plugin.getWeaponManager().create();
        WeaponLevel one = sword.addLevel();
        // A single DEAL_DAMAGE mission of 1 lets one hit of 1 damage complete level 1 later in the
        // test.
        one.getMissions().add(new WeaponMission(MissionType.DEAL_DAMAGE, 1));
        one.getUnlockedAnvilEnchants().add("SHARPNESS");
        one.getAnvilEnchantMaxLevels().put("SHARPNESS", 2);
        WeaponLevel two = sword.addLevel();
        two.getUnlockedAnvilEnchants().add("SMITE");
        // Level 2 raises the Sharpness cap without unlocking Sharpness again. The later merge
        // still succeeds, so unlocks from lower levels carry over.
        two.getAnvilEnchantMaxLevels().put("SHARPNESS", 4);
        ItemStack item = hold(sword);

        // The item starts with no Sharpness, so the book's III is the vanilla result, and it is
        // cut down to level 1's cap of 2.
        assertEquals(Map.of(SHARPNESS, 2), server.prepareAnvil(admin, item, book(SHARPNESS, 3)).getEnchantments());
        assertNull(server.prepareAnvil(admin, item, book(SMITE, 1)));

        server.attack(admin, zombie(), 1); // level 2
        item = admin.getInventory().getItemInMainHand();
        admin.actionBars.clear();
        // At level 2 the cap is 4, so III passes unchanged and no warning is sent.
        assertEquals(Map.of(SHARPNESS, 3), server.prepareAnvil(admin, item, book(SHARPNESS, 3)).getEnchantments());
        assertNull(admin.lastActionBar());
        assertEquals(Map.of(SMITE, 1), server.prepareAnvil(admin, item, book(SMITE, 1)).getEnchantments());

        Enchantment knockback = enchantment("knockback");
        // Knockback is unlocked at no level, so with the restriction on the merge is refused.
        assertNull(server.prepareAnvil(admin, item, book(knockback, 1)));
        sword.setAnvilRestrictionEnabled(false);
        assertEquals(Map.of(knockback, 1), server.prepareAnvil(admin, item, book(knockback, 1)).getEnchantments());
    }

    @Test
    void customDurabilityReplacesVanillaWear() {
        Weapon sword = plugin.getWeaponManager().create();
        // A custom durability of 10 means the stored counter, not vanilla damage, decides the
        // item's life.
        sword.setCustomDurability(10);
        ItemStack item = hold(sword);
        Block stone = server.getWorld().getBlockAt(0, 64, 2);
        stone.setType(Material.STONE);

        server.breakBlock(admin, stone);
        // Breaking a block costs a custom-durability item no wear.
        assertEquals(0, damage(item));
        server.attack(admin, zombie(), 1);
        assertEquals(9, item.getItemMeta().getPersistentDataContainer().get(ItemKeys.DURABILITY, PersistentDataType.INTEGER));
        // Diamond sword maximum 1561; one of 10 points used gives 1561 / 10 = 156.1, stored as
        // 156.
        assertEquals(156, damage(item)); // 1/10 of 1561, with no vanilla point on top

        ItemStack plain = hold(plugin.getWeaponManager().create());
        server.breakBlock(admin, server.getWorld().getBlockAt(0, 64, 2));
        server.attack(admin, zombie(), 1);
        // Without custom durability, vanilla wear applies: the break and the hit leave 2 points of
        // damage.
        assertEquals(2, damage(plain));
    }
}
