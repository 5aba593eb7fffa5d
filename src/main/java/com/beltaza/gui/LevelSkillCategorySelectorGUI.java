/*
 * Shows up to five skill categories in slots 11–15, in enum order. Each icon's lore summarises
 * what this level adds on top of the weapon's baseline. Clicking the CUSTOM category opens
 * LevelSkillAssignGUI at page 0, any other mapped category opens LevelAbilitySelectorGUI for that
 * category, and slot 26 returns to the level editor. build fills the slot-to-category map and
 * handleClick reads it, so a click resolves only for slots that were placed in the last build. If
 * the weapon or level has gone, any click leads back to the weapon's level list instead.
 */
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
import org.bukkit.inventory.ItemStack;

/**
 * Level-scoped category browser for a weapon. The CUSTOM category opens the
 * LevelSkillAssignGUI that edits the WeaponLevel.unlockedCustomSkills list;
 * every other category opens the LevelAbilitySelectorGUI.
 */
public class LevelSkillCategorySelectorGUI extends AbstractGUI {

    private final String weaponId;
    private final int levelNumber;

    /**
     * Only the first five enum constants get a slot; any further categories are neither shown nor
     * reachable from this screen.
     */
    private static final int[] CATEGORY_SLOTS = {11, 12, 13, 14, 15};
    /**
     * Belongs to this instance and is written on each build; entries are overwritten rather than
     * cleared.
     */
    private final Map<Integer, SkillCategory> slotToCategory = new HashMap<>();

    public LevelSkillCategorySelectorGUI(BeltaZa plugin, Player viewer,
                                         String weaponId, int levelNumber) {
        super(plugin, viewer, 27,
                MiniMessage.miniMessage().deserialize(
                        "<dark_gray>Level " + levelNumber + " Abilities"));
        this.weaponId = weaponId;
        this.levelNumber = levelNumber;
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
        Weapon w = weapon();
        WeaponLevel level = level();
        if (w == null || level == null) return;

        SkillCategory[] categories = SkillCategory.values();
        // Stops at whichever runs out first, the categories or the five slots.
        for (int i = 0; i < categories.length && i < CATEGORY_SLOTS.length; i++) {
            SkillCategory category = categories[i];
            int slot = CATEGORY_SLOTS[i];
            slotToCategory.put(slot, category);

            inventory.setItem(slot, categoryIcon(category, w, level));
        }

        inventory.setItem(26, GuiItems.of(Material.ARROW, "<yellow>« Back"));
        fillEmpty();
    }

    private ItemStack categoryIcon(SkillCategory category, Weapon w, WeaponLevel level) {
        if (category == SkillCategory.CUSTOM) {
            // Counts how many custom skills THIS Level brings on top of the
            // weapon baseline so the admin sees the Level-specific contribution.
            int count = 0;
            // Example: baseline {a} and level list {a, b, c} give a count of 2, since a is already
            // on the weapon.
            for (String id : level.getUnlockedCustomSkills()) {
                if (!w.getCustomSkills().contains(id)) count++;
            }
            boolean hasSelection = count > 0;
            String prefix = hasSelection ? "<green><bold>✔ " : "<white>";
            List<Component> lore = new ArrayList<>();
            lore.add(GuiItems.line("<gray>" + category.getDescription()));
            lore.add(Component.empty());
            if (hasSelection) {
                lore.add(GuiItems.line("<green>Unlocked by this Level: <white>" + count));
                lore.add(Component.empty());
            }
            lore.add(GuiItems.line("<yellow>▸ Click to browse / create new"));
            return GuiItems.ofRich(category.getIcon(), prefix + category.getDisplayName(), lore);
        }

        // Collect abilities of this category unlocked at THIS Level that aren't in
        // the weapon's baseline list — show what the Level adds, not the total.
        boolean hasSelectionInCategory = false;
        List<String> names = new ArrayList<>();
        for (WeaponAbility ability : level.getUnlockedAbilities()) {
            if (ability.getCategory() != category) continue;
            // Relies on WeaponAbility equality through contains to decide whether an ability is
            // already part of the baseline.
            if (w.getAbilities().contains(ability)) continue; // baseline -> not "extra"
            hasSelectionInCategory = true;
            names.add(ability.getDisplayName());
        }
        String prefix = hasSelectionInCategory ? "<green><bold>✔ " : "<white>";
        List<Component> lore = new ArrayList<>();
        lore.add(GuiItems.line("<gray>" + category.getDescription()));
        lore.add(Component.empty());
        if (hasSelectionInCategory) {
            lore.add(GuiItems.line("<green>Unlocked by this Level: <white>"
                    + String.join(", ", names)));
            lore.add(Component.empty());
        }
        lore.add(GuiItems.line("<yellow>▸ Click to browse"));
        return GuiItems.ofRich(category.getIcon(), prefix + category.getDisplayName(), lore);
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        Weapon w = weapon();
        WeaponLevel level = level();
        // Unlike the other level screens, which silently ignore the click, this one sends the
        // viewer back to the level list when the data is gone.
        if (w == null || level == null) {
            new WeaponLevelListGUI(plugin, viewer, weaponId).open();
            return;
        }

        int slot = event.getRawSlot();
        if (slot == 26) {
            new WeaponLevelEditorGUI(plugin, viewer, weaponId, levelNumber).open();
            return;
        }

        // Filler slots, the back slot and the player's own inventory have no entry, so they give
        // null and fall through with no action.
        SkillCategory category = slotToCategory.get(slot);
        if (category == SkillCategory.CUSTOM) {
            new LevelSkillAssignGUI(plugin, viewer, weaponId, levelNumber, 0).open();
            return;
        }
        if (category != null) {
            new LevelAbilitySelectorGUI(plugin, viewer, weaponId, levelNumber, category).open();
        }
    }
}
