/*
 * Checks the in-game item editor and the menus it opens: name, model and optional values typed in
 * chat, lore, material, stats, enchants, crafting recipe and destruction protection. Each test
 * creates an item, which leaves its editor open. It then presses buttons by their shown name
 * through the shared click and chat helpers and checks both the Weapon model and the item built
 * from it. The enter helper pairs a button with the chat line it asks for. After each chat answer
 * the asking menu opens again, which the tests assert with instanceof checks on the open GUI.
 */
package com.beltaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beltaza.gui.LoreEditorGUI;
import com.beltaza.gui.MainMenuGUI;
import com.beltaza.gui.WeaponEditorGUI;
import com.beltaza.model.Weapon;
import com.beltaza.util.ItemKeys;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;

/** Jobs 4-7 and 9-11: the item editor and the menus it opens. */
class ItemEditorTest extends PluginTest {

    /** Clicks an editor button that asks for chat input, then types the line. */
    private void enter(String icon, String text) {
        click(admin, icon);
        chat(admin, text);
    }

    /**
     * Fails unless the item carries exactly one modifier for the attribute, then returns its
     * amount; the assertion message names the attribute.
     */
    private static double modifier(ItemStack item, Attribute attribute) {
        Collection<AttributeModifier> mods = item.getItemMeta().getAttributeModifiers(attribute);
        assertEquals(1, mods.size(), attribute + " modifiers");
        return mods.iterator().next().getAmount();
    }

    @Test
    void editorSetsNameModelAndOptionalValuesByChat() {
        Weapon w = createItem();
        // The name is typed with a MiniMessage colour tag; the built item's plain name is just
        // "Storm Blade".
        enter("Item Name", "<red>Storm Blade");
        assertEquals("Changes saved.", lastMessage(admin));
        assertTrue(gui(admin) instanceof WeaponEditorGUI);
        enter("Model", "7");
        enter("Durability", "250");
        enter("Required Level", "5");
        enter("Mana Cost", "10");

        ItemStack item = build(w);
        assertEquals("Storm Blade", name(item));
        assertEquals(7, item.getItemMeta().getCustomModelData());
        assertEquals(250, item.getItemMeta().getPersistentDataContainer().get(ItemKeys.DURABILITY, PersistentDataType.INTEGER));
        // Each optional value adds its own lore line, and durability shows current over maximum.
        assertTrue(lore(item).containsAll(List.of("⛨ Durability: 250/250", "★ Required level: 5", "✳ Mana cost: 10")));

        click(admin, "Back to menu");
        assertTrue(gui(admin) instanceof MainMenuGUI);
        // Slot 0 of the main menu holds the created item; a left click opens its editor again.
        server.click(admin, 0, ClickType.LEFT);
        click(admin, "Delete item");
        // Deleting removes the weapon from the manager and returns to the main menu.
        assertNull(plugin.getWeaponManager().get(w.getId()));
        assertTrue(gui(admin) instanceof MainMenuGUI);
    }

    @Test
    void chatInputAnswersCancelInvalidValuesAndOff() {
        Weapon w = createItem();
        // "cancel" ends the prompt without a change; the default name stays.
        enter("Item Name", "cancel");
        assertEquals("Cancelled.", lastMessage(admin));
        assertEquals("<white>New Item", w.getDisplayName());
        assertTrue(gui(admin) instanceof WeaponEditorGUI);
        // The typed line is consumed by the prompt and never appears as a chat line from the
        // admin.
        assertFalse(admin.plainMessages().stream().anyMatch(m -> m.contains("<Admin>")), "input leaked to chat");

        // Invalid values are answered and change nothing.
        for (String[] bad : new String[][] {{"Model", "abc"}, {"Durability", "0"}, {"Required Level", "-1"},
                {"Mana Cost", "1.5"}}) {
            enter(bad[0], bad[1]);
            assertEquals("Invalid value.", lastMessage(admin), bad[0]);
            assertTrue(gui(admin) instanceof WeaponEditorGUI);
        }
        assertNull(w.getCustomModelData());
        assertNull(w.getCustomDurability());
        assertNull(w.getLevelRequirement());
        assertNull(w.getManaCost());

        // A namespaced model replaces the CustomModelData.
        enter("Model", "7");
        // Setting a namespaced model after the number 7 drops the CustomModelData and sets the
        // item model.
        enter("Model", "myrp:axe");
        ItemMeta meta = build(w).getItemMeta();
        assertFalse(meta.hasCustomModelData());
        assertEquals(NamespacedKey.fromString("myrp:axe"), meta.getItemModel());

        // 'off' switches the optional values off again.
        enter("Durability", "250");
        enter("Durability", "off");
        enter("Required Level", "5");
        // "OFF" works as well as "off", so the word is matched without regard to case.
        enter("Required Level", "OFF");
        enter("Mana Cost", "10");
        enter("Mana Cost", "off");
        assertNull(w.getCustomDurability());
        assertNull(w.getLevelRequirement());
        assertNull(w.getManaCost());
        // With durability off, the built item carries no durability key at all.
        assertFalse(build(w).getItemMeta().getPersistentDataContainer().has(ItemKeys.DURABILITY, PersistentDataType.INTEGER));
    }

    @Test
    void loreEditorAddsEditsMovesDeletesAndClears() {
        Weapon w = createItem();
        click(admin, "Description");
        enter("Add line", "<gray>First");
        assertTrue(gui(admin) instanceof LoreEditorGUI);
        enter("Add line", "Second");
        enter("Line 1", "<gold>Edited");
        assertEquals(List.of("<gold>Edited", "Second"), w.getLore());

        // Shift-left on the second line moves it one place up.
        server.click(admin, 1, ClickType.SHIFT_LEFT);
        assertEquals(List.of("Second", "<gold>Edited"), w.getLore());
        // A right click on slot 0 removes that line. The built lore drops the colour tags and ends
        // with a blank line, a separator and the weapon's ID.
        server.click(admin, 0, ClickType.RIGHT);
        assertEquals(List.of("Edited", "", "--------------------", "ID: " + w.getId()), lore(build(w)));

        click(admin, "Clear entire description");
        assertEquals(List.of(), w.getLore());
        click(admin, "Back");
        assertTrue(gui(admin) instanceof WeaponEditorGUI);
    }

    @Test
    void chosenMaterialBecomesTheItemType() {
        Weapon w = createItem();
        click(admin, "Item Type");
        click(admin, "NETHERITE_AXE");
        assertEquals(Material.NETHERITE_AXE, build(w).getType());
        assertTrue(gui(admin) instanceof WeaponEditorGUI);

        click(admin, "Item Type");
        // IRON_CHESTPLATE sits on the second page of the material picker.
        click(admin, "Next page");
        click(admin, "IRON_CHESTPLATE");
        assertEquals(Material.IRON_CHESTPLATE, build(w).getType());
    }

    @Test
    void statsByClickAndChatGiveAttributesAndLore() {
        Weapon w = createItem(); // diamond sword: damage 7, speed 1.6
        click(admin, "Stats");
        click(admin, "Extra Damage");
        // Each left click adds 1 to extra damage: 0, then 1, then 2.
        click(admin, "Extra Damage");
        assertEquals(2.0, w.getExtraDamage());
        click(admin, "Extra Damage", ClickType.SHIFT_LEFT);
        // Shift-left asks for an exact value, and a decimal comma is read as 4.5.
        chat(admin, "4,5");
        // One click raises attack speed by 0.1, from the sword's 1.6 to 1.7, and one click on Crit
        // Chance adds 5%.
        click(admin, "Attack Speed");
        click(admin, "Crit Chance");

        ItemStack item = build(w);
        // Amounts are stated relative to the player's base, 1 for damage and 4 for speed: 7 + 4.5
        // - 1 = 10.5 and 1.7 - 4 = -2.3.
        assertEquals(7 + 4.5 - 1, modifier(item, Attribute.ATTACK_DAMAGE), 1e-9);
        assertEquals(1.7 - 4, modifier(item, Attribute.ATTACK_SPEED), 1e-9);
        // Main hand only: held in the off hand, the item must not boost main-hand attacks.
        assertEquals(EquipmentSlotGroup.MAINHAND,
                item.getItemMeta().getAttributeModifiers(Attribute.ATTACK_DAMAGE).iterator().next().getSlotGroup());
        assertTrue(lore(item).containsAll(List.of("⚔ Damage: +4.5", "⚡ Attack speed: 1.7", "✦ Crit chance: 5%")));
    }

    @Test
    void attributeRulesForSpeedOnlyAndArmor() {
        Weapon w = createItem();
        click(admin, "Stats");
        click(admin, "Attack Speed", ClickType.SHIFT_LEFT);
        chat(admin, "2");
        // A speed override alone still restates the material's damage.
        ItemStack item = build(w);
        // Only the speed was set, yet the damage modifier still states the sword's 7 (7 - 1 = 6),
        // so vanilla damage is not lost.
        assertEquals(7 - 1, modifier(item, Attribute.ATTACK_DAMAGE), 1e-9);
        assertEquals(2 - 4, modifier(item, Attribute.ATTACK_SPEED), 1e-9);
        // A weapon gets no armor modifier.
        assertNull(item.getItemMeta().getAttributeModifiers(Attribute.ARMOR));

        // Armor pieces: base armor plus bonus in the piece's slot, base toughness restated.
        click(admin, "Back");
        click(admin, "Item Type");
        click(admin, "Next page");
        click(admin, "DIAMOND_CHESTPLATE");
        click(admin, "Stats");
        click(admin, "Armor");
        click(admin, "Armor", ClickType.SHIFT_LEFT);
        // The exact value 3 replaces the 1 the click gave; a diamond chestplate's base armor of 8
        // gives 11.
        chat(admin, "3");
        AttributeModifier armor = build(w).getItemMeta().getAttributeModifiers(Attribute.ARMOR).iterator().next();
        assertEquals(8 + 3, armor.getAmount(), 1e-9);
        assertEquals(EquipmentSlotGroup.CHEST, armor.getSlotGroup());
        // Diamond chestplate toughness 2 is restated even though no toughness bonus was set.
        assertEquals(2.0, modifier(build(w), Attribute.ARMOR_TOUGHNESS), 1e-9);
        click(admin, "Back");
        click(admin, "Item Type");
        click(admin, "Next page");
        click(admin, "LEATHER_HELMET");
        // The armor bonus of 3 stays when the material changes.
        assertEquals(1 + 3, modifier(build(w), Attribute.ARMOR), 1e-9); // a leather helmet gives 1
    }

    @Test
    void enchantsAddRaiseHideAndRemove() {
        Weapon w = createItem();
        Enchantment sharpness = Registry.ENCHANTMENT.get(NamespacedKey.minecraft("sharpness"));
        click(admin, "Enchants");
        click(admin, "Sharpness");
        click(admin, "Sharpness");
        click(admin, "Hide Enchants");

        ItemStack item = build(w);
        assertEquals(Map.of(sharpness, 2), item.getItemMeta().getEnchants());
        assertTrue(item.getItemMeta().hasItemFlag(ItemFlag.HIDE_ENCHANTS));
        // The enchant line stays in the lore while the vanilla enchant list is hidden.
        assertTrue(lore(item).contains("★ Sharpness II"));

        // Right click lowers the level by one; at 0 the enchant is removed.
        click(admin, "Sharpness", ClickType.RIGHT);
        assertTrue(lore(build(w)).contains("★ Sharpness I"));
        click(admin, "Sharpness", ClickType.RIGHT);
        item = build(w);
        assertEquals(Map.of(), item.getItemMeta().getEnchants());
        assertFalse(lore(item).stream().anyMatch(l -> l.contains("Sharpness")));
        // The flag follows the hide toggle, not the enchant list.
        assertTrue(item.getItemMeta().hasItemFlag(ItemFlag.HIDE_ENCHANTS));
        click(admin, "Hide Enchants");
        assertFalse(build(w).getItemMeta().hasItemFlag(ItemFlag.HIDE_ENCHANTS));
        click(admin, "Back");
        assertTrue(gui(admin) instanceof WeaponEditorGUI);
    }

    @Test
    void recipeFromGridIsRegisteredAtEveryEnableAndCleared() {
        Weapon w = createItem();
        enter("Item Name", "Crafted");
        admin.getInventory().setItem(0, new ItemStack(Material.DIAMOND, 3));
        admin.getInventory().setItem(1, new ItemStack(Material.STICK));
        click(admin, "Crafting Recipe");
        // Raw slots past the menu's size belong to the admin's inventory, so slot size is the
        // admin's slot 0.
        int size = menu(admin).getSize();
        // Grid position 0 is slot 11, position 4 (the centre) is slot 21.
        server.click(admin, size, ClickType.LEFT);
        server.click(admin, 11, ClickType.LEFT);
        server.click(admin, size + 1, ClickType.LEFT);
        server.click(admin, 21, ClickType.LEFT);
        click(admin, "Save recipe");
        // The placed stacks go back whole, and the grid shows the saved recipe.
        assertEquals(3, admin.getInventory().getItem(0).getAmount());
        assertEquals(Material.STICK, admin.getInventory().getItem(1).getType());
        assertEquals(Material.DIAMOND, menu(admin).getItem(11).getType());

        NamespacedKey key = new NamespacedKey(plugin, "recipe_" + w.getId());
        ShapedRecipe recipe = (ShapedRecipe) Bukkit.getRecipe(key);
        // Ingredient letters follow grid position: position 0 is A and position 4 is E.
        assertEquals(List.of("A  ", " E ", "   "), List.of(recipe.getShape()));
        assertEquals(Material.DIAMOND, recipe.getIngredientMap().get('A').getType());
        assertEquals(Material.STICK, recipe.getIngredientMap().get('E').getType());
        assertEquals("Crafted", name(recipe.getResult()));

        // After a restart the recipe is registered again from the saved weapon under a rebuilt
        // key.
        restart();
        key = new NamespacedKey(plugin, "recipe_" + w.getId());
        assertEquals("Crafted", name(Bukkit.getRecipe(key).getResult()));

        // Opens the main menu by command, then the item's editor from slot 0.
        server.dispatchCommand(admin, "beltaza");
        server.click(admin, 0, ClickType.LEFT);
        click(admin, "Crafting Recipe");
        // The shown recipe is no one's items: a click takes it off the grid, not into the hand.
        server.click(admin, 11, ClickType.LEFT);
        assertTrue(admin.getItemOnCursor().getType().isAir());
        assertNull(menu(admin).getItem(11));
        click(admin, "Clear recipe");
        assertTrue(admin.getInventory().isEmpty());
        // Clearing unregisters the recipe and removes it from the weapon.
        assertNull(Bukkit.getRecipe(key));
        assertFalse(plugin.getWeaponManager().get(w.getId()).hasRecipe());
    }

    @Test
    void protectionTogglesEachFlag() throws Exception {
        Weapon w = createItem();
        click(admin, "Destruction Protection");
        click(admin, "Fire and Lava");
        click(admin, "Explosions");
        click(admin, "Keep on Death");
        assertTrue(w.isFireImmune() && w.isExplosionImmune() && w.isKeepOnDeath());
        // Slot 11 is the fire toggle; when on, its name starts with a check mark.
        assertTrue(name(menu(admin).getItem(11)).startsWith("✔"));
        click(admin, "Fire and Lava");
        // A second click turns the flag off again.
        assertFalse(w.isFireImmune());

        YamlConfiguration yml = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "weapons.yml"));
        // Toggles are written at once to weapons.yml under weapons.<id>.keep-on-death.
        assertTrue(yml.getBoolean("weapons." + w.getId() + ".keep-on-death"));
        click(admin, "Back");
        // The editor's protection tile sums up the three flags in its first three lore lines.
        assertEquals(List.of("Fire: vulnerable", "Explosions: immune", "On death: stays in inventory"),
                lore(menu(admin).getItem(slotNamed(admin, "Destruction Protection"))).subList(0, 3));
    }
}
