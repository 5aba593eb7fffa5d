/*
 * Shows a 27-slot editor for a weapon's extra damage, attack speed and crit chance, plus an armor
 * bonus when the weapon's material counts as armor. Every build and every click fetches the weapon
 * again by id from the weapon manager. Plain left and right clicks change the value in fixed steps
 * with per-stat bounds, pass the value from before the change to LoreDefaults (the armor stat
 * skips this), save through the weapon manager and redraw. Shift clicks close the menu and
 * register a typed chat input for the stat instead.
 */
package com.beltaza.gui;

import com.beltaza.BeltaZa;
import com.beltaza.builder.LoreDefaults;
import com.beltaza.model.Weapon;
import com.beltaza.util.ArmorUtil;
import com.beltaza.util.AttackSpeedUtil;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * GUI pro rychlou úpravu hlavních statistik zbraně: damage, attack speed, crit, armor.
 * Left click: +1 damage / +0.1 speed / +5% crit / +1 armor
 * Right click: -1 / -0.1 / -5% / -1
 * Shift+click: zadání přesné hodnoty do chatu
 */
public class StatsEditorGUI extends AbstractGUI {

    /**
     * Only the id is stored, so edits made through chat while the menu is closed are seen on the
     * next build or click.
     */
    private final String weaponId;

    public StatsEditorGUI(BeltaZa plugin, Player viewer, String weaponId) {
        super(plugin, viewer, 27,
                MiniMessage.miniMessage().deserialize("<dark_gray>Stats Editor"));
        this.weaponId = weaponId;
        build();
    }

    private Weapon weapon() {
        return plugin.getWeaponManager().get(weaponId);
    }

    /**
     * Clears before drawing so the armor button cannot linger if the material stops being armor. A
     * missing weapon leaves the menu empty, without a back button.
     */
    private void build() {
        inventory.clear();
        Weapon w = weapon();
        if (w == null) return;

        inventory.setItem(11, GuiItems.ofRich(Material.IRON_SWORD, "<red>⚔ Extra Damage",
                List.of(
                        GuiItems.line("<gray>Currently: <white>+" + fmt(w.getExtraDamage())),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Left click: <white>+1"),
                        GuiItems.line("<yellow>▸ Right click: <white>-1"),
                        GuiItems.line("<yellow>▸ Shift+Click: <white>Type value (chat)")
                )));

        // The effective speed is shown instead of the override because the override is null until
        // one is set, and the suffix marks that case.
        double effectiveSpeed = AttackSpeedUtil.effective(w);
        inventory.setItem(13, GuiItems.ofRich(Material.SUGAR, "<aqua>⚡ Attack Speed",
                List.of(
                        GuiItems.line("<gray>Currently: <white>" + fmt(effectiveSpeed)
                                + (w.getAttackSpeedOverride() == null ? " <dark_gray>(default for material)" : "")),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Left click: <white>+0.1"),
                        GuiItems.line("<yellow>▸ Right click: <white>-0.1"),
                        GuiItems.line("<yellow>▸ Shift+Click: <white>Type value (chat), or 'reset'")
                )));

        inventory.setItem(15, GuiItems.ofRich(Material.NETHER_STAR, "<light_purple>✦ Crit Chance",
                List.of(
                        GuiItems.line("<gray>Currently: <white>" + fmt(w.getCritChance()) + "%"),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Left click: <white>+5%"),
                        GuiItems.line("<yellow>▸ Right click: <white>-5%"),
                        GuiItems.line("<yellow>▸ Shift+Click: <white>Type value (chat)")
                )));

        // Armor bonus (pokud je zbraň zbroj)
        Material wMat = Material.matchMaterial(w.getMaterial());
        // The armor button is drawn only if the material name resolves and is armor. Otherwise
        // slot 17 is left to fillEmpty.
        if (wMat != null && ArmorUtil.isArmor(wMat)) {
            inventory.setItem(17, GuiItems.ofRich(Material.SHIELD, "<blue>✦ Armor",
                    List.of(
                            GuiItems.line("<gray>Bonus: <white>+" + fmt(w.getArmorBonus())),
                            GuiItems.line("<dark_gray>(Material's base armor: " + fmt(ArmorUtil.baseArmor(wMat)) + ")"),
                            Component.empty(),
                            GuiItems.line("<yellow>▸ Left click: <white>+1"),
                            GuiItems.line("<yellow>▸ Right click: <white>-1"),
                            GuiItems.line("<yellow>▸ Shift+Click: <white>Type value (chat)")
                    )));
        }

        inventory.setItem(26, GuiItems.of(Material.ARROW, "<yellow>« Back"));

        fillEmpty();
    }

    /**
     * Drops the decimal part for whole numbers and rounds anything else to two places, e.g. 3.0
     * gives "3", -1.0 gives "-1" and 1.256 gives round(125.6) = 126, then 1.26.
     */
    private String fmt(double d) {
        if (d == Math.floor(d)) return String.valueOf((long) d);
        return String.valueOf(Math.round(d * 100.0) / 100.0);
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        Weapon w = weapon();
        if (w == null) return;
        int slot = event.getRawSlot();
        // Only LEFT, RIGHT, SHIFT_LEFT and SHIFT_RIGHT are acted on, so other click types such as
        // middle or number-key clicks change nothing.
        ClickType click = event.getClick();
        ChatInputManager cim = plugin.getChatInputManager();

        // Back is checked first and returns at once, so the weapon's values are never touched on
        // that slot.
        if (slot == 26) {
            new WeaponEditorGUI(plugin, viewer, weaponId).open();
            return;
        }
        if (slot == 11) {
            if (click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT) {
                viewer.closeInventory();
                cim.await(viewer, weaponId, ChatInputManager.InputType.DAMAGE);
                viewer.sendMessage(GuiItems.line("<yellow>Enter the extra damage value (number). Type 'cancel' to abort."));
            } else if (click == ClickType.LEFT) {
                // The old value is captured before mutation so LoreDefaults can compare it with
                // the new one.
                double previous = w.getExtraDamage();
                w.setExtraDamage(w.getExtraDamage() + 1.0);
                // Navrhni nový damage lore řádek
                LoreDefaults.proposeExtraDamage(w, previous);
                plugin.getWeaponManager().save();
                build();
            } else if (click == ClickType.RIGHT) {
                double previous = w.getExtraDamage();
                // Clamped at zero, so 0.5 becomes max(0, -0.5) = 0.
                w.setExtraDamage(Math.max(0.0, w.getExtraDamage() - 1.0));
                LoreDefaults.proposeExtraDamage(w, previous);
                plugin.getWeaponManager().save();
                build();
            }
        } else if (slot == 13) {
            if (click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT) {
                viewer.closeInventory();
                cim.await(viewer, weaponId, ChatInputManager.InputType.ATTACK_SPEED);
                viewer.sendMessage(GuiItems.line("<yellow>Enter the attack speed value (e.g. 0.5 or -1.0). Type 'cancel' to abort."));
            } else if (click == ClickType.LEFT) {
                // Boxed because the override may be null, and that null tells LoreDefaults the
                // weapon was on the material default.
                Double previous = w.getAttackSpeedOverride();
                // The step starts from the effective speed, so the first click on a default weapon
                // turns it into an explicit override. Rounding to two places removes float drift,
                // e.g. 1.6 + 0.1 gives 1.7000000000000002 and is stored as 1.7. There is no upper
                // bound.
                double newVal = Math.round((AttackSpeedUtil.effective(w) + 0.1) * 100.0) / 100.0;
                w.setAttackSpeedOverride(newVal);
                LoreDefaults.proposeAttackSpeed(w, previous);
                plugin.getWeaponManager().save();
                build();
            } else if (click == ClickType.RIGHT) {
                Double previous = w.getAttackSpeedOverride();
                double newVal = Math.round((AttackSpeedUtil.effective(w) - 0.1) * 100.0) / 100.0;
                // Rounding happens before the floor of 0.1 is applied: an effective speed of 0.15
                // becomes 0.05 after the step and rounding, then max gives 0.1.
                w.setAttackSpeedOverride(Math.max(0.1, newVal));
                LoreDefaults.proposeAttackSpeed(w, previous);
                plugin.getWeaponManager().save();
                build();
            }
        } else if (slot == 15) {
            if (click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT) {
                viewer.closeInventory();
                cim.await(viewer, weaponId, ChatInputManager.InputType.CRIT_CHANCE);
                viewer.sendMessage(GuiItems.line("<yellow>Enter the crit chance in % (0-100). Type 'cancel' to abort."));
            } else if (click == ClickType.LEFT) {
                double previous = w.getCritChance();
                // Capped at 100 percent, so 97 becomes 100 rather than 102.
                w.setCritChance(Math.min(100.0, w.getCritChance() + 5.0));
                LoreDefaults.proposeCritChance(w, previous);
                plugin.getWeaponManager().save();
                build();
            } else if (click == ClickType.RIGHT) {
                double previous = w.getCritChance();
                // Floored at 0, so 3 becomes 0.
                w.setCritChance(Math.max(0.0, w.getCritChance() - 5.0));
                LoreDefaults.proposeCritChance(w, previous);
                plugin.getWeaponManager().save();
                build();
            }
        } else if (slot == 17) {
            // The armor check is repeated because slot 17 holds filler for non-armor weapons, and
            // a click there must not edit the bonus.
            Material wMat = Material.matchMaterial(w.getMaterial());
            if (wMat == null || !ArmorUtil.isArmor(wMat)) return;
            if (click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT) {
                viewer.closeInventory();
                cim.await(viewer, weaponId, ChatInputManager.InputType.ARMOR);
                viewer.sendMessage(GuiItems.line("<yellow>Enter the Armor bonus (number). Type 'cancel' to abort."));
            } else if (click == ClickType.LEFT) {
                // Unlike the other stats, armor changes do not call LoreDefaults, only save and
                // redraw.
                w.setArmorBonus(w.getArmorBonus() + 1.0);
                plugin.getWeaponManager().save();
                build();
            } else if (click == ClickType.RIGHT) {
                // This decrement has no floor, so repeated right clicks take the bonus below zero.
                w.setArmorBonus(w.getArmorBonus() - 1.0);
                plugin.getWeaponManager().save();
                build();
            }
        }
    }
}
