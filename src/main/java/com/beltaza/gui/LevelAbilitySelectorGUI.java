package com.beltaza.gui;

import com.beltaza.BeltaZa;
import com.beltaza.model.SkillCategory;
import com.beltaza.model.Weapon;
import com.beltaza.model.WeaponAbility;
import com.beltaza.model.WeaponLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Ability selector at LEVEL scope: toggles the abilities of one {@link SkillCategory} in
 * WeaponLevel.unlockedAbilities. Abilities already in the weapon's base
 * {@code weapon.getAbilities()} list are shown but can't be toggled here.
 */
public class LevelAbilitySelectorGUI extends AbstractGUI {

    // Up to 7 abilities per category across the middle row, as in AbilitySelectorGUI.
    private static final int[] ABILITY_SLOTS = {
        10, 11, 12, 13, 14, 15, 16,
    };
    private static final int BACK_SLOT = 26;

    private final String weaponId;
    private final int levelNumber;
    private final SkillCategory category;
    /** Maps the inventory slot to the ability that occupies it. */
    private final Map<Integer, WeaponAbility> slotToAbility = new HashMap<>();

    public LevelAbilitySelectorGUI(BeltaZa plugin, Player viewer, String weaponId,
                                   int levelNumber, SkillCategory category) {
        super(plugin, viewer, 27,
                MiniMessage.miniMessage().deserialize(
                        "<dark_gray>Level " + levelNumber + " <gray>- " + category.getDisplayName()));
        this.weaponId = weaponId;
        this.levelNumber = levelNumber;
        this.category = category;
        build();
    }

    private Weapon weapon() {
        return plugin.getWeaponManager().get(weaponId);
    }

    private WeaponLevel level() {
        Weapon w = weapon();
        return w != null ? w.getLevelByNumber(levelNumber) : null;
    }

    private void build() {
        inventory.clear();
        slotToAbility.clear();
        Weapon w = weapon();
        WeaponLevel level = level();
        if (w == null || level == null) return;

        List<WeaponAbility> abilities = new ArrayList<>();
        for (WeaponAbility a : WeaponAbility.values()) {
            if (a.getCategory() == category) abilities.add(a);
        }
        for (int i = 0; i < abilities.size() && i < ABILITY_SLOTS.length; i++) {
            WeaponAbility a = abilities.get(i);
            slotToAbility.put(ABILITY_SLOTS[i], a);

            // The base assignment takes precedence, as in LevelSkillAssignGUI.
            boolean baseline = w.getAbilities().contains(a);
            boolean unlocked = level.getUnlockedAbilities().contains(a);

            List<Component> lore = new ArrayList<>();
            lore.add(GuiItems.line("<gray>" + a.getDescription()));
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

            inventory.setItem(ABILITY_SLOTS[i], GuiItems.ofRich(
                    (baseline || unlocked) ? Material.LIME_DYE : Material.GRAY_DYE,
                    (baseline || unlocked ? "<green>" : "<white>") + a.getDisplayName(),
                    lore));
        }

        inventory.setItem(BACK_SLOT, GuiItems.of(Material.ARROW, "<yellow>« Back"));
        fillEmpty();
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        Weapon w = weapon();
        WeaponLevel level = level();
        if (w == null || level == null) return;

        int slot = event.getRawSlot();
        if (slot == BACK_SLOT) {
            new LevelSkillCategorySelectorGUI(plugin, viewer, weaponId, levelNumber).open();
            return;
        }

        WeaponAbility a = slotToAbility.get(slot);
        // Filler and player-inventory slots have no mapping; base abilities can't be changed
        // from a level screen.
        if (a == null || w.getAbilities().contains(a)) return;

        if (!level.getUnlockedAbilities().remove(a)) {
            level.getUnlockedAbilities().add(a);
        }
        plugin.getWeaponManager().save();
        build();
    }
}
