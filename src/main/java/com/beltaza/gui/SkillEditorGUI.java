/*
 * Shows the fields of one custom skill as buttons and sends each click either to a sub-menu or to
 * chat input. The skill is looked up by id on every build and click, so a skill deleted elsewhere
 * makes the next click close the menu. The name, mana cost and cooldown buttons close the
 * inventory and register a pending chat input with the chat input manager, keyed by skill id and
 * input type; the other field buttons open their own editor menus. Deleting removes the skill from
 * the skill manager and then strips its id from every weapon's custom skill list.
 */
package com.beltaza.gui;

import com.beltaza.BeltaZa;
import com.beltaza.model.CustomSkill;
import com.beltaza.model.SkillTrigger;
import com.beltaza.model.Weapon;

import java.util.List;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;

/** The main GUI for a single player-made ability. */
public class SkillEditorGUI extends AbstractGUI {

    private final String skillId;
    private final MiniMessage mm = MiniMessage.miniMessage();

    public SkillEditorGUI(BeltaZa plugin, Player viewer, String skillId) {
        super(plugin, viewer, 54, MiniMessage.miniMessage()
                .deserialize("<dark_purple>Ability Editor <gray>- " + skillId));
        this.skillId = skillId;
        build();
    }

    private CustomSkill skill() {
        return plugin.getSkillManager().get(skillId);
    }

    private void build() {
        CustomSkill s = skill();
        // Returns before clearing when the skill is gone, so nothing is drawn.
        if (s == null) return;
        inventory.clear();

        inventory.setItem(4, GuiItems.ofRich(Material.BLAZE_POWDER, s.getDisplayName(),
                List.of(GuiItems.line("<gray>ID: <white>" + s.getId()))));

        // The stored name is MiniMessage text and is shown rendered; italic is switched off
        // because the game shows lore in italics by default.
        inventory.setItem(10, GuiItems.ofRich(Material.NAME_TAG, "<aqua><bold>✏ Ability Name",
                List.of(GuiItems.line("<gray>Current:"),
                        mm.deserialize(s.getDisplayName()).decoration(TextDecoration.ITALIC, false),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Click to change (chat, MiniMessage)"))));

        inventory.setItem(11, GuiItems.ofRich(Material.WRITABLE_BOOK, "<aqua><bold>📖 Description (lore)",
                List.of(GuiItems.line("<gray>Lore lines: <white>" + s.getLoreDescription().size()),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Click to open the editor"))));

        inventory.setItem(12, GuiItems.ofRich(Material.NETHER_STAR, "<aqua><bold>✳ Mana Cost",
                List.of(GuiItems.line("<gray>Currently: <white>" + s.getManaCost()),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Click to change (chat)"))));

        inventory.setItem(13, GuiItems.ofRich(Material.CLOCK, "<aqua><bold>⏱ Cooldown",
                List.of(GuiItems.line("<gray>Currently: <white>" + s.getCooldownSeconds() + "s"),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Click to change (chat)"))));

        String triggerList = s.getTriggers().stream().map(SkillTrigger::getDisplayName)
                .collect(Collectors.joining(", "));
        // PASSIVE_TICK alone adds the interval line; otherwise an empty line takes its place, so
        // the lore always has four entries.
        boolean passive = s.getTriggers().contains(SkillTrigger.PASSIVE_TICK);
        inventory.setItem(14, GuiItems.ofRich(Material.COMPARATOR, "<aqua><bold>⚡ Triggers",
                List.of(GuiItems.line("<gray>Active: <white>" + (triggerList.isEmpty() ? "none" : triggerList)),
                        passive ? GuiItems.line("<gray>Passive interval: <white>" + s.getPassiveTickIntervalSeconds() + "s") : Component.empty(),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Click to edit (multiple selectable)"))));

        inventory.setItem(15, GuiItems.ofRich(Material.FIREWORK_STAR, "<aqua><bold>💥 Effects Module",
                List.of(GuiItems.line("<gray>Effects: <white>" + s.getEffects().size()),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Click to add/edit effects"))));

        inventory.setItem(16, GuiItems.ofRich(Material.NOTE_BLOCK, "<aqua><bold>🎶 Sound and Particles",
                List.of(GuiItems.line("<gray>Sound: <white>" + (s.getSoundName() != null ? s.getSoundName() : "none")),
                        GuiItems.line("<gray>Particles: <white>" + (s.getParticleType() != null ? s.getParticleType() : "none")),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Click to edit visuals"))));

        inventory.setItem(49, GuiItems.of(Material.ARROW, "<yellow><bold>« Back to ability list"));
        inventory.setItem(53, GuiItems.of(Material.BARRIER, "<red><bold>Delete ability",
                "<gray>Click to permanently delete this ability.",
                "<gray>It will also be unassigned from all items."));
        fillEmpty();
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        CustomSkill s = skill();
        if (s == null) {
            viewer.closeInventory();
            return;
        }
        int slot = event.getRawSlot();
        ChatInputManager cim = plugin.getChatInputManager();

        switch (slot) {
            case 10 -> {
                // The inventory closes first so the player can type; the prompt is sent only after
                // the pending input is registered.
                viewer.closeInventory();
                cim.await(viewer, skillId, ChatInputManager.InputType.SKILL_NAME);
                viewer.sendMessage(GuiItems.line("<yellow>Type the ability's new name in chat (MiniMessage). Type 'cancel' to abort."));
            }
            case 11 -> new SkillLoreEditorGUI(plugin, viewer, skillId).open();
            case 12 -> {
                viewer.closeInventory();
                cim.await(viewer, skillId, ChatInputManager.InputType.SKILL_MANA_COST);
                viewer.sendMessage(GuiItems.line("<yellow>Enter the mana cost (whole number, 0 = no cost). Type 'cancel' to abort."));
            }
            case 13 -> {
                viewer.closeInventory();
                cim.await(viewer, skillId, ChatInputManager.InputType.SKILL_COOLDOWN);
                viewer.sendMessage(GuiItems.line("<yellow>Enter the cooldown in seconds. Type 'cancel' to abort."));
            }
            case 14 -> new SkillTriggerSelectorGUI(plugin, viewer, skillId).open();
            case 15 -> new SkillEffectsListGUI(plugin, viewer, skillId).open();
            case 16 -> new SkillVisualEditorGUI(plugin, viewer, skillId).open();
            case 49 -> new SkillCreatorMenuGUI(plugin, viewer, 0).open();
            case 53 -> {
                // The skill is removed from the manager first; removeFromAllWeapons needs only the
                // id, so the missing skill does not affect it.
                plugin.getSkillManager().delete(skillId);
                removeFromAllWeapons(skillId);
                viewer.sendMessage(GuiItems.line("<red>Deleted ability: <yellow>" + skillId));
                new SkillCreatorMenuGUI(plugin, viewer, 0).open();
            }
            default -> { }
        }
    }

    /**
     * Removes the id from each weapon's custom skill collection and saves only if at least one
     * weapon held it, so deleting an unassigned skill writes nothing.
     */
    private void removeFromAllWeapons(String skillId) {
        boolean changed = false;
        for (Weapon w : plugin.getWeaponManager().getAll()) {
            if (w.getCustomSkills().remove(skillId)) changed = true;
        }
        if (changed) plugin.getWeaponManager().save();
    }
}
