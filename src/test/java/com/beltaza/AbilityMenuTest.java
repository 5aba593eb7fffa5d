/*
 * Drives the item editor's ability menus as the admin player with simulated clicks and chat lines,
 * then checks the Weapon model and the lore of the built item. Each test starts from a fresh item
 * made by createItem and moves through the menus by the display names of their icons, so each
 * click sequence follows the menu tree: Abilities, category, ability, setting, Back. A plain left
 * click toggles an ability, a right click adds it and opens its settings, and a shift click asks
 * for a value in chat. The tests cover each configurable setting, rejected chat input, abilities
 * unlocked per item level and the level selector.
 */
package com.beltaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beltaza.gui.AbilityConfigGUI;
import com.beltaza.gui.LevelSkillCategorySelectorGUI;
import com.beltaza.model.Weapon;
import com.beltaza.model.WeaponAbility;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Job 8 (built-in abilities) and issue 8 (abilities unlocked per level). */
class AbilityMenuTest extends PluginTest {

    /** Item editor -> Abilities -> category. */
    private void openCategory(String category) {
        // Starts from the item editor, which every caller has open because it calls createItem
        // just before.
        click(admin, "Abilities");
        click(admin, category);
    }

    @Test
    void abilitiesAreChosenConfiguredAndClearedThroughTheMenus() {
        Weapon w = createItem();
        openCategory("Melee Combat");
        click(admin, "Thunder Strike");                       // left click: toggle on
        click(admin, "Vampirism", ClickType.RIGHT);           // right click: add and configure
        // The list copy checks order as well as content: the abilities keep the order in which
        // they were clicked.
        assertEquals(List.of(WeaponAbility.THUNDER_STRIKE, WeaponAbility.VAMPIRISM), List.copyOf(w.getAbilities()));
        // The right click leaves the ability's own settings menu open, which the next clicks rely
        // on.
        assertInstanceOf(AbilityConfigGUI.class, gui(admin));

        click(admin, "Life Steal Mode");                      // PERCENT -> FIXED
        click(admin, "Fixed Heal Amount");                    // 2 -> 2.5
        click(admin, "Steal Chance", ClickType.SHIFT_LEFT);
        // The shift click opened a chat prompt, so this line becomes the new steal chance rather
        // than a chat message.
        chat(admin, "40");
        assertEquals(Weapon.VampirismMode.FIXED, w.getVampirismMode());
        assertEquals(2.5, w.getVampirismFixedAmount());
        assertEquals(40.0, w.getVampirismChance());

        // Back from an ability's settings lands on the category's ability list, where the Ability
        // Cooldown icon sits.
        click(admin, "Back");                                 // to the Melee abilities
        click(admin, "Ability Cooldown");
        chat(admin, "9");
        assertEquals(9, w.getAbilityCooldown());
        // Both abilities' lines appear; the damage line shows 6 because Thunder Strike was never
        // configured here.
        List<String> lore = lore(build(w));
        assertTrue(lore.containsAll(List.of("⚡ Ability: Thunder Strike", "⏱ Cooldown: 9s", "💥 Damage: 6",
                "⚡ Ability: Vampirism", "❤ Life steal: +2.5 HP", "⚅ Chance: 40%")), lore.toString());

        // The effect list of Warhorn (Armor and Defense).
        click(admin, "Back");
        click(admin, "Armor and Defense");
        click(admin, "Warhorn", ClickType.RIGHT);
        click(admin, "Player Effects");
        // Typed lower case with spaces, the effect is stored upper case in "TYPE:level:seconds"
        // form; level 2 shows as the numeral II in the lore, and only once.
        chat(admin, "speed 2 10");
        assertEquals(List.of("SPEED:2:10"), w.getWarhornEffects());
        assertEquals(1, Collections.frequency(lore(build(w)), "♥ Speed II (10s)"));
        // A right click on the effects icon empties the whole list.
        click(admin, "Player Effects", ClickType.RIGHT);
        assertEquals(List.of(), w.getWarhornEffects());

        // Clear removes the category's abilities and their lore, nothing else.
        click(admin, "Back");
        // Two Backs: out of Warhorn's settings, then out of the Armor and Defense list.
        click(admin, "Back");
        click(admin, "Melee Combat");
        click(admin, "Clear category");
        // Clearing Melee Combat removes Thunder Strike and Vampirism but leaves Warhorn from
        // another category.
        assertEquals(Set.of(WeaponAbility.WARHORN), w.getAbilities());
        // The cooldown of 9 set under Melee Combat still shows for Warhorn, so the cooldown
        // belongs to the item rather than one ability; range and knockback are values this test
        // never set.
        assertEquals(List.of("⚡ Ability: Warhorn", "⏱ Cooldown: 9s", "🔔 Range: 8 blocks", "↑ Knockback: 1.5"),
                lore(build(w)).subList(0, 4));
        // The effect list was emptied above, so its lore line is gone too.
        assertFalse(lore(build(w)).contains("♥ Speed II (10s)"));
        assertFalse(lore(build(w)).contains("⚡ Ability: Thunder Strike"));
    }

    /**
     * One row per ability: its category, the setting icon, a getter for that setting, the value
     * after one plain click, the text typed in chat and the value expected after it.
     */
    private record Setting(WeaponAbility ability, String category, String icon, Function<Weapon, Number> value,
                           double afterClick, String typed, double afterChat) {}

    @Test
    void everyConfigurableAbilityTakesAClickAndAChatValue() {
        // The rows also check parsing: "12,5" with a comma reads as 12.5, and 150 for heal
        // percentage is capped to 100, while Dodge Chance 150 is refused in the next test.
        List<Setting> settings = List.of(
                new Setting(WeaponAbility.THUNDER_STRIKE, "Melee Combat", "Lightning Damage", Weapon::getThunderDamage, 7, "12,5", 12.5),
                new Setting(WeaponAbility.VAMPIRISM, "Melee Combat", "Heal Percentage", Weapon::getVampirismPercent, 25, "150", 100),
                new Setting(WeaponAbility.DASH_SHOCKWAVE, "Melee Combat", "Launch Power", Weapon::getDashKnockback, 1.5, "2", 2),
                new Setting(WeaponAbility.ECLIPSE, "Melee Combat", "Slowness Level", Weapon::getEclipseSlownessLevel, 2, "5", 5),
                new Setting(WeaponAbility.EXPLOSIVE_CHARGE, "Melee Combat", "Hits to Charge", Weapon::getChargeHitsRequired, 9, "3", 3),
                new Setting(WeaponAbility.ARMOR_CLEAVE, "Melee Combat", "Heavy Attack Chance", Weapon::getArmorCleaveChance, 30, "60", 60),
                new Setting(WeaponAbility.SNIPER_SHOT, "Ranged Combat", "Distance Threshold", Weapon::getSniperMinDistance, 21, "10", 10),
                new Setting(WeaponAbility.WARHORN, "Armor and Defense", "Push Range", Weapon::getWarhornRadius, 9, "4.5", 4.5),
                new Setting(WeaponAbility.IRON_WILL, "Armor and Defense", "Activation Threshold", Weapon::getIronWillHealthThreshold, 5, "6", 6),
                new Setting(WeaponAbility.DODGE, "Armor and Defense", "Dodge Chance", Weapon::getDodgeChance, 20, "35", 35));
        // Only the Abilities click happens once; each pass starts and ends at the category
        // selector.
        Weapon w = createItem();
        click(admin, "Abilities");
        for (Setting s : settings) {
            click(admin, s.category());
            click(admin, s.ability().getDisplayName(), ClickType.RIGHT);
            click(admin, s.icon());
            // The icon name is the failure message, so a failing row names its own setting.
            assertEquals(s.afterClick(), s.value().apply(w).doubleValue(), 1e-9, s.icon());
            click(admin, s.icon(), ClickType.SHIFT_LEFT);
            chat(admin, s.typed());
            assertEquals(s.afterChat(), s.value().apply(w).doubleValue(), 1e-9, s.icon());
            // After a chat value the same ability's settings menu is reopened.
            assertTrue(plain(menu(admin).title()).endsWith(s.ability().getDisplayName()), "reopens its settings");
            // Two Backs return to the category selector for the next row.
            click(admin, "Back");
            click(admin, "Back");
        }
        // Every right click added its ability, so all ten remain on the item.
        assertEquals(10, w.getAbilities().size());
    }

    @Test
    void chatValuesOutOfRangeMalformedOrCancelledChangeNothing() {
        Weapon w = createItem();
        openCategory("Armor and Defense");
        click(admin, "Dodge", ClickType.RIGHT);
        // Shift right click also opens the chat prompt, just like shift left click.
        click(admin, "Dodge Chance", ClickType.SHIFT_RIGHT);
        chat(admin, "150");                                    // rejected, not clamped
        assertEquals("Invalid value.", lastMessage(admin));
        click(admin, "Dodge Chance", ClickType.SHIFT_RIGHT);
        chat(admin, "cancel");
        assertEquals("Cancelled.", lastMessage(admin));
        // Neither the refused value nor the cancel changed the chance, which stays at the new
        // item's 15.
        assertEquals(15.0, w.getDodgeChance());
        // The settings menu reopens after a cancel as it does after a value.
        assertTrue(plain(menu(admin).title()).endsWith("Dodge"));

        click(admin, "Back");
        click(admin, "Ability Cooldown");
        // A fraction is refused for the cooldown, which keeps the fresh item's 5.
        chat(admin, "1.5");                                    // whole seconds only
        assertEquals("Invalid value.", lastMessage(admin));
        assertEquals(5, w.getAbilityCooldown());

        click(admin, "Iron Will", ClickType.RIGHT);
        List<String> before = List.copyOf(w.getIronWillEffects());
        // Missing seconds, level 0 and a word in place of the level are each refused with the same
        // message.
        for (String bad : List.of("SPEED 2", "SPEED 0 10", "SPEED two 10")) {
            click(admin, "Rescue Effects");
            chat(admin, bad);
            assertEquals("Invalid value.", lastMessage(admin), bad);
        }
        click(admin, "Rescue Effects");
        chat(admin, "FLYING 1 5");
        // An unknown effect name gets its own message naming it, with an example.
        assertEquals("Unknown effect: FLYING. Example: ABSORPTION 2 10", lastMessage(admin));
        assertEquals(before, w.getIronWillEffects());
        // A plain chat line afterwards is ordinary chat again.
        chat(admin, "hello");
        assertEquals("<Admin> hello", lastMessage(admin));
    }

    @Test
    void thunderStrikeUnlockedAtLevelTwoStrikesOnlyFromLevelTwo() {
        Weapon w = createItem();
        click(admin, "Levels and Missions");
        // Level 1's mission of one mob kill is what moves the item to level 2 below.
        click(admin, "Add new Level");                        // level 1: one mob kill to advance
        click(admin, "Add Mission");
        click(admin, "Mob kills");
        chat(admin, "1");
        click(admin, "Back to Level list");
        click(admin, "Add new Level");                        // level 2 unlocks Thunder Strike
        click(admin, "Abilities");
        click(admin, "Melee Combat");
        // Reached from a level, the ability menu records Thunder Strike as unlocked by level 2
        // only, not as a base ability.
        click(admin, "Thunder Strike");
        assertEquals(Set.of(WeaponAbility.THUNDER_STRIKE), w.getLevelByNumber(2).getUnlockedAbilities());
        assertEquals(Set.of(), w.getAbilities());

        ItemStack item = build(w);
        // The lore marks the ability as locked and names the level that unlocks it.
        assertTrue(lore(item).contains("✖ Thunder Strike (Lvl 2)"), lore(item).toString());
        admin.closeInventory();
        admin.getInventory().setItemInMainHand(item);
        // A right click at level 1 calls no lightning, since the ability is not yet unlocked.
        server.interact(admin, Action.RIGHT_CLICK_AIR, null);
        assertEquals(0, server.getWorld().lightningStrikes.size());

        LivingEntity zombie = server.getWorld().spawnMob("ZOMBIE", new Location(server.getWorld(), 0.5, 64, 2.5));
        // The 100 damage kills the zombie, meeting level 1's mission, so the item in hand is
        // raised to level 2.
        server.attack(admin, zombie, 100);
        ItemStack levelled = admin.getInventory().getItemInMainHand();
        assertTrue(lore(levelled).contains("✦ Item Level: 2"), lore(levelled).toString());
        assertTrue(lore(levelled).contains("✔ Thunder Strike (Lvl 2)"));
        server.interact(admin, Action.RIGHT_CLICK_AIR, null);
        // The same right click now strikes once.
        assertEquals(1, server.getWorld().lightningStrikes.size());
    }

    @Test
    void levelAbilitySelectorTogglesLevelUnlocksButNotBaseAbilities() {
        Weapon w = createItem();
        openCategory("Melee Combat");
        // Vampirism is added as a base ability before any level exists.
        click(admin, "Vampirism");                            // a base ability
        click(admin, "Back");
        click(admin, "Back");
        click(admin, "Levels and Missions");
        click(admin, "Add new Level");
        click(admin, "Abilities");
        click(admin, "Melee Combat");
        // Clicking a base ability in a level's selector does not add it to the level's unlocks.
        click(admin, "Vampirism");                            // shown as base, not toggled
        click(admin, "Eclipse");
        assertEquals(Set.of(WeaponAbility.ECLIPSE), w.getLevelByNumber(1).getUnlockedAbilities());
        ItemStack vampIcon = menu(admin).getItem(slotNamed(admin, "Vampirism"));
        assertTrue(lore(vampIcon).contains("This ability is already assigned at the base level."));

        click(admin, "Back");                                 // same level's categories
        assertInstanceOf(LevelSkillCategorySelectorGUI.class, gui(admin));
        // The category icon lists what this level unlocks in it.
        assertTrue(lore(menu(admin).getItem(slotNamed(admin, "Melee Combat")))
                .contains("Unlocked by this Level: Eclipse"));
        click(admin, "Melee Combat");
        // A second click removes the level's unlock again.
        click(admin, "Eclipse");                              // toggled off again
        assertEquals(Set.of(), w.getLevelByNumber(1).getUnlockedAbilities());
    }
}
