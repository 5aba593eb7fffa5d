/*
 * Pages through every custom skill the skill manager returns, 45 per page. Each skill shows as
 * lime dye if the weapon's custom skill collection contains its id and gray dye otherwise, and a
 * click flips that membership and saves. build() and handleClick each copy getAll() into a list
 * and compute the index as page * 45 + slot, so they agree only while getAll keeps a stable order.
 * Bottom-row buttons move between pages, open the skill creator at page 0, or return to the
 * category selector for this weapon. Negative page numbers are raised to zero.
 */
package com.beltaza.gui;

import com.beltaza.BeltaZa;
import com.beltaza.model.CustomSkill;
import com.beltaza.model.Weapon;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Lets an admin toggle which custom abilities are assigned to a single weapon.
 */
public class WeaponSkillAssignGUI extends AbstractGUI {

    private static final int PAGE_SIZE = 45;
    private final String weaponId;
    private final int page;

    public WeaponSkillAssignGUI(BeltaZa plugin, Player viewer, String weaponId, int page) {
        super(plugin, viewer, 54, MiniMessage.miniMessage().deserialize("<dark_purple>Item's Custom Abilities"));
        this.weaponId = weaponId;
        this.page = Math.max(page, 0);
        build();
    }

    private Weapon weapon() { return plugin.getWeaponManager().get(weaponId); }

    private void build() {
        inventory.clear();
        Weapon weapon = weapon();
        if (weapon == null) return;

        List<CustomSkill> all = new ArrayList<>(plugin.getSkillManager().getAll());

        // For example, page 2 with 100 skills gives from 90 and to 100, so indices 90 to 99 fill
        // slots 0 to 9; a page past the end gives from > to and places no skill items.
        int from = page * PAGE_SIZE;
        int to = Math.min(from + PAGE_SIZE, all.size());
        for (int i = from; i < to; i++) {
            CustomSkill skill = all.get(i);
            boolean assigned = weapon.getCustomSkills().contains(skill.getId());
            Material mat = assigned ? Material.LIME_DYE : Material.GRAY_DYE;

            List<Component> lore = new ArrayList<>();
            lore.add(GuiItems.line("<gray>ID: <white>" + skill.getId()));
            lore.add(GuiItems.line("<gray>Mana cost: <white>" + skill.getManaCost()));
            lore.add(GuiItems.line("<gray>Cooldown: <white>" + skill.getCooldownSeconds() + "s"));
            lore.add(Component.empty());
            lore.add(assigned
                    ? GuiItems.line("<green>\u2714 Assigned to this item")
                    : GuiItems.line("<gray>\u2716 Not assigned"));
            lore.add(GuiItems.line("<yellow>\u25b8 Click to toggle"));

            inventory.setItem(i - from, GuiItems.ofRich(mat,
                    (assigned ? "<green>" : "<white>") + skill.getDisplayName(), lore));
        }

        // The notice appears only when no skills exist at all; a page beyond the last just shows
        // no skill items.
        if (all.isEmpty()) {
            inventory.setItem(22, GuiItems.ofRich(Material.BARRIER, "<red>No custom abilities",
                    List.of(GuiItems.line("<gray>Create a new ability in the Skill Creator."))));
        }

        if (page > 0) inventory.setItem(45, GuiItems.of(Material.ARROW, "<yellow>\u00ab Previous page"));
        inventory.setItem(48, GuiItems.of(Material.EMERALD, "<green><bold>+ Open Skill Creator"));
        inventory.setItem(49, GuiItems.of(Material.ARROW, "<yellow><bold>\u00ab Back to categories"));
        // handleClick tests (page + 1) * 45 < size, which matches to < size here, because to only
        // falls below size when it equals from + 45.
        if (to < all.size()) inventory.setItem(53, GuiItems.of(Material.ARROW, "<yellow>Next page \u00bb"));
        fillEmpty();
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        Weapon weapon = weapon();
        if (weapon == null) return;
        int slot = event.getRawSlot();

        // Slots 45 and 53 act only when the matching arrow is shown; otherwise they reach the
        // range check below and are ignored.
        if (slot == 45 && page > 0) {
            new WeaponSkillAssignGUI(plugin, viewer, weaponId, page - 1).open();
            return;
        }
        if (slot == 53 && (page + 1) * PAGE_SIZE < plugin.getSkillManager().getAll().size()) { new WeaponSkillAssignGUI(plugin, viewer, weaponId, page + 1).open(); return; }
        if (slot == 48) { new SkillCreatorMenuGUI(plugin, viewer, 0).open(); return; }
        if (slot == 49) { new SkillCategorySelectorGUI(plugin, viewer, weaponId).open(); return; }

        // Rejects the bottom row, the player's own inventory (raw slots 54 and up) and negative
        // raw slots from clicks outside the window.
        if (slot < 0 || slot >= PAGE_SIZE) return;
        List<CustomSkill> all = new ArrayList<>(plugin.getSkillManager().getAll());
        int index = page * PAGE_SIZE + slot;
        if (index >= all.size()) return;
        CustomSkill skill = all.get(index);

        // Membership is flipped on the collection that getCustomSkills returns, then saved, and
        // the page is rebuilt so the dye colour and lore follow the change.
        if (weapon.getCustomSkills().contains(skill.getId())) {
            weapon.getCustomSkills().remove(skill.getId());
        } else {
            weapon.getCustomSkills().add(skill.getId());
        }
        plugin.getWeaponManager().save();
        build();
    }
}
