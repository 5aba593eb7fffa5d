/*
 * Builds a 54-slot screen that lists every registered enchantment, sorted by key, one per slot,
 * for slots 0–44. Each icon shows whether the given weapon level unlocks that enchant and what
 * level cap it has. A left click toggles the enchant's upper-case key in the level's unlocked set,
 * and a right click steps its cap. Every edit saves through the weapon manager and then rebuilds
 * the screen. The click handler treats the raw slot as an index into ALL_ENCHANTS, so build and
 * handleClick depend on that one shared list order. Slot 53 goes back to the level editor.
 */
package com.beltaza.gui;

import com.beltaza.BeltaZa;
import com.beltaza.model.Weapon;
import com.beltaza.model.WeaponLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.Registry;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Anvil enchant selector at LEVEL scope: writes into
 * WeaponLevel.unlockedAnvilEnchants + anvilEnchantMaxLevels.
 */
public class LevelAnvilEnchantGUI extends AbstractGUI {

    private final String weaponId;
    private final int levelNumber;

    /**
     * Filled once when the class loads and sorted by key ignoring case, so slot positions stay the
     * same across rebuilds and across screens.
     */
    static final List<Enchantment> ALL_ENCHANTS = new ArrayList<>();
    private static final int ENCHANT_SLOTS = 45;

    static {
        Registry.ENCHANTMENT.forEach(ALL_ENCHANTS::add);
        ALL_ENCHANTS.sort((a, b) -> a.getKey().getKey().compareToIgnoreCase(b.getKey().getKey()));
    }

    public LevelAnvilEnchantGUI(BeltaZa plugin, Player viewer, String weaponId, int levelNumber) {
        super(plugin, viewer, 54,
                MiniMessage.miniMessage().deserialize(
                        "<dark_gray>Anvil Enchants <gray>- Level " + levelNumber));
        this.weaponId = weaponId;
        this.levelNumber = levelNumber;
        build();
    }

    private void build() {
        inventory.clear();
        Weapon w = plugin.getWeaponManager().get(weaponId);
        WeaponLevel level = w != null ? w.getLevelByNumber(levelNumber) : null;
        if (w == null || level == null) return;

        Set<String> unlocked = level.getUnlockedAnvilEnchants();
        Map<String, Integer> maxLevels = level.getAnvilEnchantMaxLevels();

        Material weaponMaterial = Material.matchMaterial(w.getMaterial());
        if (weaponMaterial == null) weaponMaterial = Material.DIAMOND_SWORD;

        int slot = 0;
        for (Enchantment ench : ALL_ENCHANTS) {
            // Only the first 45 enchants in key order get a slot; any beyond that are neither
            // shown nor clickable, because handleClick also rejects slots of 45 and above.
            if (slot >= ENCHANT_SLOTS) break;
            // Keys are stored upper case, e.g. "sharpness" becomes "SHARPNESS", and both the
            // unlocked set and the cap map are looked up in this form.
            String key = ench.getKey().getKey().toUpperCase();
            boolean has = unlocked.contains(key);
            Integer cap = maxLevels.get(key);

            String title = (has ? "<green>✔ " : "<gray>") + friendlyName(ench);
            List<Component> lore = new ArrayList<>();
            lore.add(GuiItems.line("<dark_gray>" + ench.getKey().toString()));
            lore.add(Component.empty());
            lore.add(GuiItems.line("<gray>Unlocked at Level " + levelNumber + ": <white>"
                    + (has ? "YES" : "NO")));
            // With no cap entry the lore shows the vanilla maximum instead, e.g. "no cap (5)" for
            // an enchant whose getMaxLevel is 5.
            lore.add(GuiItems.line("<gray>Max. enchant level: <white>"
                    + (cap != null ? cap
                                   : ("no cap (" + ench.getMaxLevel() + ")"))));
            lore.add(Component.empty());
            lore.add(GuiItems.line("<yellow>▸ LMB: toggle unlock"));
            lore.add(GuiItems.line("<yellow>▸ RMB: change level cap"));

            // Unlocked enchants use the weapon's own material as the icon; if the stored material
            // name matches nothing, a diamond sword is used instead.
            inventory.setItem(slot, GuiItems.ofRich(has ? weaponMaterial : Material.BOOK, title, lore));
            slot++;
        }

        inventory.setItem(53, GuiItems.of(Material.ARROW, "<yellow>« Back"));
        fillEmpty();
    }

    /**
     * Turns a key such as "fire_aspect" into "Fire Aspect" by upper-casing the first character of
     * each underscore-separated part and joining the parts with spaces.
     */
    static String friendlyName(Enchantment ench) {
        String[] parts = ench.getKey().getKey().split("_");
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (!sb.isEmpty()) sb.append(" ");
            sb.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1));
        }
        return sb.toString();
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        Weapon w = plugin.getWeaponManager().get(weaponId);
        WeaponLevel level = w != null ? w.getLevelByNumber(levelNumber) : null;
        if (w == null || level == null) return;

        // Raw slots number the top inventory from 0, so clicks in the player's own inventory
        // arrive as 54 or more and fail the range check below.
        int slot = event.getRawSlot();
        if (slot == 53) {
            new WeaponLevelEditorGUI(plugin, viewer, weaponId, levelNumber).open();
            return;
        }
        if (slot < 0 || slot >= ENCHANT_SLOTS || slot >= ALL_ENCHANTS.size()) return;

        Enchantment ench = ALL_ENCHANTS.get(slot);
        String key = ench.getKey().getKey().toUpperCase();

        if (event.isRightClick()) {
            Integer current = level.getAnvilEnchantMaxLevels().get(key);
            int vanillaMax = ench.getMaxLevel();
            // A right click cycles the cap from absent to 1, 2, and so on up to the vanilla
            // maximum, then removes it. With a maximum of 3 the sequence is absent, 1, 2, 3,
            // absent. A stored cap already above the maximum is removed on the next right click.
            if (current == null) {
                level.getAnvilEnchantMaxLevels().put(key, 1);
            } else if (current >= vanillaMax) {
                level.getAnvilEnchantMaxLevels().remove(key);
            } else {
                level.getAnvilEnchantMaxLevels().put(key, current + 1);
            }
        } else {
            if (level.getUnlockedAnvilEnchants().contains(key)) {
                level.getUnlockedAnvilEnchants().remove(key);
            } else {
                level.getUnlockedAnvilEnchants().add(key);
            }
        }

        // Saves before rebuilding so the redrawn icons and the stored data match.
        plugin.getWeaponManager().save();
        build();
    }
}
