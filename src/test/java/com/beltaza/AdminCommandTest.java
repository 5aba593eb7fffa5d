/*
 * Checks the /beltaza command, the main item menu and the locking of menu slots. Each test sends
 * commands and clicks through the test server, then reads the open menu, chat messages, tab
 * completions or registered recipes. The reload test edits weapons.yml and config.yml on disk and
 * expects the reload to take items, recipes and messages from them. The paging test uses 46 items,
 * one more than a page shows, and the last test checks which slots let items move and that
 * recipe-grid items go back to the player when the menu closes.
 */
package com.beltaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beltaza.gui.MainMenuGUI;
import com.beltaza.gui.RecipeEditorGUI;
import com.beltaza.gui.WeaponEditorGUI;
import com.beltaza.model.Weapon;
import com.beltaza.util.ItemKeys;

import java.io.File;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;

/** Jobs 2 (/beltaza) and 3 (main menu), and GUIListener's slot locking. */
class AdminCommandTest extends PluginTest {

    /**
     * Slots are matched by the weapon id stored in the item's persistent data, not by display
     * name.
     */
    private static String idOf(ItemStack item) {
        return item.getItemMeta().getPersistentDataContainer().get(ItemKeys.WEAPON_ID, PersistentDataType.STRING);
    }

    @Test
    void commandOpensMenuForPlayersOnlyAndCompletes() {
        server.dispatchCommand(admin, "beltaza");
        assertTrue(gui(admin) instanceof MainMenuGUI);
        assertEquals("BeltaZa - Main Menu", plain(menu(admin).title()));

        // The console gets exactly one message and no menu.
        server.dispatchCommand(server.getConsoleSender(), "beltaza");
        assertEquals(List.of("Only players can open the BeltaZa menu."), server.getConsoleSender().messages);

        server.dispatchCommand(admin, "beltaza nonsense");
        assertEquals("Usage: /beltaza [reload]", lastMessage(admin));

        // Completion matches the typed prefix ignoring case, and offers nothing once the
        // subcommand is complete.
        assertEquals(List.of("reload"), server.tabComplete(admin, "beltaza "));
        assertEquals(List.of("reload"), server.tabComplete(admin, "beltaza RE"));
        assertEquals(List.of(), server.tabComplete(admin, "beltaza x"));
        assertEquals(List.of(), server.tabComplete(admin, "beltaza reload "));
    }

    @Test
    void reloadReadsFilesChangedOnDisk() throws Exception {
        // Setting one recipe slot and refreshing registers a recipe for this item under "recipe_"
        // plus its id.
        Weapon removed = createItem();
        removed.getRecipeMaterials()[0] = "DIAMOND";
        plugin.getRecipeManager().refresh(removed);
        NamespacedKey removedKey = new NamespacedKey(plugin, "recipe_" + removed.getId());
        assertNotNull(Bukkit.getRecipe(removedKey));
        Weapon weapon = createItem();
        admin.closeInventory();

        File weapons = new File(plugin.getDataFolder(), "weapons.yml");
        YamlConfiguration yml = YamlConfiguration.loadConfiguration(weapons);
        String path = "weapons." + weapon.getId() + ".";
        // Deleting a section on disk must also drop that item's recipe after the reload.
        yml.set("weapons." + removed.getId(), null);
        yml.set(path + "display-name", "<gold>Edited On Disk");
        // The nine entries fill the grid row by row: DIAMOND top left, STICK in the middle.
        yml.set(path + "recipe", List.of("DIAMOND", "AIR", "AIR", "AIR", "STICK", "AIR", "AIR", "AIR", "AIR"));
        yml.save(weapons);
        File config = new File(plugin.getDataFolder(), "config.yml");
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(config);
        cfg.set("messages.cancelled", "<red>Aborted by reload.");
        cfg.save(config);

        server.dispatchCommand(admin, "beltaza reload");
        // Only one item is counted, since the other was deleted from the file.
        assertEquals("BeltaZa reloaded: 1 items, 0 custom abilities.", lastMessage(admin));

        server.dispatchCommand(admin, "beltaza");
        // The MiniMessage color tag is gone from the plain name read back.
        assertEquals("Edited On Disk", name(menu(admin).getItem(0)));
        ShapedRecipe recipe = (ShapedRecipe) Bukkit.getRecipe(new NamespacedKey(plugin, "recipe_" + weapon.getId()));
        // The shape keeps the grid layout, with spaces for empty cells.
        assertEquals(List.of("A  ", " E ", "   "), List.of(recipe.getShape()));
        assertEquals("Edited On Disk", name(recipe.getResult()));
        assertNull(Bukkit.getRecipe(removedKey));

        // Config messages come from the reloaded config.yml.
        click(admin, "Edited On Disk");
        click(admin, "Item Name");
        chat(admin, "cancel");
        assertTrue(admin.plainMessages().contains("Aborted by reload."));
    }

    @Test
    void mainMenuPagesCreatesGivesDeletesAndOpens() {
        for (int i = 0; i < 46; i++) createItem();
        server.dispatchCommand(admin, "beltaza");
        assertEquals(46, plugin.getWeaponManager().getAll().size());
        // The first page holds 45 items, so weapon_n sits in slot n minus one.
        assertEquals("weapon_45", idOf(menu(admin).getItem(44)));

        click(admin, "Next page");
        assertEquals("weapon_46", idOf(menu(admin).getItem(0)));
        // On the last page slot 53 holds a glass pane instead of a Next page button.
        assertFalse(name(menu(admin).getItem(53)).contains("Next page"));
        // A click on the glass pane there keeps the last page open.
        server.click(admin, 53, ClickType.LEFT);
        assertEquals("weapon_46", idOf(menu(admin).getItem(0)));

        // Shift-click hands out the built item; right-click deletes and redraws the page.
        server.click(admin, 0, ClickType.SHIFT_LEFT);
        // The given item lands in the player's first free slot.
        assertEquals("weapon_46", idOf(admin.getInventory().getItem(0)));
        assertEquals("Item received.", lastMessage(admin));
        server.click(admin, 0, ClickType.RIGHT);
        assertNull(plugin.getWeaponManager().get("weapon_46"));
        // After the delete the page is redrawn and the empty slot shows a filler pane.
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, menu(admin).getItem(0).getType());

        click(admin, "Previous page");
        // Slot 3 on the first page is weapon_4, whose editor opens.
        server.click(admin, 3, ClickType.LEFT);
        assertTrue(gui(admin) instanceof WeaponEditorGUI);
        assertEquals("Item Editor - weapon_4", plain(menu(admin).title()));
    }

    @Test
    void lockedSlotsStayAndRecipeGridItemsComeBackOnClose() {
        createItem();
        // These diamonds let the test see whether clicks in the player's inventory move anything.
        admin.getInventory().setItem(9, new ItemStack(Material.DIAMOND, 3));
        int size = menu(admin).getSize();

        // A locked menu slot and, in this menu, the player's own inventory take nothing out.
        server.click(admin, 4, ClickType.LEFT);
        // This click lands on the player's own diamonds, which the editor menu does not release.
        server.click(admin, size + 9, ClickType.LEFT);
        assertTrue(admin.getItemOnCursor().getType().isAir());
        assertEquals(Material.DIAMOND_SWORD, menu(admin).getItem(4).getType());
        assertEquals(3, admin.getInventory().getItem(9).getAmount());

        click(admin, "Crafting Recipe");
        assertTrue(gui(admin) instanceof RecipeEditorGUI);
        size = menu(admin).getSize();
        server.click(admin, size + 9, ClickType.LEFT);
        // In the recipe editor the player's inventory is open to clicks, so the diamonds come up
        // on the cursor.
        assertEquals(Material.DIAMOND, admin.getItemOnCursor().getType());
        // A drag that touches a locked slot is cancelled as a whole.
        assertTrue(server.drag(admin, 11, 4).isCancelled());
        // A grid slot is free, so all three diamonds are placed there.
        server.click(admin, 11, ClickType.LEFT);
        assertEquals(3, menu(admin).getItem(11).getAmount());

        admin.closeInventory();
        // Closing hands the grid item back, into the first free slot now that slot 0 is empty.
        assertEquals(new ItemStack(Material.DIAMOND, 3), admin.getInventory().getItem(0));
    }
}
