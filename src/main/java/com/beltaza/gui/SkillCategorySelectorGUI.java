/*
 * Shows one icon per skill category for a weapon and sends a click on one to the matching ability
 * menu. build() places the categories in declaration order into five slots and records
 * slot-to-category in a map that handleClick reads later. CUSTOM leads to the weapon's custom
 * skill assignment menu at page 0, and any other category leads to the ability selector for that
 * category. Slot 26 goes back to the weapon editor.
 */
package com.beltaza.gui;

import com.beltaza.BeltaZa;
import com.beltaza.model.SkillCategory;
import com.beltaza.model.Weapon;
import com.beltaza.model.WeaponAbility;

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

/** Ability category selection for a weapon. */
public class SkillCategorySelectorGUI extends AbstractGUI {

    private final String weaponId;
    private static final int[] CATEGORY_SLOTS = {11, 12, 13, 14, 15};
    /**
     * Filled by build() and read by handleClick; a clicked slot with no entry does nothing.
     */
    private final Map<Integer, SkillCategory> slotToCategory = new HashMap<>();

    public SkillCategorySelectorGUI(BeltaZa plugin, Player viewer, String weaponId) {
        super(plugin, viewer, 27, MiniMessage.miniMessage().deserialize("<dark_gray>Choose Ability Category"));
        this.weaponId = weaponId;
        build();
    }

    private Weapon weapon() {
        return plugin.getWeaponManager().get(weaponId);
    }

    private void build() {
        inventory.clear();
        Weapon w = weapon();
        // With the weapon missing, the inventory stays empty, and handleClick ignores clicks in
        // that case too.
        if (w == null) return;

        SkillCategory[] cats = SkillCategory.values();
        // The loop stops at whichever array runs out first, so categories beyond the fifth get no
        // slot; the third category, for example, lands in slot 13.
        for (int i = 0; i < cats.length && i < CATEGORY_SLOTS.length; i++) {
            SkillCategory cat = cats[i];
            int slot = CATEGORY_SLOTS[i];
            slotToCategory.put(slot, cat);
            inventory.setItem(slot, categoryIcon(cat, w));
        }

        inventory.setItem(26, GuiItems.of(Material.ARROW, "<yellow>« Back"));
        fillEmpty();
    }

    private ItemStack categoryIcon(SkillCategory cat, Weapon w) {
        // For CUSTOM the tick mark comes from the number of custom skills assigned to the weapon,
        // not from its abilities list.
        if (cat == SkillCategory.CUSTOM) {
            int assigned = w.getCustomSkills().size();
            boolean has = assigned > 0;
            String name = has ? "<green><bold>✔ " : "<white>";
            List<Component> lore = new ArrayList<>();
            lore.add(GuiItems.line("<gray>" + cat.getDescription()));
            lore.add(Component.empty());
            if (has) {
                lore.add(GuiItems.line("<green>Assigned custom abilities: <white>" + assigned));
                lore.add(Component.empty());
            }
            lore.add(GuiItems.line("<yellow>▸ Click to browse / create new"));
            return GuiItems.ofRich(cat.getIcon(), name + cat.getDisplayName(), lore);
        }

        // Other categories get the tick when the weapon has an ability in them, and the lore then
        // lists every ability whose category matches, by display name.
        boolean has = w.hasAbilityInCategory(cat);
        String name = has ? "<green><bold>✔ " : "<white>";
        List<Component> lore = new ArrayList<>();
        lore.add(GuiItems.line("<gray>" + cat.getDescription()));
        lore.add(Component.empty());
        if (has) {
            List<String> active = new ArrayList<>();
            for (WeaponAbility a : w.getAbilities()) {
                if (a.getCategory() == cat) active.add(a.getDisplayName());
            }
            lore.add(GuiItems.line("<green>Active abilities: <white>" + String.join(", ", active)));
            lore.add(Component.empty());
        }
        lore.add(GuiItems.line("<yellow>▸ Click to browse"));
        return GuiItems.ofRich(cat.getIcon(), name + cat.getDisplayName(), lore);
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        Weapon w = weapon();
        if (w == null) return;
        int slot = event.getRawSlot();
        // Slot 26 is checked before the map lookup because it has no category entry.
        if (slot == 26) {
            new WeaponEditorGUI(plugin, viewer, weaponId).open();
            return;
        }
        SkillCategory cat = slotToCategory.get(slot);
        if (cat == null) return;

        if (cat == SkillCategory.CUSTOM) {
            new WeaponSkillAssignGUI(plugin, viewer, weaponId, 0).open();
        } else {
            new AbilitySelectorGUI(plugin, viewer, weaponId, cat).open();
        }
    }
}
