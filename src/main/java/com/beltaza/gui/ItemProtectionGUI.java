package com.beltaza.gui;

import com.beltaza.BeltaZa;
import com.beltaza.model.Weapon;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Destruction protection of a weapon: fire, explosions and death. Each button toggles one flag;
 * ItemProtectionListener acts on them.
 */
public class ItemProtectionGUI extends AbstractGUI {

    private static final int FIRE_SLOT = 11;
    private static final int EXPLOSION_SLOT = 13;
    private static final int DEATH_SLOT = 15;
    private static final int BACK_SLOT = 26;

    private final String weaponId;

    public ItemProtectionGUI(BeltaZa plugin, Player viewer, String weaponId) {
        super(plugin, viewer, 27,
                MiniMessage.miniMessage().deserialize("<dark_gray>Destruction Protection <gray>- " + weaponId));
        this.weaponId = weaponId;
        build();
    }

    private Weapon weapon() {
        return plugin.getWeaponManager().get(weaponId);
    }

    private void build() {
        inventory.clear();
        Weapon w = weapon();
        if (w == null) return;

        // Same wording as the summary on the item editor's button.
        inventory.setItem(FIRE_SLOT, toggleIcon(Material.FIRE_CHARGE, "<gold>🔥 Fire and Lava",
                w.isFireImmune(), "immune", "vulnerable",
                "<dark_gray>A dropped item doesn't burn."));
        inventory.setItem(EXPLOSION_SLOT, toggleIcon(Material.TNT, "<red>💥 Explosions",
                w.isExplosionImmune(), "immune", "vulnerable",
                "<dark_gray>A dropped item survives explosions."));
        inventory.setItem(DEATH_SLOT, toggleIcon(Material.TOTEM_OF_UNDYING, "<green>☠ Keep on Death",
                w.isKeepOnDeath(), "stays in inventory", "drops",
                "<dark_gray>The item stays with the player on death."));

        inventory.setItem(BACK_SLOT, GuiItems.of(Material.ARROW, "<yellow>« Back"));
        fillEmpty();
    }

    private ItemStack toggleIcon(Material mat, String name, boolean on, String onText, String offText,
                                 String description) {
        return GuiItems.ofRich(mat, (on ? "<green><bold>✔ " : "") + name,
                List.of(
                        GuiItems.line(description),
                        Component.empty(),
                        GuiItems.line("<gray>Currently: " + (on ? "<green>" + onText : "<red>" + offText)),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Click to toggle")));
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        Weapon w = weapon();
        if (w == null) return;

        switch (event.getRawSlot()) {
            case FIRE_SLOT -> w.setFireImmune(!w.isFireImmune());
            case EXPLOSION_SLOT -> w.setExplosionImmune(!w.isExplosionImmune());
            case DEATH_SLOT -> w.setKeepOnDeath(!w.isKeepOnDeath());
            case BACK_SLOT -> {
                new WeaponEditorGUI(plugin, viewer, weaponId).open();
                return;
            }
            // Filler, player-inventory and outside clicks change nothing.
            default -> {
                return;
            }
        }
        plugin.getWeaponManager().save();
        build();
    }
}
