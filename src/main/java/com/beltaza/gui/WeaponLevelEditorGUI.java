/*
 * Builds a 54-slot menu for one numbered level of a weapon. It holds a row of up to eight mission
 * buttons, buttons for level stats, unlocked abilities, anvil enchants and a per-level model, and
 * back and delete controls. Each build and each click look up the weapon and its level again by id
 * and number. If either is missing, the build leaves the menu empty and a click returns to the
 * level list. Removing a mission or deleting the level changes the Weapon in place and then calls
 * the weapon manager's save. Other edits go to sub-menus, or to the chat input manager with the
 * level number in a context string.
 */
package com.beltaza.gui;

import com.beltaza.BeltaZa;
import com.beltaza.manager.WeaponLevelManager;
import com.beltaza.model.Weapon;
import com.beltaza.model.WeaponAbility;
import com.beltaza.model.WeaponLevel;
import com.beltaza.model.WeaponMission;
import com.beltaza.util.ArmorUtil;
import com.beltaza.util.AttackSpeedUtil;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Bewerkt EEN level van een item:
 *  - Missies (toevoegen / aanpassen / verwijderen)
 *  - Level Stats via LevelStatsEditorGUI
 *  - Level Abilities (ingebouwd / custom) via LevelSkillCategorySelectorGUI
 *  - Level Enchants (toepasbaar via de anvil) via LevelAnvilEnchantGUI
 *  - Level Model (CustomModelData / Item Model) via chat
 */
public class WeaponLevelEditorGUI extends AbstractGUI {
    /**
     * The id and the level number together identify the level; the WeaponLevel is found by number
     * on each access instead of being stored.
     */
    private final String weaponId;
    private final int levelNumber;

    // Slots voor de missiesrij
    private static final int[] MISSION_SLOTS = {10, 11, 12, 13, 14, 15, 16, 17};

    /**
     * build and handleClick share these constants, so each button's placement and its click
     * dispatch stay in step; they use alternating slots 29, 31, 33 and 35 of the fourth row.
     */
    private static final int STATS_SLOT = 29;
    private static final int SKILLS_SLOT = 31;
    private static final int ANVIL_SLOT = 33;
    private static final int MODEL_SLOT = 35;

    public WeaponLevelEditorGUI(BeltaZa plugin, Player viewer, String weaponId, int levelNumber) {
        // The title carries both the level number and the weapon id so the viewer can see which
        // level is open.
        super(plugin, viewer, 54,
                MiniMessage.miniMessage().deserialize("<dark_gray>Level " + levelNumber + " <gray>- " + weaponId));
        this.weaponId = weaponId;
        this.levelNumber = levelNumber;
        // build is called after both fields are set, since level() needs the id and the number.
        build();
    }

    private Weapon weapon() { return plugin.getWeaponManager().get(weaponId); }
    private WeaponLevel level() {
        Weapon w = weapon();
        // Returns null when either the weapon or a level with this number is missing, and callers
        // treat both cases the same way.
        return w != null ? w.getLevelByNumber(levelNumber) : null;
    }

    /** Is het item een armorstuk? */
    private boolean isArmorPiece(Weapon w) {
        // A material string that does not resolve gives null and counts as non-armor.
        Material m = Material.matchMaterial(w.getMaterial());
        return m != null && ArmorUtil.isArmor(m);
    }

    private void build() {
        // Unlike the item editor, the inventory is cleared before the null check, so a missing
        // weapon or level leaves the menu empty.
        inventory.clear();
        Weapon w = weapon();
        WeaponLevel level = level();
        if (w == null || level == null) return;

        WeaponLevelManager lm = plugin.getWeaponLevelManager();

        // Header
        inventory.setItem(4, GuiItems.ofRich(Material.EXPERIENCE_BOTTLE,
                "<gold><bold>✦ Level " + levelNumber,
                List.of(
                        GuiItems.line("<gray>Item: <white>" + w.getId()),
                        Component.empty(),
                        GuiItems.line("<dark_gray>Configure the missions required to advance"),
                        GuiItems.line("<dark_gray>to this Level, and the rewards unlocked"),
                        GuiItems.line("<dark_gray>upon reaching it.")
                )));

        // Add mission button
        inventory.setItem(9, GuiItems.ofRich(Material.MAP, "<green><bold>➕ Add Mission",
                List.of(
                        GuiItems.line("<gray>Add a new objective required to advance"),
                        GuiItems.line("<gray>to the next Level."),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Click to choose the type")
                )));

        // Bestaande missies
        List<WeaponMission> missions = level.getMissions();
        // Only the first eight missions get a slot; with three missions, slots 10 to 12 show them
        // and slots 13 to 17 get grey placeholder panes.
        for (int i = 0; i < MISSION_SLOTS.length; i++) {
            if (i >= missions.size()) {
                inventory.setItem(MISSION_SLOTS[i], GuiItems.of(Material.GRAY_STAINED_GLASS_PANE, " "));
                continue;
            }
            // The index i into the mission list is the same index handleClick uses to find the
            // clicked mission.
            WeaponMission m = missions.get(i);
            inventory.setItem(MISSION_SLOTS[i], GuiItems.ofRich(Material.TARGET,
                    "<white>" + m.getType().getDisplayName(),
                    List.of(
                            GuiItems.line("<gray>Required amount: <yellow>" + fmt(m.getRequiredAmount())),
                            Component.empty(),
                            GuiItems.line("<yellow>▸ Left click: <white>Change amount (chat)"),
                            GuiItems.line("<yellow>▸ Right click: <white>Delete mission")
                    )));
        }

        // Level Stats (damage / crit / attack speed / armor for this Level)
        List<Component> statsLore = new ArrayList<>();
        statsLore.add(GuiItems.line("<gray>Damage: <white>+" + fmt(lm.effectiveExtraDamage(w, levelNumber))));
        // A null override falls back to the base speed of the weapon's material, or of a diamond
        // sword when the material string does not resolve.
        Double asOv = lm.effectiveAttackSpeedOverride(w, levelNumber);
        statsLore.add(GuiItems.line("<gray>Attack speed: <white>"
                + (asOv != null ? fmt(asOv)
                        : fmt(AttackSpeedUtil.base(
                                Material.matchMaterial(w.getMaterial()) != null
                                        ? Material.matchMaterial(w.getMaterial()) : Material.DIAMOND_SWORD)))));
        statsLore.add(GuiItems.line("<gray>Crit chance: <white>" + fmt(lm.effectiveCritChance(w, levelNumber)) + "%"));
        // The armor bonus line appears only for armor materials, just as in the item editor.
        if (isArmorPiece(w)) {
            statsLore.add(GuiItems.line("<gray>Armor: <white>+" + fmt(lm.effectiveArmorBonus(w, levelNumber))));
        }
        statsLore.add(Component.empty());
        statsLore.add(GuiItems.line("<yellow>▸ Click to edit"));
        inventory.setItem(STATS_SLOT, GuiItems.ofRich(Material.IRON_SWORD, "<aqua><bold>📊 Stats", statsLore));

        // Level abilities knop → consistent met de hele-item-Abilities-knop. Telt alleen
        // de unlocks die het item niet al standaard heeft.
        int unlockedBuiltin = 0;
        // Example: if the level unlocks two built-in abilities and the item already has one of
        // them, unlockedBuiltin ends at 1.
        for (WeaponAbility a : level.getUnlockedAbilities()) if (!w.getAbilities().contains(a)) unlockedBuiltin++;
        int unlockedCustom = 0;
        for (String id : level.getUnlockedCustomSkills()) if (!w.getCustomSkills().contains(id)) unlockedCustom++;
        // This total is added to the button title only when it is positive.
        int totalUnlockable = unlockedBuiltin + unlockedCustom;
        inventory.setItem(SKILLS_SLOT, GuiItems.ofRich(Material.BLAZE_POWDER,
                totalUnlockable > 0 ? "<aqua><bold>⚡ Abilities (" + totalUnlockable + ")" : "<aqua><bold>⚡ Abilities",
                List.of(
                        GuiItems.line("<gray>Built-in and custom (Creator) abilities"),
                        GuiItems.line("<gray>unlocked upon reaching this Level."),
                        Component.empty(),
                        GuiItems.line("<gray>Built-in unlocked by this Level: <white>" + unlockedBuiltin),
                        GuiItems.line("<gray>Custom unlocked by this Level: <white>" + unlockedCustom),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Click to choose (the same categories"),
                        GuiItems.line("<yellow>▸ as in the main item editor)")
                )));

        // Anvil enchants
        inventory.setItem(ANVIL_SLOT, GuiItems.ofRich(Material.ENCHANTED_BOOK,
                "<aqua><bold>⚒ Anvil Enchants",
                List.of(
                        GuiItems.line("<gray>Unlocked enchants: <white>" + level.getUnlockedAnvilEnchants().size()),
                        Component.empty(),
                        GuiItems.line("<dark_gray>Enchants that can be applied at an anvil after"),
                        GuiItems.line("<dark_gray>reaching this Level."),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Click to manage")
                )));

        // Per-Level Model (CustomModelData / Item Model); 'reset' via chat wist het Level-model.
        inventory.setItem(MODEL_SLOT, GuiItems.ofRich(Material.PAPER, "<aqua><bold>🖼 Level Model",
                List.of(
                        GuiItems.line("<gray>CustomModelData: <white>"
                                + (level.getCustomModelData() != null ? level.getCustomModelData() : "-")),
                        GuiItems.line("<gray>Item Model: <white>"
                                + (level.getItemModel() != null ? level.getItemModel() : "-")),
                        Component.empty(),
                        GuiItems.line("<dark_gray>Optional item appearance specific"),
                        GuiItems.line("<dark_gray>to this Level."),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Click to change (chat, or 'reset')")
                )));

        inventory.setItem(49, GuiItems.of(Material.ARROW, "<yellow>« Back to Level list"));
        // Clicking this button removes the level at once, with no second prompt.
        inventory.setItem(53, GuiItems.ofRich(Material.BARRIER, "<red><bold>Delete this Level",
                List.of(
                        GuiItems.line("<yellow>▸ Click to delete Level " + levelNumber)
                )));

        fillEmpty();
    }

    /**
     * Uses the same formatting as the item editor: 4.0 prints '4', and 0.125 rounds through
     * Math.round(12.5) = 13 to '0.13'.
     */
    private String fmt(double d) {
        if (d == Math.floor(d)) return String.valueOf((long) d);
        return String.valueOf(Math.round(d * 100) / 100.0);
    }

    /**
     * Shared return path for the back button and for clicks made after the weapon or level has
     * disappeared.
     */
    private void onBackFromLevel() {
        new WeaponLevelListGUI(plugin, viewer, weaponId).open();
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        Weapon w = weapon();
        WeaponLevel level = level();
        if (w == null || level == null) { onBackFromLevel(); return; }

        int slot = event.getRawSlot();
        // The click type is read so that a mission slot can tell delete apart from edit.
        ClickType click = event.getClick();
        ChatInputManager cim = plugin.getChatInputManager();

        // The fixed buttons are checked first and each one returns, so the mission loop only sees
        // the remaining slots.
        if (slot == 49) { onBackFromLevel(); return; }
        if (slot == 53) {
            // The level is removed from the Weapon in memory, and save persists the change before
            // the list reopens.
            w.removeLevel(levelNumber);
            plugin.getWeaponManager().save();
            new WeaponLevelListGUI(plugin, viewer, weaponId).open();
            return;
        }
        if (slot == 9) {
            new LevelMissionTypeSelectGUI(plugin, viewer, weaponId, levelNumber).open();
            return;
        }
        // Level Stats (damage / crit / attack speed / armor) — handlers in LevelStatsEditorGUI.
        if (slot == STATS_SLOT) {
            new LevelStatsEditorGUI(plugin, viewer, weaponId, levelNumber).open();
            return;
        }
        // Level Abilities
        if (slot == SKILLS_SLOT) {
            new LevelSkillCategorySelectorGUI(plugin, viewer, weaponId, levelNumber).open();
            return;
        }
        // Anvil enchants
        if (slot == ANVIL_SLOT) {
            new LevelAnvilEnchantGUI(plugin, viewer, weaponId, levelNumber).open();
            return;
        }
        // Per-Level Model (CustomModelData / Item Model)
        if (slot == MODEL_SLOT) {
            viewer.closeInventory();
            // The level number is passed as a string context so the chat reply is applied to this
            // level's model.
            cim.await(viewer, weaponId, ChatInputManager.InputType.LEVEL_ITEM_MODEL, String.valueOf(levelNumber));
            viewer.sendMessage(GuiItems.line("<yellow>Enter a CustomModelData (number), Item Model (e.g. myrp:axe), or 'reset'. Type 'cancel' to abort."));
            return;
        }
        // Klik op een missie-slot → wijzig (links) of verwijder (rechts)
        for (int i = 0; i < MISSION_SLOTS.length; i++) {
            // Only the slot that matches the click goes on; a placeholder slot past the last
            // mission returns without doing anything.
            if (slot != MISSION_SLOTS[i]) continue;
            if (i >= level.getMissions().size()) return;
            WeaponMission mission = level.getMissions().get(i);
            // Only a plain right click deletes; every other click type, including shift-right,
            // goes to the amount prompt.
            if (click == ClickType.RIGHT) {
                // Removing by index moves later missions one place left; save runs and then
                // build() redraws them in their new slots.
                level.getMissions().remove(i);
                plugin.getWeaponManager().save();
                build();
            } else {
                viewer.closeInventory();
                // The context is the level number and the mission type's enum name joined by a
                // colon, so for level 3 it starts with '3:'.
                cim.await(viewer, weaponId, ChatInputManager.InputType.LEVEL_MISSION_AMOUNT,
                        levelNumber + ":" + mission.getType().name());
                viewer.sendMessage(GuiItems.line("<yellow>Enter the required amount for mission '" + mission.getType().getDisplayName() + "'. Type 'cancel' to abort."));
            }
            return;
        }
    }
}
