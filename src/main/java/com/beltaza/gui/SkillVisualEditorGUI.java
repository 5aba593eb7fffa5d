/*
 * Shows a 45-slot menu with the sound and particle settings of one custom skill and turns clicks
 * into edits. Each build and each click looks the skill up again by id, so the menu always
 * reflects the stored object, and nothing is drawn or handled once the skill is gone. Most buttons
 * close the menu, register a pending chat input of a field-specific type with the chat input
 * manager, then prompt the player. The shape button edits in place, saves and redraws. The test
 * button runs the skill through the skill manager, and the back button opens the skill editor.
 */
package com.beltaza.gui;

import com.beltaza.BeltaZa;
import com.beltaza.model.CustomSkill;
import com.beltaza.model.ParticleShapeType;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * GUI pro konfiguraci zvuku a partiklů skillu.
 */
public class SkillVisualEditorGUI extends AbstractGUI {

    /**
     * Only the id is kept, so every lookup goes through the skill manager and picks up changes
     * made by chat input while the menu was closed.
     */
    private final String skillId;

    public SkillVisualEditorGUI(BeltaZa plugin, Player viewer, String skillId) {
        super(plugin, viewer, 45,
                MiniMessage.miniMessage().deserialize("<dark_purple>Sound and Particles"));
        this.skillId = skillId;
        build();
    }

    /**
     * Can return null if the id no longer resolves; both build and handleClick stop early in that
     * case.
     */
    private CustomSkill skill() {
        return plugin.getSkillManager().get(skillId);
    }

    /**
     * Clearing first keeps buttons from a previous build from surviving a redraw.
     */
    private void build() {
        inventory.clear();
        CustomSkill s = skill();
        // With no skill the inventory stays completely empty, without the back button or filler,
        // because fillEmpty is never reached.
        if (s == null) return;

        // Zvuk
        inventory.setItem(10, GuiItems.ofRich(Material.NOTE_BLOCK, "<aqua><bold>🎶 Sound",
                List.of(
                        GuiItems.line("<gray>Currently: <white>" + (s.getSoundName() != null ? s.getSoundName() : "none")),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Click to change (chat, type 'off' to disable)")
                )));
        // Hlasitost
        inventory.setItem(11, GuiItems.ofRich(Material.JUKEBOX, "<aqua><bold>Sound Volume",
                List.of(
                        GuiItems.line("<gray>Currently: <white>" + s.getSoundVolume()),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Click to change (chat)")
                )));
        // Pitch
        inventory.setItem(12, GuiItems.ofRich(Material.COMPARATOR, "<aqua><bold>Sound Pitch",
                List.of(
                        GuiItems.line("<gray>Currently: <white>" + s.getSoundPitch()),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Click to change (chat, 0.5 - 2.0)")
                )));

        // Partikl typ
        inventory.setItem(14, GuiItems.ofRich(Material.BLAZE_POWDER, "<aqua><bold>✦ Particle Type",
                List.of(
                        GuiItems.line("<gray>Currently: <white>" + (s.getParticleType() != null ? s.getParticleType() : "none")),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Click to change (chat, e.g. FLAME, DUST, REDSTONE, DRAGON_BREATH)"),
                        GuiItems.line("<yellow>▸ Type 'off' to disable")
                )));
        // Počet partiklů
        inventory.setItem(15, GuiItems.ofRich(Material.GLOWSTONE_DUST, "<aqua><bold>Particle Count",
                List.of(
                        GuiItems.line("<gray>Currently: <white>" + s.getParticleCount()),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Click to change (chat)")
                )));
        // Tvar
        inventory.setItem(16, GuiItems.ofRich(Material.ENDER_EYE, "<aqua><bold>Particle Shape",
                List.of(
                        GuiItems.line("<gray>Currently: <white>" + s.getParticleShape().getDisplayName()),
                        GuiItems.line("<gray>" + s.getParticleShape().getDescription()),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Click to cycle the shape")
                )));
        // Velikost tvaru
        inventory.setItem(21, GuiItems.ofRich(Material.STICK, "<aqua><bold>Shape Size / Range",
                List.of(
                        GuiItems.line("<gray>Currently: <white>" + s.getParticleSize()),
                        GuiItems.line("<gray>(ring radius / line length / point spread)"),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Click to change (chat)")
                )));

        // Test — provede skill jako reálnou aktivaci
        inventory.setItem(22, GuiItems.ofRich(Material.NAME_TAG, "<green><bold>▶ Test Ability",
                List.of(
                        GuiItems.line("<gray>Click to execute the entire ability (sound, particles, and effects)"),
                        GuiItems.line("<gray>on yourself / at the point you're looking at. Note: behaves like a real activation.")
                )));

        inventory.setItem(40, GuiItems.of(Material.ARROW, "<yellow><bold>« Back"));

        // Runs after every button is placed, so it only sees the finished layout.
        fillEmpty();
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        CustomSkill s = skill();
        if (s == null) return;
        // Raw slots 0 to 44 are this 45-slot menu, and higher raw slots belong to the player's own
        // inventory, so those clicks fall through to default and do nothing.
        int slot = event.getRawSlot();
        ChatInputManager cim = plugin.getChatInputManager();

        switch (slot) {
            case 10 -> {
                // The menu is closed before waiting for chat so the player can type. The reply is
                // handled elsewhere under the skill id and input type passed to await.
                viewer.closeInventory();
                cim.await(viewer, skillId, ChatInputManager.InputType.SKILL_SOUND_NAME);
                viewer.sendMessage(GuiItems.line("<yellow>Enter the sound name (e.g. ENTITY_DRAGON_FIREBALL_EXPLODE) or 'off'."));
            }
            case 11 -> {
                viewer.closeInventory();
                cim.await(viewer, skillId, ChatInputManager.InputType.SKILL_SOUND_VOLUME);
                viewer.sendMessage(GuiItems.line("<yellow>Enter the sound volume (e.g. 1.0). Type 'cancel' to abort."));
            }
            case 12 -> {
                viewer.closeInventory();
                cim.await(viewer, skillId, ChatInputManager.InputType.SKILL_SOUND_PITCH);
                viewer.sendMessage(GuiItems.line("<yellow>Enter the sound pitch (0.5 - 2.0). Type 'cancel' to abort."));
            }
            case 14 -> {
                viewer.closeInventory();
                cim.await(viewer, skillId, ChatInputManager.InputType.SKILL_PARTICLE_TYPE);
                viewer.sendMessage(GuiItems.line("<yellow>Enter the particle type (e.g. FLAME, DUST, REDSTONE, DRAGON_BREATH) or 'off'."));
            }
            case 15 -> {
                viewer.closeInventory();
                cim.await(viewer, skillId, ChatInputManager.InputType.SKILL_PARTICLE_COUNT);
                viewer.sendMessage(GuiItems.line("<yellow>Enter the particle count. Type 'cancel' to abort."));
            }
            case 16 -> {
                // Cycling uses the enum's declaration order, so reordering ParticleShapeType
                // changes the click sequence.
                ParticleShapeType[] shapes = ParticleShapeType.values();
                int idx = s.getParticleShape().ordinal();
                // The modulo wraps the last shape back to the first: with N shapes, ordinal N-1
                // becomes (N-1+1) % N = 0.
                s.setParticleShape(shapes[(idx + 1) % shapes.length]);
                // Saved before rebuilding so the change is persisted even if the player closes the
                // menu straight away. Unlike the chat-driven fields, the inventory stays open.
                plugin.getSkillManager().save();
                build();
            }
            case 21 -> {
                viewer.closeInventory();
                cim.await(viewer, skillId, ChatInputManager.InputType.SKILL_PARTICLE_SIZE);
                viewer.sendMessage(GuiItems.line("<yellow>Enter the shape size/range (e.g. 1.5). Type 'cancel' to abort."));
            }
            case 22 -> {
                // Goes through the same execute path as a real activation, with the menu still
                // open, so any effects the skill has also apply here.
                plugin.getSkillManager().execute(viewer, s, null);
                viewer.sendMessage(GuiItems.line("<green>Played a preview of the visuals."));
            }
            // Opens the parent editor for the same skill id without closing this inventory first.
            case 40 -> new SkillEditorGUI(plugin, viewer, skillId).open();
            default -> {}
        }
    }
}
