/*
 * Builds a 27-slot editor for one level's extra damage, attack speed, crit chance and, on armor
 * materials only, armor bonus, and turns clicks into changes on that WeaponLevel. The weapon and
 * level are looked up again by id and level number on every build and click, so the screen always
 * reflects the stored model. A stat not set on this level is shown as inherited, using
 * WeaponLevelManager's effective values for the previous level number. Plain clicks write an
 * explicit value, save through the weapon manager and rebuild. Shift-clicks close the inventory
 * and hand the edit to ChatInputManager, with the level number passed as a string.
 */
package com.beltaza.gui;

import com.beltaza.BeltaZa;
import com.beltaza.manager.WeaponLevelManager;
import com.beltaza.model.Weapon;
import com.beltaza.model.WeaponLevel;
import com.beltaza.util.ArmorUtil;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Per-stat editor for a single level. Left/right-click tunes the numeric value directly,
 * shift-click opens a chat prompt for an exact value (or "reset").
 * Armor only appears on armor-piece weapons.
 */
public class LevelStatsEditorGUI extends AbstractGUI {

    /**
     * Id used to look the weapon up again on each call, rather than holding a Weapon reference.
     */
    private final String weaponId;
    private final int levelNumber;

    public LevelStatsEditorGUI(BeltaZa plugin, Player viewer, String weaponId, int levelNumber) {
        super(plugin, viewer, 27, MiniMessage.miniMessage().deserialize("<dark_gray>Level " + levelNumber + " Stats"));
        this.weaponId = weaponId;
        this.levelNumber = levelNumber;
        build();
    }

    /**
     * May return null if no weapon has this id any more; build and handleClick both check for
     * that.
     */
    private Weapon weapon() { return plugin.getWeaponManager().get(weaponId); }

    /**
     * Null when the weapon is gone or it returns no level for this number.
     */
    private WeaponLevel level() {
        Weapon w = weapon();
        return w != null ? w.getLevelByNumber(levelNumber) : null;
    }

    /**
     * An unrecognised material name makes matchMaterial return null, which counts as not armor, so
     * the armor button is neither drawn nor clickable.
     */
    private boolean isArmorPiece(Weapon w) {
        Material material = Material.matchMaterial(w.getMaterial());
        return material != null && ArmorUtil.isArmor(material);
    }

    private void build() {
        inventory.clear();
        Weapon w = weapon();
        WeaponLevel level = level();
        // With no weapon or level, the inventory stays cleared and fillEmpty is not reached.
        if (w == null || level == null) return;
        WeaponLevelManager lm = plugin.getWeaponLevelManager();

        // Extra damage, adjusted by steps of 1.
        boolean damageSet = level.getLevelExtraDamage() != null;
        // An unset value falls back to the effective value for levelNumber - 1, e.g. a level 3
        // with no own damage shows what level 2 resolves to.
        double damageValue = damageSet ? level.getLevelExtraDamage() : lm.effectiveExtraDamage(w, levelNumber - 1);
        inventory.setItem(11, GuiItems.ofRich(Material.IRON_SWORD,
                (damageSet ? "<green>" : "<red>") + "⚔ Extra Damage",
                List.of(
                        GuiItems.line(damageSet ? "<green>Set at this Level: <white>+" + fmt(damageValue)
                                : "<gray>Inherited: <white>+" + fmt(damageValue)),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Left click: <white>+1"),
                        GuiItems.line("<yellow>▸ Right click: <white>-1"),
                        GuiItems.line("<yellow>▸ Shift+Click: <white>Type value (chat, or 'reset')"))));

        // Attack speed override (free-form value, no fixed step).
        boolean speedSet = level.getLevelAttackSpeedOverride() != null;
        // Can be null; the lore then reads "default for material" instead of a number.
        Double inheritedSpeed = lm.effectiveAttackSpeedOverride(w, levelNumber - 1);
        // The override itself is formatted only when set, so a null is never passed to fmt.
        String speedText = speedSet ? fmt(level.getLevelAttackSpeedOverride())
                : (inheritedSpeed != null ? fmt(inheritedSpeed) : "default for material");
        inventory.setItem(13, GuiItems.ofRich(Material.SUGAR,
                (speedSet ? "<green>" : "<aqua>") + "⚡ Attack Speed",
                List.of(
                        GuiItems.line((speedSet ? "<green>Set at this Level: " : "<gray>Inherited: ")
                                + "<white>" + speedText),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Shift+Click: <white>Type value (chat), or 'reset'"))));

        // Crit chance (0-100, adjusted by 5% steps).
        boolean critSet = level.getLevelCritChance() != null;
        // Crit chance is shown as a percentage, and the 5% steps below are clamped to 0-100.
        double critValue = critSet ? level.getLevelCritChance() : lm.effectiveCritChance(w, levelNumber - 1);
        inventory.setItem(15, GuiItems.ofRich(Material.NETHER_STAR,
                (critSet ? "<green>" : "<light_purple>") + "✦ Crit Chance",
                List.of(
                        GuiItems.line((critSet ? "<green>Set at this Level: " : "<gray>Inherited: ")
                                + "<white>" + fmt(critValue) + "%"),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Left click: <white>+5%"),
                        GuiItems.line("<yellow>▸ Right click: <white>-5%"),
                        GuiItems.line("<yellow>▸ Shift+Click: <white>Type value (chat, or 'reset')"))));

        // Armor stat, armor-piece weapons only.
        if (isArmorPiece(w)) {
            // Same set-or-inherited pattern as damage, using the armor bonus lookups.
            boolean armorSet = level.getLevelArmorBonus() != null;
            double armorValue = armorSet ? level.getLevelArmorBonus() : lm.effectiveArmorBonus(w, levelNumber - 1);
            inventory.setItem(17, GuiItems.ofRich(Material.SHIELD,
                    (armorSet ? "<green>" : "<blue>") + "✦ Armor",
                    List.of(
                            GuiItems.line((armorSet ? "<green>Set at this Level: " : "<gray>Inherited: ")
                                    + "<white>+" + fmt(armorValue)),
                            Component.empty(),
                            GuiItems.line("<yellow>▸ Left click: <white>+1"),
                            GuiItems.line("<yellow>▸ Right click: <white>-1"),
                            GuiItems.line("<yellow>▸ Shift+Click: <white>Type value (chat, or 'reset')"))));
        }

        inventory.setItem(26, GuiItems.of(Material.ARROW, "<yellow>« Back"));
        // Called after all stat buttons and the back arrow are placed.
        fillEmpty();
    }

    /**
     * Whole numbers print without a decimal point, e.g. 3.0 gives "3". Other values are rounded to
     * two places, e.g. 2.456 becomes round(245.6) = 246, then 2.46.
     */
    private String fmt(double d) {
        if (d == Math.floor(d)) return String.valueOf((long) d);
        return String.valueOf(Math.round(d * 100.0) / 100.0);
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        Weapon w = weapon();
        WeaponLevel level = level();
        // If the weapon or level disappeared while this screen was open, the click sends the
        // viewer back to the level list for the weapon.
        if (w == null || level == null) { new WeaponLevelListGUI(plugin, viewer, weaponId).open(); return; }
        int slot = event.getRawSlot();
        ClickType click = event.getClick();
        ChatInputManager cim = plugin.getChatInputManager();
        WeaponLevelManager lm = plugin.getWeaponLevelManager();

        if (slot == 26) {
            new WeaponLevelEditorGUI(plugin, viewer, weaponId, levelNumber).open();
            return;
        }

        // Extra damage +/- 1, shift-click prompts for a value.
        if (slot == 11) {
            // Both shift variants open the chat prompt, so shift checks come before the plain
            // LEFT/RIGHT branches.
            if (click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT) {
                viewer.closeInventory();
                // The level number goes along as a string so the chat handler knows which level to
                // write.
                cim.await(viewer, weaponId, ChatInputManager.InputType.LEVEL_DAMAGE, String.valueOf(levelNumber));
                viewer.sendMessage(GuiItems.line("<yellow>Enter the Damage for this Level (number) or 'reset'. Type 'cancel' to abort."));
            } else if (click == ClickType.LEFT) {
                // Steps start from the effective value for this level number, not the previous one
                // shown as inherited. The first click on an unset stat therefore stores an
                // explicit value, e.g. effective 4 becomes 5.
                double current = lm.effectiveExtraDamage(w, levelNumber);
                level.setLevelExtraDamage(current + 1.0);
                // Saved on every step, then rebuilt so the lore switches to "Set at this Level".
                plugin.getWeaponManager().save();
                build();
            } else if (click == ClickType.RIGHT) {
                double current = lm.effectiveExtraDamage(w, levelNumber);
                // Damage has no lower bound here; each right click subtracts 1 from the effective
                // value.
                level.setLevelExtraDamage(current - 1.0);
                plugin.getWeaponManager().save();
                build();
            }
            return;
        }

        // Attack speed override (shift-click to type a value).
        if (slot == 13) {
            // Slot 13 only reacts to shift-clicks; plain clicks fall through to the return with no
            // change.
            if (click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT) {
                viewer.closeInventory();
                cim.await(viewer, weaponId, ChatInputManager.InputType.LEVEL_ATTACK_SPEED, String.valueOf(levelNumber));
                viewer.sendMessage(GuiItems.line("<yellow>Enter the Attack Speed for this Level (number, e.g. 1.6) or 'reset'. Type 'cancel' to abort."));
            }
            return;
        }

        // Crit chance, shift-click to type a value, or adjust by 5% steps (0-100).
        if (slot == 15) {
            if (click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT) {
                viewer.closeInventory();
                cim.await(viewer, weaponId, ChatInputManager.InputType.LEVEL_CRIT_CHANCE, String.valueOf(levelNumber));
                viewer.sendMessage(GuiItems.line("<yellow>Enter the Crit Chance for this Level in % (0-100) or 'reset'. Type 'cancel' to abort."));
            } else if (click == ClickType.LEFT) {
                double current = lm.effectiveCritChance(w, levelNumber);
                // Clamped at 100, e.g. 97 + 5 stores 100, not 102.
                level.setLevelCritChance(Math.min(100.0, current + 5.0));
                plugin.getWeaponManager().save();
                build();
            } else if (click == ClickType.RIGHT) {
                double current = lm.effectiveCritChance(w, levelNumber);
                // Clamped at 0, e.g. 3 - 5 stores 0.
                level.setLevelCritChance(Math.max(0.0, current - 5.0));
                plugin.getWeaponManager().save();
                build();
            }
            return;
        }

        // Armor bonus, armor-piece weapons only.
        if (slot == 17) {
            // On non-armor weapons slot 17 holds no armor button, so clicks there are ignored.
            if (!isArmorPiece(w)) return;
            if (click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT) {
                viewer.closeInventory();
                cim.await(viewer, weaponId, ChatInputManager.InputType.LEVEL_ARMOR, String.valueOf(levelNumber));
                viewer.sendMessage(GuiItems.line("<yellow>Enter the Armor bonus for this Level (number) or 'reset'. Type 'cancel' to abort."));
            } else if (click == ClickType.LEFT) {
                // Same effective-value stepping as damage, with no clamp.
                double current = lm.effectiveArmorBonus(w, levelNumber);
                level.setLevelArmorBonus(current + 1.0);
                plugin.getWeaponManager().save();
                build();
            } else if (click == ClickType.RIGHT) {
                double current = lm.effectiveArmorBonus(w, levelNumber);
                level.setLevelArmorBonus(current - 1.0);
                plugin.getWeaponManager().save();
                build();
            }
        }
    }
}
