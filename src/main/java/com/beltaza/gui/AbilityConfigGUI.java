/*
 * Shows and edits the settings of one ability on one weapon, in a 36-slot chest panel. Each
 * `build` pass clears the inventory and asks a per-ability builder to place its icons.
 * `handleClick` then sends the clicked raw slot to the matching per-ability handler, which reads
 * those same slot numbers. A plain left or right click changes the weapon's value in place and
 * calls `save`. `save` writes every weapon through the WeaponManager and rebuilds, so the icons
 * show the new value. A shift-click closes the panel and registers a pending chat input with
 * ChatInputManager, keyed by the viewer, the weapon id and an input type.
 */
package com.beltaza.gui;

import com.beltaza.BeltaZa;
import com.beltaza.model.Weapon;
import com.beltaza.model.WeaponAbility;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Detailed configuration panel for one ability. The user either adjusts a value
 * with left/right click (+-), toggles an option with a click, or shift-clicks to
 * type the value in chat (ChatInputManager).
 */
public class AbilityConfigGUI extends AbstractGUI {

    /**
     * Only the id is kept, not the Weapon object, so every build and click fetches the current
     * instance through `weapon()`.
     */
    private final String weaponId;
    /**
     * Fixed for the panel's lifetime. It picks both the builder in `build` and the click handler
     * in `handleClick`, so those two dispatches must list the same abilities.
     */
    private final WeaponAbility ability;

    /**
     * Calls `build` at the end, so the inventory is already filled before the panel is opened.
     */
    public AbilityConfigGUI(BeltaZa plugin, Player viewer, String weaponId, WeaponAbility ability) {
        // 36 slots means four rows of nine. Slot 31 is the middle of the bottom row, and slots
        // 10–16 sit in the second row.
        super(plugin, viewer, 36, MiniMessage.miniMessage().deserialize("<dark_gray>Configuration <gray>- " + ability.getDisplayName()));
        this.weaponId = weaponId;
        this.ability = ability;
        build();
    }

    /**
     * Looks the weapon up by id on every call. `build` and `handleClick` both treat a null result
     * as "nothing to show or edit".
     */
    private Weapon weapon() { return plugin.getWeaponManager().get(weaponId); }

    /**
     * Redraws the whole panel from the weapon's current values. It runs once from the constructor
     * and again after every change, through `save`.
     */
    private void build() {
        // Each render starts from an empty inventory, so no icon from the previous render can
        // survive. This matters for vampirism, whose slot 12 icon depends on the current mode.
        inventory.clear();
        Weapon w = weapon();
        // If the weapon no longer exists, this returns before the back button is placed, so the
        // panel stays empty.
        if (w == null) return;

        // Each builder places icons only at the slot numbers its matching `handle...Click` method
        // checks. Moving an icon means changing both places.
        switch (ability) {
            case THUNDER_STRIKE -> buildThunder(w);
            case VAMPIRISM -> buildVampirism(w);
            case DASH_SHOCKWAVE -> buildDash(w);
            case ECLIPSE -> buildEclipse(w);
            case EXPLOSIVE_CHARGE -> buildCharge(w);
            case WARHORN -> buildWarhorn(w);
            case ARMOR_CLEAVE -> buildArmorCleave(w);
            case SNIPER_SHOT -> buildSniperShot(w);
            case IRON_WILL -> buildIronWill(w);
            case DODGE -> buildDodge(w);
            // Any ability not listed gets no icons, only the back button. `handleClick` likewise
            // handles only slot 31 for it.
            default -> { }
        }

        // Placed after the ability icons, in a slot no builder uses. `handleClick` checks slot 31
        // before dispatching by ability.
        inventory.setItem(31, GuiItems.of(Material.ARROW, "<yellow>« Back"));
        // Runs last in every render, after all icons and the back button are placed.
        fillEmpty();
    }

    /**
     * Slot 11 holds lightning damage and slot 13 the armor-bypass toggle. `handleThunderClick`
     * steps damage by 1 with a floor of 0, and toggles on any click at slot 13.
     */
    private void buildThunder(Weapon w) {
        inventory.setItem(11, GuiItems.ofRich(Material.TRIDENT, "<aqua>💥 Lightning Damage",
                List.of(
                        GuiItems.line("<gray>Currently: <white>" + fmt(w.getThunderDamage())),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Left/Right click: <white>±1"),
                        GuiItems.line("<yellow>▸ Shift+Click: <white>Type value (chat)"))));
        // The shared toggle icon is fed the thunder-specific flag. The dash and charge builders
        // reuse the same icon with their own flags.
        inventory.setItem(13, penetrateArmorIcon(w.isThunderPenetrateArmor()));
    }

    private void buildVampirism(Weapon w) {
        // The mode is read at render time. It chooses which of the two slot 12 icons is drawn, so
        // after the toggle at slot 10 saves, the rebuild swaps the icon.
        boolean percentMode = w.getVampirismMode() == Weapon.VampirismMode.PERCENT;
        // Slot 10 is a mode toggle. `handleVampirismClick` flips the mode on any click type there,
        // including shift-clicks.
        inventory.setItem(10, GuiItems.ofRich(Material.COMPASS, "<light_purple>⇄ Life Steal Mode",
                List.of(
                        GuiItems.line("<gray>Currently: <white>" + (percentMode ? "Percent of opponent's health" : "Fixed HP amount")),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Click to toggle"))));
        // Both branches write slot 12. The percent icon promises steps of 5 (clamped to 0–100),
        // the fixed icon steps of 0.5 HP with a floor of 0.
        if (percentMode) {
            inventory.setItem(12, GuiItems.ofRich(Material.GOLDEN_APPLE, "<red>❤ Heal Percentage",
                    List.of(
                            GuiItems.line("<gray>Currently: <white>" + fmt(w.getVampirismPercent()) + "% of opponent's health"),
                            Component.empty(),
                            GuiItems.line("<yellow>▸ Left click: <white>+5%"),
                            GuiItems.line("<yellow>▸ Right click: <white>-5%"),
                            GuiItems.line("<yellow>▸ Shift+Click: <white>Type value (chat)"))));
        } else {
            inventory.setItem(12, GuiItems.ofRich(Material.GOLDEN_APPLE, "<red>❤ Fixed Heal Amount",
                    List.of(
                            GuiItems.line("<gray>Currently: <white>+" + fmt(w.getVampirismFixedAmount()) + " HP"),
                            Component.empty(),
                            GuiItems.line("<yellow>▸ Left click: <white>+0.5"),
                            GuiItems.line("<yellow>▸ Right click: <white>-0.5"),
                            GuiItems.line("<yellow>▸ Shift+Click: <white>Type value (chat)"))));
        }
        // The chance icon is drawn in both modes. Its clicks step by 5 and are clamped to 0–100.
        inventory.setItem(14, GuiItems.ofRich(Material.RABBIT_FOOT, "<aqua>⚅ Steal Chance",
                List.of(
                        GuiItems.line("<gray>Currently: <white>" + fmt(w.getVampirismChance()) + "%"),
                        GuiItems.line("<dark_gray>(in addition to the ability cooldown)"),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Left click: <white>+5%"),
                        GuiItems.line("<yellow>▸ Right click: <white>-5%"),
                        GuiItems.line("<yellow>▸ Shift+Click: <white>Type value (chat)"))));
    }

    /**
     * Slot 10 holds launch power, stepped by 0.1 and rounded to two decimals. Slot 12 holds
     * shockwave damage, stepped by 1. Slot 14 is the armor toggle. All three match
     * `handleDashClick`.
     */
    private void buildDash(Weapon w) {
        inventory.setItem(10, GuiItems.ofRich(Material.PISTON, "<aqua>↑ Launch Power",
                List.of(
                        GuiItems.line("<gray>Currently: <white>" + fmt(w.getDashKnockback())),
                        GuiItems.line("<dark_gray>(affects both your own jump AND the shockwave)"),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Left click: <white>+0.1"),
                        GuiItems.line("<yellow>▸ Right click: <white>-0.1"),
                        GuiItems.line("<yellow>▸ Shift+Click: <white>Type value (chat)"))));
        inventory.setItem(12, GuiItems.ofRich(Material.TNT, "<red>💥 Shockwave Damage",
                List.of(
                        GuiItems.line("<gray>Currently: <white>" + fmt(w.getDashDamage())),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Left click: <white>+1"),
                        GuiItems.line("<yellow>▸ Right click: <white>-1"),
                        GuiItems.line("<yellow>▸ Shift+Click: <white>Type value (chat)"))));
        // Same shared toggle icon, bound here to the dash flag. Slot 14 toggles on any click.
        inventory.setItem(14, penetrateArmorIcon(w.isDashPenetrateArmor()));
    }

    /** Toggle icon shared by every "ignore armor" option. */
    private ItemStack penetrateArmorIcon(boolean enabled) {
        // The icon material itself shows the state: a nether star when the flag is true and an
        // iron chestplate when it is false. The state is visible without reading the lore.
        return GuiItems.ofRich(enabled ? Material.NETHER_STAR : Material.IRON_CHESTPLATE,
                "<light_purple>✨ Ignore Armor (Magic)",
                List.of(
                        GuiItems.line("<gray>Currently: <white>" + (enabled ? "TAK" : "NIE")),
                        GuiItems.line("<dark_gray>Works like Warden damage - bypasses"),
                        GuiItems.line("<dark_gray>the target's armor points."),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Click to toggle")));
    }

    /**
     * Uses five slots (10, 11, 12, 14, 16). Each is handled by the branch with the same slot
     * number in `handleEclipseClick`.
     */
    private void buildEclipse(Weapon w) {
        inventory.setItem(10, GuiItems.ofRich(Material.RABBIT_FOOT, "<aqua>⚅ Trigger Chance",
                List.of(
                        GuiItems.line("<gray>Currently: <white>" + fmt(w.getEclipseChance()) + "%"),
                        GuiItems.line("<dark_gray>(in addition to the ability cooldown)"),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Left/Right click: <white>±5%"),
                        GuiItems.line("<yellow>▸ Shift+Click: <white>Type value (chat)"))));
        // The level is printed as stored, without `fmt`. The click handler keeps it between 1 and
        // 5; chat input goes through ChatInputManager instead.
        inventory.setItem(11, GuiItems.ofRich(Material.SNOWBALL, "<blue>❄ Slowness Level",
                List.of(
                        GuiItems.line("<gray>Currently: <white>level " + w.getEclipseSlownessLevel()),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Left/Right click: <white>±1"),
                        GuiItems.line("<yellow>▸ Shift+Click: <white>Type value (chat)"))));
        // All three eclipse durations are shown in seconds as stored. Their clicks step by 1 with
        // a floor of 0 and no upper bound.
        inventory.setItem(12, GuiItems.ofRich(Material.CLOCK, "<blue>⏱ Slowness Duration",
                List.of(
                        GuiItems.line("<gray>Currently: <white>" + w.getEclipseSlownessDuration() + "s"),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Left/Right click: <white>±1s"),
                        GuiItems.line("<yellow>▸ Shift+Click: <white>Type value (chat)"))));
        inventory.setItem(14, GuiItems.ofRich(Material.BLACK_DYE, "<dark_gray>☽ Darkness Duration",
                List.of(
                        GuiItems.line("<gray>Currently: <white>" + w.getEclipseDarknessDuration() + "s"),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Left/Right click: <white>±1s"),
                        GuiItems.line("<yellow>▸ Shift+Click: <white>Type value (chat)"))));
        inventory.setItem(16, GuiItems.ofRich(Material.INK_SAC, "<dark_purple>◉ Blindness Duration",
                List.of(
                        GuiItems.line("<gray>Currently: <white>" + w.getEclipseBlindnessDuration() + "s"),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Left/Right click: <white>±1s"),
                        GuiItems.line("<yellow>▸ Shift+Click: <white>Type value (chat)"))));
    }

    /**
     * Hits needed and radius both have a floor of 1 in `handleChargeClick`, while damage has a
     * floor of 0. A charge that needs zero hits, or a zero radius, cannot be reached by clicking.
     */
    private void buildCharge(Weapon w) {
        inventory.setItem(10, GuiItems.ofRich(Material.REPEATER, "<gold>⚡ Hits to Charge",
                List.of(
                        GuiItems.line("<gray>Currently: <white>" + w.getChargeHitsRequired() + " hits"),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Left/Right click: <white>±1"),
                        GuiItems.line("<yellow>▸ Shift+Click: <white>Type value (chat)"))));
        inventory.setItem(11, GuiItems.ofRich(Material.FIRE_CHARGE, "<red>💥 Explosion Damage",
                List.of(
                        GuiItems.line("<gray>Currently: <white>" + fmt(w.getChargeDamage())),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Left/Right click: <white>±1"),
                        GuiItems.line("<yellow>▸ Shift+Click: <white>Type value (chat)"))));
        inventory.setItem(12, GuiItems.ofRich(Material.BARRIER, "<gray>⌖ Explosion Radius",
                List.of(
                        GuiItems.line("<gray>Currently: <white>" + w.getChargeRadius() + " blocks"),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Left/Right click: <white>±1"),
                        GuiItems.line("<yellow>▸ Shift+Click: <white>Type value (chat)"))));
        // The display mode only has two states. The click at slot 14 flips between VALUE and
        // PERCENT, and any value other than VALUE becomes VALUE.
        boolean percentMode = w.getChargeDisplayMode() == Weapon.ChargeDisplayMode.PERCENT;
        inventory.setItem(14, GuiItems.ofRich(Material.COMPASS, "<light_purple>📊 Charge Display Mode",
                List.of(
                        GuiItems.line("<gray>Currently: <white>" + (percentMode ? "Percentage (e.g. 42%)" : "Value (e.g. 3/8)")),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Click to toggle"))));
        // Slot 16 is the armor-bypass toggle for the explosion. It is flipped by any click type.
        inventory.setItem(16, penetrateArmorIcon(w.isChargePenetrateArmor()));
    }

    /**
     * Slot 10 holds the radius (step 1, floor 1), slot 12 the launch power (step 0.1, rounded) and
     * slot 14 the list of effects, matching `handleWarhornClick`.
     */
    private void buildWarhorn(Weapon w) {
        inventory.setItem(10, GuiItems.ofRich(Material.BEACON, "<gold>🔔 Push Range",
                List.of(
                        GuiItems.line("<gray>Currently: <white>" + fmt(w.getWarhornRadius()) + " blocks"),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Left/Right click: <white>±1"),
                        GuiItems.line("<yellow>▸ Shift+Click: <white>Type value (chat)"))));
        inventory.setItem(12, GuiItems.ofRich(Material.PISTON, "<aqua>↑ Launch Power",
                List.of(
                        GuiItems.line("<gray>Currently: <white>" + fmt(w.getWarhornKnockback())),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Left click: <white>+0.1"),
                        GuiItems.line("<yellow>▸ Right click: <white>-0.1"),
                        GuiItems.line("<yellow>▸ Shift+Click: <white>Type value (chat)"))));
        // This lore has a variable length, one line per stored effect, so it is built in a mutable
        // list rather than with `List.of`.
        List<Component> effectLore = new ArrayList<>();
        effectLore.add(GuiItems.line("<gray>Effects applied to the player on use:"));
        if (w.getWarhornEffects().isEmpty()) {
            effectLore.add(GuiItems.line("<dark_gray>(brak)"));
        } else {
            for (int i = 0; i < w.getWarhornEffects().size(); i++) {
                // Each stored effect is a colon-separated string. For example, "SPEED:2:10" splits
                // into three parts and is shown as "1. SPEED 2 (10s)".
                String[] parts = w.getWarhornEffects().get(i).split(":");
                // Entries that do not split into exactly three parts are skipped. The number still
                // comes from the list index, so a skipped entry leaves a gap in the numbering.
                if (parts.length == 3) {
                    effectLore.add(GuiItems.line("<white>" + (i + 1) + ". " + parts[0] + " " + parts[1] + " (" + parts[2] + "s)"));
                }
            }
        }
        effectLore.add(Component.empty());
        effectLore.add(GuiItems.line("<yellow>▸ Left click: <white>Add effect (chat)"));
        effectLore.add(GuiItems.line("<yellow>▸ Right click: <white>Remove last effect"));
        effectLore.add(GuiItems.line("<dark_gray>Format: EFFECT_NAME LEVEL TIME_S"));
        effectLore.add(GuiItems.line("<dark_gray>e.g. SPEED 2 10   or   STRENGTH 1 8"));
        inventory.setItem(14, GuiItems.ofRich(Material.POTION, "<light_purple>♥ Player Effects", effectLore));
    }

    /**
     * Chance and armor bypass are both percentages, stepped by 5 and clamped to 0–100. Slot 14
     * lists the effects applied to the target and is edited like the warhorn list.
     */
    private void buildArmorCleave(Weapon w) {
        inventory.setItem(10, GuiItems.ofRich(Material.RABBIT_FOOT, "<aqua>⚅ Heavy Attack Chance",
                List.of(
                        GuiItems.line("<gray>Currently: <white>" + fmt(w.getArmorCleaveChance()) + "%"),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Left/Right click: <white>±5%"),
                        GuiItems.line("<yellow>▸ Shift+Click: <white>Type value (chat)"))));
        inventory.setItem(12, GuiItems.ofRich(Material.SHIELD, "<gray>⚔ Armor Bypassed",
                List.of(
                        GuiItems.line("<gray>Currently: <white>" + fmt(w.getArmorCleaveArmorPenetration()) + "% of target's armor"),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Left/Right click: <white>±5%"),
                        GuiItems.line("<yellow>▸ Shift+Click: <white>Type value (chat)"))));
        // Same layout and parsing as the warhorn list, but it reads `getArmorCleaveEffects`, whose
        // entries describe effects on the target.
        List<Component> effectLore = new ArrayList<>();
        effectLore.add(GuiItems.line("<gray>Effects applied to the target on a heavy attack:"));
        if (w.getArmorCleaveEffects().isEmpty()) {
            effectLore.add(GuiItems.line("<dark_gray>(brak)"));
        } else {
            for (int i = 0; i < w.getArmorCleaveEffects().size(); i++) {
                // Expects the same NAME:LEVEL:SECONDS form. A malformed entry is left out of the
                // lore but still counts toward the numbering.
                String[] parts = w.getArmorCleaveEffects().get(i).split(":");
                if (parts.length == 3) {
                    effectLore.add(GuiItems.line("<white>" + (i + 1) + ". " + parts[0] + " " + parts[1] + " (" + parts[2] + "s)"));
                }
            }
        }
        effectLore.add(Component.empty());
        effectLore.add(GuiItems.line("<yellow>▸ Left click: <white>Add effect (chat)"));
        effectLore.add(GuiItems.line("<yellow>▸ Right click: <white>Remove last effect"));
        effectLore.add(GuiItems.line("<dark_gray>Format: EFFECT_NAME LEVEL TIME_S"));
        effectLore.add(GuiItems.line("<dark_gray>e.g. SLOWNESS 3 4   or   WEAKNESS 1 5"));
        inventory.setItem(14, GuiItems.ofRich(Material.POTION, "<light_purple>♥ Target Effects", effectLore));
    }

    /**
     * The speed bonus and the per-block bonus have a floor of 0 and no upper limit. The threshold,
     * in whole blocks, also has a floor of 0.
     */
    private void buildSniperShot(Weapon w) {
        inventory.setItem(10, GuiItems.ofRich(Material.FEATHER, "<aqua>↑ Speed Bonus (Sneaking)",
                List.of(
                        GuiItems.line("<gray>Currently: <white>+" + fmt(w.getSniperSpeedBoostPercent()) + "%"),
                        GuiItems.line("<dark_gray>Sneaking while drawing increases arrow speed."),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Left/Right click: <white>±5%"),
                        GuiItems.line("<yellow>▸ Shift+Click: <white>Type value (chat)"))));
        // The value is shown with `fmt`, so a whole number prints with no decimals. The clicks
        // change it by 1.
        inventory.setItem(12, GuiItems.ofRich(Material.SPECTRAL_ARROW, "<red>💥 Distance Damage Bonus",
                List.of(
                        GuiItems.line("<gray>Currently: <white>+" + fmt(w.getSniperDamagePerBlockPercent()) + "% / block"),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Left/Right click: <white>±1%"),
                        GuiItems.line("<yellow>▸ Shift+Click: <white>Type value (chat)"))));
        // The threshold is printed as stored, without `fmt`. Left and right clicks change it by
        // one block.
        inventory.setItem(14, GuiItems.ofRich(Material.TARGET, "<gray>⌖ Distance Threshold",
                List.of(
                        GuiItems.line("<gray>Currently: <white>" + w.getSniperMinDistance() + " blocks"),
                        GuiItems.line("<dark_gray>The damage bonus only counts PAST this distance."),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Left/Right click: <white>±1"),
                        GuiItems.line("<yellow>▸ Shift+Click: <white>Type value (chat)"))));
    }

    /**
     * The threshold is stored in HP and shown in hearts. Slot 14 lists the effects applied to the
     * player and uses the same add and remove-last clicks as the other effect lists.
     */
    private void buildIronWill(Weapon w) {
        // Hearts are HP divided by 2.0. A stored 7 becomes "3.5 hearts (7 HP)". One click changes
        // the HP by 1, which is the 0.5 hearts the lore promises.
        inventory.setItem(10, GuiItems.ofRich(Material.GOLDEN_APPLE, "<red>❤ Activation Threshold",
                List.of(
                        GuiItems.line("<gray>Currently: <white>" + fmt(w.getIronWillHealthThreshold() / 2.0) + " hearts (" + fmt(w.getIronWillHealthThreshold()) + " HP)"),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Left/Right click: <white>±0.5 hearts"),
                        GuiItems.line("<yellow>▸ Shift+Click: <white>Type value in HP (chat)"))));
        // Built the same way as the other two effect lists. It reads `getIronWillEffects` and has
        // an extra note at the end.
        List<Component> effectLore = new ArrayList<>();
        effectLore.add(GuiItems.line("<gray>Effects applied to the player once the threshold is crossed:"));
        if (w.getIronWillEffects().isEmpty()) {
            effectLore.add(GuiItems.line("<dark_gray>(brak)"));
        } else {
            for (int i = 0; i < w.getIronWillEffects().size(); i++) {
                String[] parts = w.getIronWillEffects().get(i).split(":");
                if (parts.length == 3) {
                    effectLore.add(GuiItems.line("<white>" + (i + 1) + ". " + parts[0] + " " + parts[1] + " (" + parts[2] + "s)"));
                }
            }
        }
        effectLore.add(Component.empty());
        effectLore.add(GuiItems.line("<yellow>▸ Left click: <white>Add effect (chat)"));
        effectLore.add(GuiItems.line("<yellow>▸ Right click: <white>Remove last effect"));
        effectLore.add(GuiItems.line("<dark_gray>Format: EFFECT_NAME LEVEL TIME_S"));
        effectLore.add(GuiItems.line("<dark_gray>e.g. ABSORPTION 2 10   or   SPEED 2 10"));
        effectLore.add(Component.empty());
        // This panel has no cooldown control for this ability. The note sends the user to the main
        // tab instead.
        effectLore.add(GuiItems.line("<dark_gray>This ability shares the item's cooldown (see the main tab)."));
        inventory.setItem(14, GuiItems.ofRich(Material.POTION, "<light_purple>♥ Rescue Effects", effectLore));
    }

    /**
     * A single setting, centered in slot 13. The chance is stepped by 5 and clamped to 0–100.
     */
    private void buildDodge(Weapon w) {
        inventory.setItem(13, GuiItems.ofRich(Material.RABBIT_FOOT, "<aqua>⚅ Dodge Chance",
                List.of(
                        GuiItems.line("<gray>Currently: <white>" + fmt(w.getDodgeChance()) + "%"),
                        GuiItems.line("<dark_gray>Completely negates the attack's damage and knockback."),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Left/Right click: <white>±5%"),
                        GuiItems.line("<yellow>▸ Shift+Click: <white>Type value (chat)"))));
    }

    /**
     * Handles the three warhorn slots. In slots 10 and 12 a shift-click asks for chat input, while
     * left or right clicks step the value and save. In slot 14, left clicks add an effect by chat
     * and right clicks remove one.
     */
    private void handleWarhornClick(Weapon w, int slot, ClickType click, ChatInputManager cim) {
        if (slot == 10) {
            // Shift-clicks are tested first. After that, plain left adds 1 to the radius and plain
            // right subtracts 1, with a floor of 1. Other click types, such as middle or number
            // keys, change nothing.
            if (click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT) {
                // The inventory is closed so the player can type in chat. Nothing in this panel
                // reopens it afterwards.
                viewer.closeInventory();
                cim.await(viewer, weaponId, ChatInputManager.InputType.WARHORN_RADIUS);
                viewer.sendMessage(GuiItems.line("<yellow>Enter the horn's range in blocks. Type 'cancel' to abort."));
            } else if (click == ClickType.LEFT) { w.setWarhornRadius(w.getWarhornRadius() + 1); save(); }
            else if (click == ClickType.RIGHT) { w.setWarhornRadius(Math.max(1, w.getWarhornRadius() - 1)); save(); }
        } else if (slot == 12) {
            // The plain-click branches here round to two decimals after each step of 0.1. For
            // example, 1.2 + 0.1 gives about 1.3000000000000003, which becomes 130 and then 1.3,
            // so small errors do not build up. Right clicks also have a floor of 0.
            if (click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT) {
                viewer.closeInventory();
                cim.await(viewer, weaponId, ChatInputManager.InputType.WARHORN_KNOCKBACK);
                viewer.sendMessage(GuiItems.line("<yellow>Enter the launch power (e.g. 1.5). Type 'cancel' to abort."));
            } else if (click == ClickType.LEFT) { w.setWarhornKnockback(Math.round((w.getWarhornKnockback() + 0.1) * 100.0) / 100.0); save(); }
            else if (click == ClickType.RIGHT) { w.setWarhornKnockback(Math.max(0, Math.round((w.getWarhornKnockback() - 0.1) * 100.0) / 100.0)); save(); }
        } else if (slot == 14) {
            // In the effect slot, shift-left counts as a left click and opens chat input.
            // Shift-right and right both remove an entry. This differs from the value slots, where
            // either shift-click opens chat input.
            if (click == ClickType.LEFT || click == ClickType.SHIFT_LEFT) {
                viewer.closeInventory();
                cim.await(viewer, weaponId, ChatInputManager.InputType.WARHORN_EFFECT_ADD);
                viewer.sendMessage(GuiItems.line("<yellow>Type: <white>EFFECT_NAME LEVEL TIME_SECONDS"));
                viewer.sendMessage(GuiItems.line("<dark_gray>E.g. SPEED 2 10    or   STRENGTH 1 8    or   REGENERATION 1 5"));
                viewer.sendMessage(GuiItems.line("<yellow>Type 'cancel' to abort."));
            } else if ((click == ClickType.RIGHT || click == ClickType.SHIFT_RIGHT) && !w.getWarhornEffects().isEmpty()) {
                // Removes the last entry from the list returned by the getter, only when it is
                // non-empty. Clicking an empty list does nothing and does not save.
                w.getWarhornEffects().remove(w.getWarhornEffects().size() - 1);
                save();
            }
        }
    }

    /**
     * Formats numbers for the lore. Whole values print as integers, so 5.0 becomes "5". Other
     * values are rounded to two decimals, so 0.333 becomes 33.3, then 33, then "0.33".
     */
    private String fmt(double d) {
        // Casting to long drops the ".0" that `String.valueOf(double)` would print for whole
        // numbers.
        if (d == Math.floor(d)) return String.valueOf((long) d);
        return String.valueOf(Math.round(d * 100.0) / 100.0);
    }

    /**
     * If the weapon is gone, every click is ignored, including the back button.
     */
    @Override
    public void handleClick(InventoryClickEvent event) {
        Weapon w = weapon();
        if (w == null) return;
        // Raw slots count this 36-slot panel first. A click in the player's own inventory gets a
        // raw slot of 36 or more and matches no branch.
        int slot = event.getRawSlot();
        ClickType click = event.getClick();
        ChatInputManager cim = plugin.getChatInputManager();

        // The back button is checked before the ability dispatch, so no ability handler may use
        // slot 31. It opens the selector for this ability's category with the same weapon id.
        if (slot == 31) {
            new AbilitySelectorGUI(plugin, viewer, weaponId, ability.getCategory()).open();
            return;
        }

        // Mirrors the switch in `build`. An ability missing here would show icons that do nothing
        // when clicked.
        if (ability == WeaponAbility.THUNDER_STRIKE) {
            handleThunderClick(w, slot, click, cim);
        } else if (ability == WeaponAbility.VAMPIRISM) {
            handleVampirismClick(w, slot, click, cim);
        } else if (ability == WeaponAbility.DASH_SHOCKWAVE) {
            handleDashClick(w, slot, click, cim);
        } else if (ability == WeaponAbility.ECLIPSE) {
            handleEclipseClick(w, slot, click, cim);
        } else if (ability == WeaponAbility.EXPLOSIVE_CHARGE) {
            handleChargeClick(w, slot, click, cim);
        } else if (ability == WeaponAbility.WARHORN) {
            handleWarhornClick(w, slot, click, cim);
        } else if (ability == WeaponAbility.ARMOR_CLEAVE) {
            handleArmorCleaveClick(w, slot, click, cim);
        } else if (ability == WeaponAbility.SNIPER_SHOT) {
            handleSniperShotClick(w, slot, click, cim);
        } else if (ability == WeaponAbility.IRON_WILL) {
            handleIronWillClick(w, slot, click, cim);
        } else if (ability == WeaponAbility.DODGE) {
            handleDodgeClick(w, slot, click, cim);
        }
    }

    /**
     * Slots 10 and 12 take shift-click chat input or ±5 steps clamped to 0–100. Slot 14 edits the
     * target effect list the same way as the warhorn list.
     */
    private void handleArmorCleaveClick(Weapon w, int slot, ClickType click, ChatInputManager cim) {
        if (slot == 10) {
            // The chat input type decides which field ChatInputManager later writes. It must match
            // the slot: chance at 10, penetration at 12.
            if (click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT) {
                viewer.closeInventory();
                cim.await(viewer, weaponId, ChatInputManager.InputType.ARMOR_CLEAVE_CHANCE);
                viewer.sendMessage(GuiItems.line("<yellow>Enter the chance in % (0-100). Type 'cancel' to abort."));
            } else if (click == ClickType.LEFT) { w.setArmorCleaveChance(Math.min(100, w.getArmorCleaveChance() + 5)); save(); }
            else if (click == ClickType.RIGHT) { w.setArmorCleaveChance(Math.max(0, w.getArmorCleaveChance() - 5)); save(); }
        } else if (slot == 12) {
            // After a shift-click, the plain-click branches clamp armor bypass to 0–100 in steps
            // of 5. For example, 98 + 5 gives `min(100, 103)`, which is 100.
            if (click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT) {
                viewer.closeInventory();
                cim.await(viewer, weaponId, ChatInputManager.InputType.ARMOR_CLEAVE_PENETRATION);
                viewer.sendMessage(GuiItems.line("<yellow>Enter the % of armor bypassed (0-100). Type 'cancel' to abort."));
            } else if (click == ClickType.LEFT) { w.setArmorCleaveArmorPenetration(Math.min(100, w.getArmorCleaveArmorPenetration() + 5)); save(); }
            else if (click == ClickType.RIGHT) { w.setArmorCleaveArmorPenetration(Math.max(0, w.getArmorCleaveArmorPenetration() - 5)); save(); }
        } else if (slot == 14) {
            // Left or shift-left waits for an effect typed in chat, with the three example lines
            // sent after the input is registered.
            if (click == ClickType.LEFT || click == ClickType.SHIFT_LEFT) {
                viewer.closeInventory();
                cim.await(viewer, weaponId, ChatInputManager.InputType.ARMOR_CLEAVE_EFFECT_ADD);
                viewer.sendMessage(GuiItems.line("<yellow>Type: <white>EFFECT_NAME LEVEL TIME_SECONDS"));
                viewer.sendMessage(GuiItems.line("<dark_gray>E.g. SLOWNESS 3 4    or   WEAKNESS 1 5"));
                viewer.sendMessage(GuiItems.line("<yellow>Type 'cancel' to abort."));
            } else if ((click == ClickType.RIGHT || click == ClickType.SHIFT_RIGHT) && !w.getArmorCleaveEffects().isEmpty()) {
                // Removes the newest entry only. Right-clicking repeatedly empties the list from
                // the end, and a click on an empty list is a no-op.
                w.getArmorCleaveEffects().remove(w.getArmorCleaveEffects().size() - 1);
                save();
            }
        }
    }

    /**
     * All three sniper settings take shift-click chat input. Plain clicks step by 5 % for speed, 1
     * % for damage per block and 1 block for the threshold, each with a floor of 0 and no cap.
     */
    private void handleSniperShotClick(Weapon w, int slot, ClickType click, ChatInputManager cim) {
        if (slot == 10) {
            if (click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT) {
                viewer.closeInventory();
                cim.await(viewer, weaponId, ChatInputManager.InputType.SNIPER_SPEED_BOOST);
                viewer.sendMessage(GuiItems.line("<yellow>Enter the speed bonus in %. Type 'cancel' to abort."));
            } else if (click == ClickType.LEFT) { w.setSniperSpeedBoostPercent(w.getSniperSpeedBoostPercent() + 5); save(); }
            else if (click == ClickType.RIGHT) { w.setSniperSpeedBoostPercent(Math.max(0, w.getSniperSpeedBoostPercent() - 5)); save(); }
        } else if (slot == 12) {
            if (click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT) {
                viewer.closeInventory();
                cim.await(viewer, weaponId, ChatInputManager.InputType.SNIPER_DAMAGE_PER_BLOCK);
                viewer.sendMessage(GuiItems.line("<yellow>Enter the damage bonus in % per block. Type 'cancel' to abort."));
            } else if (click == ClickType.LEFT) { w.setSniperDamagePerBlockPercent(w.getSniperDamagePerBlockPercent() + 1); save(); }
            else if (click == ClickType.RIGHT) { w.setSniperDamagePerBlockPercent(Math.max(0, w.getSniperDamagePerBlockPercent() - 1)); save(); }
        } else if (slot == 14) {
            // The threshold slot follows the same pattern. After the prompt, left adds one block
            // and right removes one, never going below 0.
            if (click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT) {
                viewer.closeInventory();
                cim.await(viewer, weaponId, ChatInputManager.InputType.SNIPER_MIN_DISTANCE);
                viewer.sendMessage(GuiItems.line("<yellow>Enter the distance threshold in blocks. Type 'cancel' to abort."));
            } else if (click == ClickType.LEFT) { w.setSniperMinDistance(w.getSniperMinDistance() + 1); save(); }
            else if (click == ClickType.RIGHT) { w.setSniperMinDistance(Math.max(0, w.getSniperMinDistance() - 1)); save(); }
        }
    }

    /**
     * Slot 10 edits the threshold in HP and slot 14 edits the effect list. No other slot reacts.
     */
    private void handleIronWillClick(Weapon w, int slot, ClickType click, ChatInputManager cim) {
        if (slot == 10) {
            // Chat input for this threshold is requested in HP, not hearts. Plain clicks change it
            // by 1 HP, with a floor of 0.
            if (click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT) {
                viewer.closeInventory();
                cim.await(viewer, weaponId, ChatInputManager.InputType.IRON_WILL_THRESHOLD);
                viewer.sendMessage(GuiItems.line("<yellow>Enter the threshold in HP (2 hearts = 4 HP). Type 'cancel' to abort."));
            } else if (click == ClickType.LEFT) { w.setIronWillHealthThreshold(w.getIronWillHealthThreshold() + 1); save(); }
            else if (click == ClickType.RIGHT) { w.setIronWillHealthThreshold(Math.max(0, w.getIronWillHealthThreshold() - 1)); save(); }
        } else if (slot == 14) {
            // Same add and remove-last handling as the other effect lists, on the iron-will list.
            if (click == ClickType.LEFT || click == ClickType.SHIFT_LEFT) {
                viewer.closeInventory();
                cim.await(viewer, weaponId, ChatInputManager.InputType.IRON_WILL_EFFECT_ADD);
                viewer.sendMessage(GuiItems.line("<yellow>Type: <white>EFFECT_NAME LEVEL TIME_SECONDS"));
                viewer.sendMessage(GuiItems.line("<dark_gray>E.g. ABSORPTION 2 10    or   SPEED 2 10"));
                viewer.sendMessage(GuiItems.line("<yellow>Type 'cancel' to abort."));
            } else if ((click == ClickType.RIGHT || click == ClickType.SHIFT_RIGHT) && !w.getIronWillEffects().isEmpty()) {
                w.getIronWillEffects().remove(w.getIronWillEffects().size() - 1);
                save();
            }
        }
    }

    /**
     * Only slot 13 reacts. The chance is clamped to 0–100 in steps of 5, or typed in chat after a
     * shift-click.
     */
    private void handleDodgeClick(Weapon w, int slot, ClickType click, ChatInputManager cim) {
        if (slot == 13) {
            if (click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT) {
                viewer.closeInventory();
                cim.await(viewer, weaponId, ChatInputManager.InputType.DODGE_CHANCE);
                viewer.sendMessage(GuiItems.line("<yellow>Enter the chance in % (0-100). Type 'cancel' to abort."));
            } else if (click == ClickType.LEFT) { w.setDodgeChance(Math.min(100, w.getDodgeChance() + 5)); save(); }
            else if (click == ClickType.RIGHT) { w.setDodgeChance(Math.max(0, w.getDodgeChance() - 5)); save(); }
        }
    }

    /**
     * Slot 11 changes damage. Slot 13 flips the armor-bypass flag on any click type, shift
     * included, and saves.
     */
    private void handleThunderClick(Weapon w, int slot, ClickType click, ChatInputManager cim) {
        if (slot == 11) {
            if (click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT) {
                viewer.closeInventory();
                cim.await(viewer, weaponId, ChatInputManager.InputType.THUNDER_DAMAGE);
                viewer.sendMessage(GuiItems.line("<yellow>Enter the lightning damage. Type 'cancel' to abort."));
            } else if (click == ClickType.LEFT) { w.setThunderDamage(w.getThunderDamage() + 1); save(); }
            else if (click == ClickType.RIGHT) { w.setThunderDamage(Math.max(0, w.getThunderDamage() - 1)); save(); }
        } else if (slot == 13) {
            // Toggling ignores the click type, so a shift-click here toggles rather than opening
            // chat input.
            w.setThunderPenetrateArmor(!w.isThunderPenetrateArmor()); save();
        }
    }

    /**
     * The mode toggle in slot 10 changes which value slot 12 edits. The chance slot in 14 is the
     * same in both modes.
     */
    private void handleVampirismClick(Weapon w, int slot, ClickType click, ChatInputManager cim) {
        if (slot == 10) {
            // Any mode other than PERCENT becomes PERCENT, and PERCENT becomes FIXED.
            w.setVampirismMode(w.getVampirismMode() == Weapon.VampirismMode.PERCENT
                    ? Weapon.VampirismMode.FIXED : Weapon.VampirismMode.PERCENT);
            save();
        } else if (slot == 12) {
            // The mode is read at click time, so the click edits whatever slot 12 currently shows
            // after the last rebuild.
            boolean percentMode = w.getVampirismMode() == Weapon.VampirismMode.PERCENT;
            if (click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT) {
                viewer.closeInventory();
                // The chat input type follows the mode, so a typed value lands in the percent
                // field or the fixed field, never both.
                cim.await(viewer, weaponId, percentMode ? ChatInputManager.InputType.VAMPIRISM_PERCENT : ChatInputManager.InputType.VAMPIRISM_FIXED);
                viewer.sendMessage(GuiItems.line(percentMode
                        ? "<yellow>Enter the heal percentage (0-100). Type 'cancel' to abort."
                        : "<yellow>Enter the fixed heal amount in HP. Type 'cancel' to abort."));
            } else if (click == ClickType.LEFT) {
                // In percent mode, +5 is capped at 100. In fixed mode, +0.5 HP has no cap. `save`
                // runs once after whichever branch was taken.
                if (percentMode) { w.setVampirismPercent(Math.min(100, w.getVampirismPercent() + 5)); }
                else { w.setVampirismFixedAmount(w.getVampirismFixedAmount() + 0.5); }
                save();
            } else if (click == ClickType.RIGHT) {
                // Both modes have a floor of 0. For example, a fixed amount of 0.3 minus 0.5
                // becomes `max(0, -0.2)`, which is 0.
                if (percentMode) { w.setVampirismPercent(Math.max(0, w.getVampirismPercent() - 5)); }
                else { w.setVampirismFixedAmount(Math.max(0, w.getVampirismFixedAmount() - 0.5)); }
                save();
            }
        } else if (slot == 14) {
            // The steal chance follows the usual pattern: shift-click for chat, or ±5 clamped to
            // 0–100.
            if (click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT) {
                viewer.closeInventory();
                cim.await(viewer, weaponId, ChatInputManager.InputType.VAMPIRISM_CHANCE);
                viewer.sendMessage(GuiItems.line("<yellow>Enter the chance in % (0-100). Type 'cancel' to abort."));
            } else if (click == ClickType.LEFT) { w.setVampirismChance(Math.min(100, w.getVampirismChance() + 5)); save(); }
            else if (click == ClickType.RIGHT) { w.setVampirismChance(Math.max(0, w.getVampirismChance() - 5)); save(); }
        }
    }

    /**
     * Slot 10 steps launch power by 0.1 and rounds it. Slot 12 steps damage by 1. Slot 14 flips
     * the armor flag on any click.
     */
    private void handleDashClick(Weapon w, int slot, ClickType click, ChatInputManager cim) {
        if (slot == 10) {
            // Launch power uses the same two-decimal rounding as the warhorn. For example, 0.05 −
            // 0.1 rounds to −0.05, and `max(0, ...)` turns that into 0.
            if (click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT) {
                viewer.closeInventory();
                cim.await(viewer, weaponId, ChatInputManager.InputType.DASH_KNOCKBACK);
                viewer.sendMessage(GuiItems.line("<yellow>Enter the launch power (e.g. 1.4). Type 'cancel' to abort."));
            } else if (click == ClickType.LEFT) { w.setDashKnockback(Math.round((w.getDashKnockback() + 0.1) * 100.0) / 100.0); save(); }
            else if (click == ClickType.RIGHT) { w.setDashKnockback(Math.max(0, Math.round((w.getDashKnockback() - 0.1) * 100.0) / 100.0)); save(); }
        } else if (slot == 12) {
            if (click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT) {
                viewer.closeInventory();
                cim.await(viewer, weaponId, ChatInputManager.InputType.DASH_DAMAGE);
                viewer.sendMessage(GuiItems.line("<yellow>Enter the shockwave damage. Type 'cancel' to abort."));
            } else if (click == ClickType.LEFT) { w.setDashDamage(w.getDashDamage() + 1); save(); }
            else if (click == ClickType.RIGHT) { w.setDashDamage(Math.max(0, w.getDashDamage() - 1)); save(); }
        } else if (slot == 14) {
            w.setDashPenetrateArmor(!w.isDashPenetrateArmor()); save();
        }
    }

    /**
     * Each of the five eclipse slots has a chat-input type of its own. The chance is clamped to
     * 0–100, the slowness level to 1–5, and the three durations have only a floor of 0.
     */
    private void handleEclipseClick(Weapon w, int slot, ClickType click, ChatInputManager cim) {
        if (slot == 10) {
            if (click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT) {
                viewer.closeInventory();
                cim.await(viewer, weaponId, ChatInputManager.InputType.ECLIPSE_CHANCE);
                viewer.sendMessage(GuiItems.line("<yellow>Enter the chance in % (0-100). Type 'cancel' to abort."));
            } else if (click == ClickType.LEFT) { w.setEclipseChance(Math.min(100, w.getEclipseChance() + 5)); save(); }
            else if (click == ClickType.RIGHT) { w.setEclipseChance(Math.max(0, w.getEclipseChance() - 5)); save(); }
        } else if (slot == 11) {
            // The level range is enforced only for clicks: `min(5, …)` going up and `max(1, …)`
            // going down. A level of 5 stays 5 on a left click.
            if (click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT) {
                viewer.closeInventory();
                cim.await(viewer, weaponId, ChatInputManager.InputType.ECLIPSE_SLOW_LEVEL);
                viewer.sendMessage(GuiItems.line("<yellow>Enter the slowness level (1-5). Type 'cancel' to abort."));
            } else if (click == ClickType.LEFT) { w.setEclipseSlownessLevel(Math.min(5, w.getEclipseSlownessLevel() + 1)); save(); }
            else if (click == ClickType.RIGHT) { w.setEclipseSlownessLevel(Math.max(1, w.getEclipseSlownessLevel() - 1)); save(); }
        } else if (slot == 12) {
            if (click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT) {
                viewer.closeInventory();
                cim.await(viewer, weaponId, ChatInputManager.InputType.ECLIPSE_SLOW_DURATION);
                viewer.sendMessage(GuiItems.line("<yellow>Enter the slowness duration in seconds. Type 'cancel' to abort."));
            } else if (click == ClickType.LEFT) { w.setEclipseSlownessDuration(w.getEclipseSlownessDuration() + 1); save(); }
            else if (click == ClickType.RIGHT) { w.setEclipseSlownessDuration(Math.max(0, w.getEclipseSlownessDuration() - 1)); save(); }
        } else if (slot == 14) {
            if (click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT) {
                viewer.closeInventory();
                cim.await(viewer, weaponId, ChatInputManager.InputType.ECLIPSE_DARKNESS_DURATION);
                viewer.sendMessage(GuiItems.line("<yellow>Enter the darkness duration in seconds. Type 'cancel' to abort."));
            } else if (click == ClickType.LEFT) { w.setEclipseDarknessDuration(w.getEclipseDarknessDuration() + 1); save(); }
            else if (click == ClickType.RIGHT) { w.setEclipseDarknessDuration(Math.max(0, w.getEclipseDarknessDuration() - 1)); save(); }
        } else if (slot == 16) {
            if (click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT) {
                viewer.closeInventory();
                cim.await(viewer, weaponId, ChatInputManager.InputType.ECLIPSE_BLINDNESS_DURATION);
                viewer.sendMessage(GuiItems.line("<yellow>Enter the blindness duration in seconds. Type 'cancel' to abort."));
            } else if (click == ClickType.LEFT) { w.setEclipseBlindnessDuration(w.getEclipseBlindnessDuration() + 1); save(); }
            else if (click == ClickType.RIGHT) { w.setEclipseBlindnessDuration(Math.max(0, w.getEclipseBlindnessDuration() - 1)); save(); }
        }
    }

    /**
     * Covers slots 10, 11, 12, 14 and 16, matching `buildCharge`. The two toggle slots react to
     * any click type.
     */
    private void handleChargeClick(Weapon w, int slot, ClickType click, ChatInputManager cim) {
        if (slot == 10) {
            if (click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT) {
                viewer.closeInventory();
                cim.await(viewer, weaponId, ChatInputManager.InputType.CHARGE_HITS_REQUIRED);
                viewer.sendMessage(GuiItems.line("<yellow>Enter the number of hits needed to charge. Type 'cancel' to abort."));
            } else if (click == ClickType.LEFT) { w.setChargeHitsRequired(w.getChargeHitsRequired() + 1); save(); }
            else if (click == ClickType.RIGHT) { w.setChargeHitsRequired(Math.max(1, w.getChargeHitsRequired() - 1)); save(); }
        } else if (slot == 11) {
            if (click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT) {
                viewer.closeInventory();
                cim.await(viewer, weaponId, ChatInputManager.InputType.CHARGE_DAMAGE);
                viewer.sendMessage(GuiItems.line("<yellow>Enter the explosion damage. Type 'cancel' to abort."));
            } else if (click == ClickType.LEFT) { w.setChargeDamage(w.getChargeDamage() + 1); save(); }
            else if (click == ClickType.RIGHT) { w.setChargeDamage(Math.max(0, w.getChargeDamage() - 1)); save(); }
        } else if (slot == 12) {
            // The radius never goes below 1 by clicking, and the prompt asks for at least 1 as
            // well.
            if (click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT) {
                viewer.closeInventory();
                cim.await(viewer, weaponId, ChatInputManager.InputType.CHARGE_RADIUS);
                viewer.sendMessage(GuiItems.line("<yellow>Enter the explosion radius in blocks (min. 1). Type 'cancel' to abort."));
            } else if (click == ClickType.LEFT) { w.setChargeRadius(w.getChargeRadius() + 1); save(); }
            else if (click == ClickType.RIGHT) { w.setChargeRadius(Math.max(1, w.getChargeRadius() - 1)); save(); }
        } else if (slot == 14) {
            // Flips between the two display modes and saves, which redraws the slot 14
            // description.
            w.setChargeDisplayMode(w.getChargeDisplayMode() == Weapon.ChargeDisplayMode.VALUE
                    ? Weapon.ChargeDisplayMode.PERCENT : Weapon.ChargeDisplayMode.VALUE);
            save();
        } else if (slot == 16) {
            // Flips the explosion's armor-bypass flag on any click type.
            w.setChargePenetrateArmor(!w.isChargePenetrateArmor()); save();
        }
    }

    /**
     * Each change writes the whole weapon set through the WeaponManager and then redraws. Handlers
     * that only open chat input do not call this, so the panel keeps its current icons until it is
     * built again.
     */
    private void save() {
        plugin.getWeaponManager().save();
        build();
    }
}
