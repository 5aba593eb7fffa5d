/*
 * Checks the level editor reached from the item editor: adding and removing levels, missions and
 * their amounts, per-level model and stats, custom-skill and anvil-enchant unlocks, and how all of
 * it shows on the built item. itemWithLevel leaves the new level's editor open, and each test then
 * walks the menus by button name with click and chat. Level stats left unset take the value of the
 * nearest lower level through the level manager. Level numbers grow from the highest existing one
 * and gaps are not reused.
 */
package com.beltaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beltaza.model.Weapon;
import com.beltaza.model.WeaponLevel;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

/** Job 12: levels and missions. */
class LevelMenuTest extends PluginTest {

    /** Item editor -> Levels and Missions -> Add new Level: the new level's editor opens. */
    private Weapon itemWithLevel() {
        Weapon w = createItem();
        click(admin, "Levels and Missions");
        click(admin, "Add new Level");
        return w;
    }

    private static List<String> missions(WeaponLevel level) {
        // Renders each mission as TYPE=amount; amounts are doubles, so 3 reads as 3.0.
        return level.getMissions().stream().map(m -> m.getType() + "=" + m.getRequiredAmount()).toList();
    }

    private static double modifier(ItemMeta meta, Attribute attribute) {
        // Returns the first modifier's amount without checking how many there are.
        return meta.getAttributeModifiers(attribute).iterator().next().getAmount();
    }

    @Test
    void levelsMissionsAndUnlocksAreEditedThroughTheMenus() {
        plugin.getSkillManager().create();                    // a custom skill to unlock (job 13 makes it)
        Weapon w = itemWithLevel();
        WeaponLevel one = w.getLevelByNumber(1);
        click(admin, "Add Mission");
        click(admin, "Mob kills");
        chat(admin, "3");
        click(admin, "Add Mission");
        click(admin, "Damage dealt");
        chat(admin, "50,5");
        // "50,5" was read with a decimal comma as 50.5.
        assertEquals(List.of("KILL_MOBS=3.0", "DEAL_DAMAGE=50.5"), missions(one));

        click(admin, "Level Model");
        chat(admin, "42");
        click(admin, "Stats");
        click(admin, "Extra Damage");                          // 0 -> 1
        click(admin, "Attack Speed", ClickType.SHIFT_LEFT);
        // The level's attack speed override; 1.8 - 4 = -2.2 is checked on the built item below.
        chat(admin, "1.8");
        assertEquals(1.0, one.getLevelExtraDamage());
        assertEquals(1.8, one.getLevelAttackSpeedOverride());
        click(admin, "Back");

        click(admin, "Abilities");
        click(admin, "Custom Abilities");
        click(admin, "New Ability");
        // Clicking a skill unlocks it for this level; the created skill's ID is skill_1.
        assertEquals(List.of("skill_1"), one.getUnlockedCustomSkills());
        click(admin, "Back to categories");
        click(admin, "Back");

        click(admin, "Anvil Enchants");
        click(admin, "Sharpness");                             // unlock
        // Right clicks raise the anvil cap one step at a time: none, then 1, then 2.
        click(admin, "Sharpness", ClickType.RIGHT);            // cap 1
        click(admin, "Sharpness", ClickType.RIGHT);            // cap 2
        assertEquals(Set.of("SHARPNESS"), one.getUnlockedAnvilEnchants());
        assertEquals(Map.of("SHARPNESS", 2), one.getAnvilEnchantMaxLevels());
        click(admin, "Back");
        click(admin, "Back to Level list");
        click(admin, "Add new Level");
        click(admin, "Back to Level list");
        click(admin, "Add new Level");
        click(admin, "Back to Level list");
        click(admin, "Level 2", ClickType.RIGHT);              // removes level 2
        // Level 3 keeps its number after level 2 is removed.
        assertEquals(List.of(1, 3), w.getSortedLevels().stream().map(WeaponLevel::getLevelNumber).toList());

        ItemStack item = build(w);
        ItemMeta meta = item.getItemMeta();
        // The built item shows level 1's model 42, since the admin has not levelled it.
        assertEquals(42, meta.getCustomModelData());
        assertEquals(7.0, modifier(meta, Attribute.ATTACK_DAMAGE), 1e-9);   // diamond sword 7 + 1 - 1
        assertEquals(-2.2, modifier(meta, Attribute.ATTACK_SPEED), 1e-9);
        List<String> lore = lore(item);
        // Each mission gets a progress bar of ten empty cells and a count such as 0/3; unlocks are
        // listed with the level that grants them.
        assertTrue(lore.containsAll(List.of("✦ Item Level: 1", "Mob kills: [░░░░░░░░░░] 0/3",
                "Damage dealt: [░░░░░░░░░░] 0/50.5", "✔ New Ability (Lvl 1)", "✔ Sharpness (Lvl 1)")), lore.toString());
    }

    @Test
    void missionAmountAndLevelModelChatRules() {
        Weapon w = itemWithLevel();
        WeaponLevel one = w.getLevelByNumber(1);
        // Zero, negative and non-numeric amounts are all rejected.
        for (String bad : List.of("0", "-2", "many")) {
            click(admin, "Add Mission");
            click(admin, "Player kills");
            chat(admin, bad);
            assertEquals("Invalid value.", lastMessage(admin), bad);
        }
        click(admin, "Add Mission");
        click(admin, "Player kills");
        chat(admin, "cancel");
        assertEquals("Cancelled.", lastMessage(admin));
        // After the rejections and the cancel, the level has no missions.
        assertEquals(List.of(), missions(one));

        click(admin, "Add Mission");
        click(admin, "Player kills");
        chat(admin, "2");
        click(admin, "Add Mission");
        click(admin, "Player kills");                          // same type: amount replaced
        chat(admin, "4");
        click(admin, "Player kills");                          // the mission tile: change amount
        chat(admin, "6");
        // Adding a mission type that already exists replaces its amount instead of adding a second
        // mission.
        assertEquals(List.of("KILL_PLAYERS=6.0"), missions(one));
        // Right click on a mission tile deletes it.
        click(admin, "Player kills", ClickType.RIGHT);         // delete
        assertEquals(List.of(), missions(one));

        click(admin, "Level Model");
        chat(admin, "7");
        click(admin, "Level Model");
        chat(admin, "myrp:axe");                               // an item model replaces the number
        assertNull(one.getCustomModelData());
        assertEquals(NamespacedKey.fromString("myrp:axe"), build(w).getItemMeta().getItemModel());
        click(admin, "Level Model");
        chat(admin, "seven");
        // A value that is neither a number nor a namespaced key is rejected and the model is kept.
        assertEquals("Invalid value.", lastMessage(admin));
        assertEquals("myrp:axe", one.getItemModel());
        click(admin, "Level Model");
        // "reset" clears both kinds of model.
        chat(admin, "reset");
        assertNull(one.getItemModel());
        assertNull(one.getCustomModelData());
    }

    @Test
    void levelStatsInheritFromLowerLevelsAndRejectOrClampValues() {
        Weapon w = itemWithLevel();
        click(admin, "Stats");
        click(admin, "Extra Damage");                          // level 1: 1
        click(admin, "Back");
        click(admin, "Back to Level list");
        click(admin, "Add new Level");
        click(admin, "Stats");
        // Level 2's stats tile shows level 1's value as inherited.
        assertTrue(lore(menu(admin).getItem(slotNamed(admin, "Extra Damage"))).contains("Inherited: +1"));
        click(admin, "Extra Damage");                          // level 2 steps from the inherited 1
        assertEquals(2.0, w.getLevelByNumber(2).getLevelExtraDamage());

        click(admin, "Crit Chance", ClickType.SHIFT_LEFT);
        chat(admin, "150");                                    // clamped
        assertEquals(100.0, w.getLevelByNumber(2).getLevelCritChance());
        // Right click lowers crit chance by 5: 100 to 95.
        click(admin, "Crit Chance", ClickType.RIGHT);
        assertEquals(95.0, w.getLevelByNumber(2).getLevelCritChance());

        click(admin, "Attack Speed", ClickType.SHIFT_LEFT);
        chat(admin, "0");                                      // must be above 0
        assertEquals("Invalid value.", lastMessage(admin));
        assertNull(w.getLevelByNumber(2).getLevelAttackSpeedOverride());
        click(admin, "Extra Damage", ClickType.SHIFT_LEFT);
        // "reset" removes level 2's own value, so the effective value falls back to level 1's 1.0.
        chat(admin, "reset");
        assertNull(w.getLevelByNumber(2).getLevelExtraDamage());
        assertEquals(1.0, plugin.getWeaponLevelManager().effectiveExtraDamage(w, 2));
    }

    @Test
    void anvilCapCyclesBackToNoneAndLevelNumbersAreNotReused() {
        Weapon w = itemWithLevel();
        WeaponLevel one = w.getLevelByNumber(1);
        click(admin, "Anvil Enchants");
        // Mending's maximum level is 1, so the next right click wraps the cap back to none.
        click(admin, "Mending", ClickType.RIGHT);              // cap 1, Mending's maximum
        assertEquals(Map.of("MENDING", 1), one.getAnvilEnchantMaxLevels());
        click(admin, "Mending", ClickType.RIGHT);              // back to no cap
        assertEquals(Map.of(), one.getAnvilEnchantMaxLevels());
        click(admin, "Mending");
        // Left clicks toggle the unlock, so two clicks leave it locked.
        click(admin, "Mending");                               // unlocked, then locked again
        assertEquals(Set.of(), one.getUnlockedAnvilEnchants());

        click(admin, "Back");
        click(admin, "Back to Level list");
        click(admin, "Add new Level");                         // 2
        click(admin, "Back to Level list");
        click(admin, "Add new Level");                         // 3, deleted from its editor
        click(admin, "Delete this Level");
        click(admin, "Add new Level");                         // 3 again: highest + 1
        click(admin, "Back to Level list");
        click(admin, "Level 2", ClickType.RIGHT);
        click(admin, "Add new Level");                         // the gap at 2 is not reused
        assertEquals(List.of(1, 3, 4), w.getSortedLevels().stream().map(WeaponLevel::getLevelNumber).toList());
        // The editor of the newly added level opens, titled with its number.
        assertTrue(plain(menu(admin).title()).startsWith("Level 4"));

        while (w.getSortedLevels().size() < 46) w.addLevel();  // the 46th is not listed
        click(admin, "Back to Level list");
        // The list shows 45 levels in slots 0 to 44; a right click on the filler at slot 45
        // removes nothing.
        server.click(admin, 45, ClickType.RIGHT);              // the filler below the list
        assertEquals(46, w.getSortedLevels().size());
    }
}
