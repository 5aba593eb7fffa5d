/*
 * Pages through all custom skills, 45 per page in slots 0-44, with navigation and a create button
 * in the bottom row. Both build() and handleClick copy the skill manager's collection into a list
 * and index it with page * 45 + slot, so a click finds its skill by recomputing that index rather
 * than by reading the clicked item. A plain right click deletes the skill and redraws the same
 * page; any other click on a skill opens its editor.
 */
package com.beltaza.gui;

import com.beltaza.BeltaZa;
import com.beltaza.model.CustomSkill;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/** List of all created abilities and entry point for the new-ability creator. */
public class SkillCreatorMenuGUI extends AbstractGUI {

    private static final int PAGE_SIZE = 45;
    private final int page;

    public SkillCreatorMenuGUI(BeltaZa plugin, Player viewer, int page) {
        super(plugin, viewer, 54,
                MiniMessage.miniMessage().deserialize("<dark_purple>Skill Creator <gray>- All Abilities"));
        // Negative pages are clamped to 0; a page past the end is kept as given and simply shows
        // no skills.
        this.page = Math.max(page, 0);
        build();
    }

    private void build() {
        inventory.clear();
        List<CustomSkill> all = new ArrayList<>(plugin.getSkillManager().getAll());
        // With 100 skills on page 2, from is 90 and to is min(135, 100) = 100, so slots 0-9 show
        // skills 90-99.
        int from = page * PAGE_SIZE;
        int to = Math.min(from + PAGE_SIZE, all.size());

        for (int i = from; i < to; i++) {
            CustomSkill s = all.get(i);
            List<Component> lore = new ArrayList<>();
            lore.add(GuiItems.line("<gray>ID: <white>" + s.getId()));
            lore.add(GuiItems.line("<gray>Mana cost: <white>" + s.getManaCost()));
            lore.add(GuiItems.line("<gray>Cooldown: <white>" + s.getCooldownSeconds() + "s"));
            lore.add(GuiItems.line("<gray>Triggers: <white>" + s.getTriggers().size()));
            lore.add(GuiItems.line("<gray>Effects: <white>" + s.getEffects().size()));
            lore.add(Component.empty());
            lore.add(GuiItems.line("<yellow>▸ Left click: <white>Edit"));
            lore.add(GuiItems.line("<yellow>▸ Right click: <red>Delete"));
            ItemStack icon = GuiItems.ofRich(Material.BLAZE_POWDER, s.getDisplayName(), lore);
            inventory.setItem(i - from, icon);
        }

        if (page > 0) inventory.setItem(45, GuiItems.of(Material.ARROW, "<yellow>« Previous page"));

        inventory.setItem(48, GuiItems.of(Material.ARROW, "<yellow><bold>« Back to Item Menu"));
        // In the middle: the new-ability creator
        inventory.setItem(49, GuiItems.of(Material.EMERALD, "<green><bold>+ Create new ability",
                "<gray>Click to open the new ability creator."));

        // The next arrow appears only if skills remain after this page: with exactly 45 skills,
        // page 0 has to = 45, which equals the size, so no arrow is drawn.
        if (to < all.size()) {
            inventory.setItem(53, GuiItems.of(Material.ARROW, "<yellow>Next page »"));
        }
        fillEmpty();
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        int slot = event.getRawSlot();
        // Clicks in the player's own inventory have raw slots at or past the menu size and are
        // ignored.
        if (slot < 0 || slot >= inventory.getSize()) return;
        ItemStack clicked = event.getCurrentItem();
        // Empty slots are ignored, but filler items pass this check, so the slot tests below
        // decide what a click does.
        if (clicked == null || clicked.getType().isAir()) return;

        // On page 0, slot 45 holds filler, so the click falls through to the slot >= PAGE_SIZE
        // return below.
        if (slot == 45 && page > 0) {
            new SkillCreatorMenuGUI(plugin, viewer, page - 1).open();
            return;
        }
        // The remaining-skill test is repeated against the current count instead of relying on the
        // arrow having been drawn.
        if (slot == 53 && (page + 1) * PAGE_SIZE < plugin.getSkillManager().getAll().size()) {
            new SkillCreatorMenuGUI(plugin, viewer, page + 1).open();
            return;
        }
        if (slot == 48) {
            new MainMenuGUI(plugin, viewer, 0).open();
            return;
        }
        if (slot == 49) {
            // The new skill is created and stored before its editor opens, so the editor can look
            // it up by id.
            CustomSkill newSkill = plugin.getSkillManager().create();
            viewer.sendMessage(GuiItems.line("<green>Created new ability: <yellow>" + newSkill.getId()));
            new SkillEditorGUI(plugin, viewer, newSkill.getId()).open();
            return;
        }
        if (slot >= PAGE_SIZE) return;

        List<CustomSkill> all = new ArrayList<>(plugin.getSkillManager().getAll());
        int index = page * PAGE_SIZE + slot;
        // Filler cells after the last skill on a short page give an index past the list and are
        // ignored.
        if (index >= all.size()) return;
        CustomSkill s = all.get(index);

        ClickType click = event.getClick();
        // Only a plain right click deletes; shift-right and every other click type open the editor
        // instead.
        if (click == ClickType.RIGHT) {
            plugin.getSkillManager().delete(s.getId());
            viewer.sendMessage(GuiItems.line("<red>Deleted ability: <yellow>" + s.getId()));
            new SkillCreatorMenuGUI(plugin, viewer, page).open();
        } else {
            new SkillEditorGUI(plugin, viewer, s.getId()).open();
        }
    }
}
