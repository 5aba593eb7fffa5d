/*
 * Shows one icon per MissionType, starting at slot 10. Clicking a type closes the inventory and
 * registers a chat prompt with the chat input manager, tagged with the weapon id and a
 * "levelNumber:TYPE" context string, so the amount the player types can be tied to this level and
 * mission type. Slot 22 returns to the level editor.
 */
package com.beltaza.gui;

import com.beltaza.BeltaZa;
import com.beltaza.model.MissionType;
import com.beltaza.model.Weapon;
import com.beltaza.model.WeaponLevel;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Mission-type picker at LEVEL scope. After choosing a type the player is
 * prompted (via chat) for the target amount.
 */
public class LevelMissionTypeSelectGUI extends AbstractGUI {

    private final String weaponId;
    private final int levelNumber;

    private static final MissionType[] TYPES = MissionType.values();

    public LevelMissionTypeSelectGUI(BeltaZa plugin, Player viewer, String weaponId, int levelNumber) {
        super(plugin, viewer, 27,
                MiniMessage.miniMessage().deserialize("<dark_gray>Choose mission type"));
        this.weaponId = weaponId;
        this.levelNumber = levelNumber;
        build();
    }

    private void build() {
        inventory.clear();
        // Icons follow enum declaration order; any type after the fourth gets paper.
        Material[] icons = {
                Material.PLAYER_HEAD, Material.ZOMBIE_HEAD,
                Material.IRON_SWORD, Material.BLAZE_POWDER
        };
        for (int i = 0; i < TYPES.length; i++) {
            MissionType type = TYPES[i];
            Material icon = i < icons.length ? icons[i] : Material.PAPER;
            // Type i goes to slot 10 + i, and handleClick reverses this by subtracting 10 from the
            // clicked slot.
            inventory.setItem(10 + i, GuiItems.ofRich(icon,
                    "<white>" + type.getDisplayName(),
                    List.of(
                            GuiItems.line("<gray>Unit: <white>" + type.getUnitLabel()),
                            Component.empty(),
                            GuiItems.line("<yellow>▸ Click to add"))));
        }
        inventory.setItem(22, GuiItems.of(Material.ARROW, "<yellow>« Back"));
        fillEmpty();
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        int slot = event.getRawSlot();
        if (slot == 22) {
            new WeaponLevelEditorGUI(plugin, viewer, weaponId, levelNumber).open();
            return;
        }
        int index = slot - 10;
        if (index < 0 || index >= TYPES.length) return;

        Weapon weapon = plugin.getWeaponManager().get(weaponId);
        WeaponLevel level = weapon != null ? weapon.getLevelByNumber(levelNumber) : null;
        if (level == null) return;

        MissionType type = TYPES[index];
        // Only changes the wording of the chat prompt; nothing is altered in the level here.
        boolean already = level.getMissions().stream().anyMatch(m -> m.getType() == type);

        // The inventory is closed first so the player can type the amount in chat.
        viewer.closeInventory();
        plugin.getChatInputManager().await(viewer, weaponId,
                ChatInputManager.InputType.LEVEL_MISSION_AMOUNT,
                levelNumber + ":" + type.name());
        viewer.sendMessage(GuiItems.line(
                "<yellow>Enter the required amount for mission '"
                        + type.getDisplayName() + "'"
                        + (already ? " (editing existing)" : "")
                        + ". Type 'cancel' to abort."));
    }
}
