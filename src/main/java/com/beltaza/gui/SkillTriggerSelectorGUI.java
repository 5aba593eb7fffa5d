/*
 * Shows six triggers of a skill as on/off toggles in a 54-slot inventory. SLOTS_ORDER and SLOTS
 * are parallel arrays: the trigger at index i is drawn at slot SLOTS[i], and a click is mapped
 * back by finding the clicked slot in SLOTS. Each toggle saves and redraws. While PASSIVE_TICK is
 * enabled an interval button appears at slot 32 and hands off to chat input, and the back button
 * returns to the skill editor.
 */
package com.beltaza.gui;

import com.beltaza.BeltaZa;
import com.beltaza.model.CustomSkill;
import com.beltaza.model.SkillTrigger;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;

public class SkillTriggerSelectorGUI extends AbstractGUI {

    private final String skillId;

    /** Order in which triggers are shown alongside their fixed slots. */
    private static final SkillTrigger[] SLOTS_ORDER = {
            SkillTrigger.RIGHT_CLICK,
            SkillTrigger.LEFT_CLICK,
            SkillTrigger.HIT_ENTITY,
            SkillTrigger.TAKE_DAMAGE,
            SkillTrigger.SNEAK,
            SkillTrigger.PASSIVE_TICK
    };

    /**
     * Must match SLOTS_ORDER in length and order; for example index 4 puts SNEAK at slot 28.
     */
    private static final int[] SLOTS = { 10, 12, 14, 16, 28, 30 };

    public SkillTriggerSelectorGUI(BeltaZa plugin, Player viewer, String skillId) {
        super(plugin, viewer, 54, MiniMessage.miniMessage().deserialize("<dark_purple>Ability Triggers"));
        this.skillId = skillId;
        build();
    }

    private CustomSkill skill() {
        return plugin.getSkillManager().get(skillId);
    }

    private void build() {
        inventory.clear();
        CustomSkill s = skill();
        if (s == null) return;

        for (int i = 0; i < SLOTS_ORDER.length; i++) {
            SkillTrigger trigger = SLOTS_ORDER[i];
            // The icon colour, the ✔ or ✖ mark and the click hint all come from whether the
            // trigger is in the skill's set.
            boolean active = s.getTriggers().contains(trigger);
            Material mat = active ? Material.LIME_DYE : Material.GRAY_DYE;
            inventory.setItem(SLOTS[i], GuiItems.ofRich(mat,
                    (active ? "<green><bold>✔ " : "<gray>✖ ") + trigger.getDisplayName(),
                    List.of(
                            GuiItems.line("<gray>" + trigger.getDescription()),
                            Component.empty(),
                            active ? GuiItems.line("<red>▸ Click to disable")
                                    : GuiItems.line("<green>▸ Click to enable")
                    )));
        }

        // The interval button exists only while PASSIVE_TICK is enabled; otherwise slot 32 is left
        // to filler.
        if (s.getTriggers().contains(SkillTrigger.PASSIVE_TICK)) {
            inventory.setItem(32, GuiItems.ofRich(Material.REPEATER,
                    "<aqua><bold>⏱ Passive Interval",
                    List.of(
                            GuiItems.line("<gray>Currently: <white>" + s.getPassiveTickIntervalSeconds() + "s"),
                            Component.empty(),
                            GuiItems.line("<yellow>▸ Click to change (chat)")
                    )));
        }

        inventory.setItem(49, GuiItems.of(Material.ARROW, "<yellow><bold>« Back"));
        fillEmpty();
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        CustomSkill s = skill();
        if (s == null) return;
        int slot = event.getRawSlot();

        // Searches the six toggle slots for the clicked one, and returns after a toggle so no
        // other branch runs on that click.
        for (int i = 0; i < SLOTS.length; i++) {
            if (SLOTS[i] == slot) {
                SkillTrigger trigger = SLOTS_ORDER[i];
                // Clicking removes the trigger if it is present and adds it if not, so each click
                // inverts that trigger's state.
                if (s.getTriggers().contains(trigger)) {
                    s.getTriggers().remove(trigger);
                } else {
                    s.getTriggers().add(trigger);
                }
                plugin.getSkillManager().save();
                // The redraw also adds or removes the interval button at slot 32 when PASSIVE_TICK
                // is toggled.
                build();
                return;
            }
        }

        // The PASSIVE_TICK check is repeated so a click on filler at slot 32 does nothing while
        // the trigger is disabled.
        if (slot == 32 && s.getTriggers().contains(SkillTrigger.PASSIVE_TICK)) {
            viewer.closeInventory();
            // The interval prompt needs only the skill id, so no extra argument is passed.
            plugin.getChatInputManager().await(viewer, skillId, ChatInputManager.InputType.SKILL_PASSIVE_INTERVAL);
            viewer.sendMessage(GuiItems.line("<yellow>Enter the passive tick interval in seconds. Type 'cancel' to abort."));
            return;
        }

        if (slot == 49) {
            new SkillEditorGUI(plugin, viewer, skillId).open();
        }
    }
}
