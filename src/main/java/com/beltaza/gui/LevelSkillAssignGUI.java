/*
 * Pages through all custom skills from the skill manager, 45 per page in slots 0–44. The bottom
 * row holds previous (45), back to categories (49) and next (53). Each icon shows whether the
 * weapon's base list already has the skill, which locks it, or whether this level's unlocked list
 * has it. Clicking a skill that is not locked toggles its id in the level's list, saves, and
 * rebuilds. Both build and handleClick copy getAll into a list and index it by page times 45 plus
 * slot, so they rely on the manager returning skills in the same order each time.
 */
package com.beltaza.gui;

import com.beltaza.BeltaZa;
import com.beltaza.model.CustomSkill;
import com.beltaza.model.Weapon;
import com.beltaza.model.WeaponLevel;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Assigns CUSTOM (user-defined) skills to a specific weapon Level.
 * Left-click toggles the assignment. Skills already in the weapon's base
 * {@code weapon.getCustomSkills()} list are shown but can't be toggled here.
 */
public class LevelSkillAssignGUI extends AbstractGUI {

    /**
     * Equals the top five rows of the 54-slot inventory; the sixth row is kept for navigation.
     */
    private static final int PAGE_SIZE = 45;

    private final String weaponId;
    private final int levelNumber;
    /**
     * Clamped to at least zero in the constructor; a page past the end renders no skill icons,
     * only the navigation buttons.
     */
    private final int page;

    public LevelSkillAssignGUI(BeltaZa plugin, Player viewer,
                               String weaponId, int levelNumber, int page) {
        super(plugin, viewer, 54,
                MiniMessage.miniMessage().deserialize(
                        "<dark_purple>Custom Abilities <gray>- Level " + levelNumber));
        this.weaponId = weaponId;
        this.levelNumber = levelNumber;
        this.page = Math.max(page, 0);
        build();
    }

    /**
     * Looked up fresh on every call instead of being cached, so a weapon removed elsewhere yields
     * null and the screen stops acting.
     */
    private Weapon weapon() {
        return plugin.getWeaponManager().get(weaponId);
    }

    /**
     * Null when either the weapon or its level with this number no longer exists.
     */
    private WeaponLevel level() {
        Weapon w = weapon();
        return w != null ? w.getLevelByNumber(levelNumber) : null;
    }

    private void build() {
        inventory.clear();
        Weapon weapon = weapon();
        WeaponLevel level = level();
        if (weapon == null || level == null) return;

        List<CustomSkill> all = new ArrayList<>(plugin.getSkillManager().getAll());
        // Example: page 2 covers indexes 90 to 134, and to is cut down to the list size when fewer
        // skills exist.
        int from = page * PAGE_SIZE;
        int to = Math.min(from + PAGE_SIZE, all.size());
        for (int i = from; i < to; i++) {
            CustomSkill skill = all.get(i);

            boolean baseline = weapon.getCustomSkills().contains(skill.getId());
            boolean unlocked = level.getUnlockedCustomSkills().contains(skill.getId());

            // Lime marks a skill the weapon has through either the base list or this level.
            Material mat = (baseline || unlocked) ? Material.LIME_DYE : Material.GRAY_DYE;
            List<Component> lore = new ArrayList<>();
            lore.add(GuiItems.line("<gray>ID: <white>" + skill.getId()));
            lore.add(GuiItems.line("<gray>Mana cost: <white>" + skill.getManaCost()));
            lore.add(GuiItems.line("<gray>Cooldown: <white>" + skill.getCooldownSeconds() + "s"));
            lore.add(Component.empty());
            if (baseline) {
                lore.add(GuiItems.line(
                        "<dark_gray>This ability is already assigned at the base level."));
            } else {
                lore.add(unlocked
                        ? GuiItems.line("<green>✔ Unlocked by this Level")
                        : GuiItems.line("<gray>✖ Not assigned"));
                lore.add(GuiItems.line("<yellow>▸ Click to toggle"));
            }

            inventory.setItem(i - from, GuiItems.ofRich(mat,
                    (baseline || unlocked ? "<green>" : "<white>")
                            + skill.getDisplayName(),
                    lore));
        }

        // The barrier appears only when there are no skills at all, not when an out-of-range page
        // happens to be empty.
        if (all.isEmpty()) {
            inventory.setItem(22, GuiItems.ofRich(Material.BARRIER,
                    "<red>No custom abilities",
                    List.of(GuiItems.line("<gray>Create a new ability in the Skill Creator."))));
        }

        if (page > 0) {
            inventory.setItem(45, GuiItems.of(Material.ARROW, "<yellow>« Previous page"));
        }
        inventory.setItem(49, GuiItems.of(Material.ARROW, "<yellow><bold>« Back to categories"));
        // Next is offered only while skills remain after this page, the same test handleClick
        // repeats for slot 53.
        if (to < all.size()) {
            inventory.setItem(53, GuiItems.of(Material.ARROW, "<yellow>Next page »"));
        }

        fillEmpty();
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        Weapon weapon = weapon();
        WeaponLevel level = level();
        if (weapon == null || level == null) return;

        int slot = event.getRawSlot();
        // Navigation checks mirror build's conditions, so a click on filler in slot 45 or 53 falls
        // through to the range check and is ignored.
        if (slot == 45 && page > 0) {
            new LevelSkillAssignGUI(plugin, viewer, weaponId, levelNumber, page - 1).open();
            return;
        }
        if (slot == 53 && (page + 1) * PAGE_SIZE < plugin.getSkillManager().getAll().size()) {
            new LevelSkillAssignGUI(plugin, viewer, weaponId, levelNumber, page + 1).open();
            return;
        }
        if (slot == 49) {
            new LevelSkillCategorySelectorGUI(plugin, viewer, weaponId, levelNumber).open();
            return;
        }
        // The navigation row and the player's own inventory fall outside 0–44 and do nothing.
        if (slot < 0 || slot >= PAGE_SIZE) return;

        List<CustomSkill> all = new ArrayList<>(plugin.getSkillManager().getAll());
        // Example: page 1, slot 3 maps to skill index 48.
        int index = page * PAGE_SIZE + slot;
        if (index >= all.size()) return;
        CustomSkill skill = all.get(index);

        // Skills assigned at the base level can't be changed from a level screen.
        if (weapon.getCustomSkills().contains(skill.getId())) return;

        if (level.getUnlockedCustomSkills().contains(skill.getId())) {
            level.getUnlockedCustomSkills().remove(skill.getId());
        } else {
            level.getUnlockedCustomSkills().add(skill.getId());
        }
        // Persist first, then redraw so the toggled icon reflects the saved state.
        plugin.getWeaponManager().save();
        build();
    }
}
