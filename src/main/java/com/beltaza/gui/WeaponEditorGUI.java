/*
 * Builds a 54-slot chest menu that summarises one stored weapon and routes each clicked button to
 * a sub-editor, a chat prompt, navigation or deletion. Only the weapon's id is kept. Both build
 * and handleClick look the weapon up again through the weapon manager, so each render and each
 * click work from what the manager holds at that moment. The constructor calls build once. The
 * slot numbers that build fills must match the cases in handleClick's switch. Chat-driven fields
 * close the inventory and pass the weapon id and an input type to the chat input manager.
 */
package com.beltaza.gui;

import com.beltaza.BeltaZa;
import com.beltaza.model.Weapon;
import com.beltaza.util.ArmorUtil;
import com.beltaza.util.AttackSpeedUtil;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Weapon editor.
 */
public class WeaponEditorGUI extends AbstractGUI {
    /**
     * Only the id is held here; build and handleClick each resolve the Weapon through weapon()
     * instead of keeping the object between calls.
     */
    private final String weaponId;
    /**
     * Used to render the stored display name as rich text in the lore of the name button.
     */
    private final MiniMessage mm = MiniMessage.miniMessage();

    public WeaponEditorGUI(BeltaZa plugin, Player viewer, String weaponId) {
        // A fresh MiniMessage instance is fetched here because instance fields such as mm cannot
        // be referenced in the arguments of super(...).
        super(plugin, viewer, 54,
                MiniMessage.miniMessage().deserialize("<dark_gray>Item Editor <gray>- " + weaponId));
        this.weaponId = weaponId;
        // build runs only after weaponId is assigned, because every lookup it makes depends on
        // that id.
        build();
    }

    /**
     * Callers treat a null result as a missing weapon and check for it before reading any of its
     * fields.
     */
    private Weapon weapon() {
        return plugin.getWeaponManager().get(weaponId);
    }

    private void build() {
        Weapon w = weapon();
        // Returning before clear() leaves the inventory exactly as constructed when the weapon
        // cannot be found.
        if (w == null) return;
        inventory.clear();

        // Header: preview of the built item (centered top)
        inventory.setItem(4, plugin.getWeaponManager().buildItem(w));

        // Left column: Basic info inputs
        inventory.setItem(10, GuiItems.ofRich(Material.NAME_TAG, "<aqua><bold>✏ Item Name",
                List.of(
                        GuiItems.line("<gray>Current:"),
                        mm.deserialize(w.getDisplayName()).decoration(TextDecoration.ITALIC, false),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Click to change (chat)")
                )));

        // Only the number of lore lines is summarised; the lines themselves are edited in the lore
        // editor that slot 11 opens.
        inventory.setItem(11, GuiItems.ofRich(Material.WRITABLE_BOOK, "<aqua><bold>📖 Description (Lore)",
                List.of(
                        GuiItems.line("<gray>Lore lines: <white>" + w.getLore().size()),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Click to open the editor")
                )));

        // An unrecognised material string makes matchMaterial return null, so the icon falls back
        // to a diamond sword while the lore still shows the raw stored string.
        inventory.setItem(12, GuiItems.ofRich(
                (Material.matchMaterial(w.getMaterial()) != null ? Material.matchMaterial(w.getMaterial()) : Material.DIAMOND_SWORD),
                "<aqua><bold>⚔ Item Type",
                List.of(
                        GuiItems.line("<gray>Current: <white>" + w.getMaterial()),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Click to choose")
                )));

        // Unset CustomModelData or Item Model values are shown as '-' instead of the text "null".
        inventory.setItem(13, GuiItems.ofRich(Material.PAPER, "<aqua><bold>🖼 Model (CMD / Item Model)",
                List.of(
                        GuiItems.line("<gray>CustomModelData: <white>" + (w.getCustomModelData() != null ? w.getCustomModelData() : "-")),
                        GuiItems.line("<gray>Item Model: <white>" + (w.getItemModel() != null ? w.getItemModel() : "-")),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Click to change (chat)")
                )));

        // Middle column: stats, abilities, enchants
        // Stats summary - note: attack speed values are presented as numbers (not text)
        List<Component> statsLore = new ArrayList<>();
        // fmt drops the decimal part of whole numbers, so an extra damage of 5.0 reads '+5' and
        // 2.345 reads '+2.35'.
        statsLore.add(GuiItems.line("<gray>Damage: <white>+" + fmt(w.getExtraDamage())));
        // Shows the speed that AttackSpeedUtil.effective computes for the whole weapon, not a raw
        // stored field.
        statsLore.add(GuiItems.line("<gray>Attack speed: <white>" + fmt(AttackSpeedUtil.effective(w))));
        statsLore.add(GuiItems.line("<gray>Crit chance: <white>" + fmt(w.getCritChance()) + "%"));
        // The material is parsed again here; the armor line appears only when it resolves and
        // ArmorUtil counts it as armor, so an unknown material hides the line.
        Material statsMaterial = Material.matchMaterial(w.getMaterial());
        if (statsMaterial != null && ArmorUtil.isArmor(statsMaterial)) {
            statsLore.add(GuiItems.line("<gray>Armor: <white>+" + fmt(w.getArmorBonus())));
        }
        statsLore.add(Component.empty());
        statsLore.add(GuiItems.line("<yellow>▸ Click to edit"));
        inventory.setItem(14, GuiItems.ofRich(Material.IRON_SWORD, "<aqua><bold>📊 Stats", statsLore));

        int builtinCount = w.getAbilities().size();
        int customCount = w.getCustomSkills().size();
        List<Component> abilityLore = new ArrayList<>();
        // With both counts at zero a single 'None' line appears; otherwise each non-zero count
        // gets its own line, so 2 built-in and 0 custom shows only 'Built-in: 2'.
        if (builtinCount == 0 && customCount == 0) {
            abilityLore.add(GuiItems.line("<gray>Currently: <white>None"));
        } else {
            if (builtinCount > 0) abilityLore.add(GuiItems.line("<gray>Built-in: <white>" + builtinCount));
            if (customCount > 0) abilityLore.add(GuiItems.line("<gray>Custom (Creator): <white>" + customCount));
        }
        abilityLore.add(Component.empty());
        abilityLore.add(GuiItems.line("<yellow>▸ Click to choose (multiple selectable)"));
        inventory.setItem(15, GuiItems.ofRich(Material.BLAZE_POWDER, "<aqua><bold>⚡ Abilities", abilityLore));

        int enchCount = w.getEnchants().size();
        // Zero enchants renders as '0 (none)' and three as '3 enchants'; the hidden flag is shown
        // next to the count.
        inventory.setItem(16, GuiItems.ofRich(Material.ENCHANTED_BOOK, "<aqua><bold>★ Enchants",
                List.of(
                        GuiItems.line("<gray>Assigned: <white>" + enchCount + (enchCount > 0 ? " enchants" : " (none)")),
                        GuiItems.line("<gray>Hidden: <white>" + (w.isHideEnchants() ? "YES" : "NO")),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Click to edit")
                )));

        // Row 2: optional settings (durability, level requirement, mana)
        inventory.setItem(20, GuiItems.ofRich(Material.ANVIL, "<gold><bold>⛨ Durability (optional)",
                List.of(
                        GuiItems.line("<gray>Currently: <white>" + (w.getCustomDurability() != null ? w.getCustomDurability() + " uses" : "disabled (vanilla)")),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Click to set (chat, or 'off')")
                )));

        // Crafting recipe editor
        inventory.setItem(21, GuiItems.ofRich(Material.CRAFTING_TABLE, "<gold><bold>⚒ Crafting Recipe",
                List.of(
                        GuiItems.line("<gray>Currently: <white>" + (w.hasRecipe() ? "set" : "none")),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Click to arrange the recipe (3x3 grid)")
                )));

        // A null level requirement, like a null mana cost in slot 24, means the option is off and
        // is shown as 'disabled'.
        inventory.setItem(22, GuiItems.ofRich(Material.EXPERIENCE_BOTTLE, "<gold><bold>★ Required Level (optional)",
                List.of(
                        GuiItems.line("<gray>Currently: <white>" + (w.getLevelRequirement() != null ? "level " + w.getLevelRequirement() : "disabled")),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Click to set (chat, or 'off')")
                )));

        // Item Leveling System
        int levelCount = w.getLevels().size();
        // Slots 22 and 23 share the experience bottle icon, so only the slot tells the
        // level-requirement prompt apart from the level list menu.
        inventory.setItem(23, GuiItems.ofRich(Material.EXPERIENCE_BOTTLE, "<gold><bold>✦ Levels and Missions",
                List.of(
                        GuiItems.line("<gray>Defined Levels: <white>" + levelCount),
                        GuiItems.line("<gray>Anvil Restriction: <white>" + (w.isAnvilRestrictionEnabled() ? "ENABLED" : "DISABLED")),
                        Component.empty(),
                        GuiItems.line("<dark_gray>Item Leveling System: missions, unlockable"),
                        GuiItems.line("<dark_gray>abilities, and per-Level anvil enchants."),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Click to manage")
                )));

        inventory.setItem(24, GuiItems.ofRich(Material.NETHER_STAR, "<gold><bold>✳ Mana Cost (optional)",
                List.of(
                        GuiItems.line("<gray>Currently: <white>" + (w.getManaCost() != null ? w.getManaCost() + " mana" : "disabled")),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Click to set (chat, or 'off')")
                )));

        // Protection settings row 3
        inventory.setItem(31, GuiItems.ofRich(Material.CHEST, "<gold><bold>🛡 Destruction Protection",
                List.of(
                        GuiItems.line("<gray>Fire: <white>" + (w.isFireImmune() ? "immune" : "vulnerable")),
                        GuiItems.line("<gray>Explosions: <white>" + (w.isExplosionImmune() ? "immune" : "vulnerable")),
                        GuiItems.line("<gray>On death: <white>" + (w.isKeepOnDeath() ? "stays in inventory" : "drops")),
                        Component.empty(),
                        GuiItems.line("<yellow>▸ Click to manage")
                )));

        // Back & delete
        inventory.setItem(49, GuiItems.of(Material.ARROW, "<yellow><bold>« Back to menu"));
        // Slot 49 is the centre and slot 53 the right end of the bottom row of the six-row menu.
        inventory.setItem(53, GuiItems.of(Material.BARRIER, "<red><bold>Delete item",
                "<gray>Click to permanently delete this item."));
        fillEmpty();
    }

    /**
     * Whole values print through a long cast with no decimals (7.0 → '7'); other values are
     * rounded to two decimals (1.234 → Math.round(123.4) = 123 → 1.23).
     */
    private String fmt(double d) {
        if (d == Math.floor(d)) return String.valueOf((long) d);
        return String.valueOf(Math.round(d * 100) / 100.0);
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        Weapon w = weapon();
        // The weapon may have been removed since the menu opened; in that case a click just closes
        // the inventory.
        if (w == null) { viewer.closeInventory(); return; }
        // Raw slots 0 to 53 address this menu; clicks in the player's own inventory get higher raw
        // numbers and match no case.
        int slot = event.getRawSlot();
        ChatInputManager cim = plugin.getChatInputManager();

        // Slots without a case, such as filler slots, fall through the switch and do nothing.
        switch (slot) {
            // Chat-input buttons close the menu so the player can type, register the weapon id
            // with the matching InputType, and then print instructions that mention 'cancel'.
            case 10 -> { viewer.closeInventory(); cim.await(viewer, weaponId, ChatInputManager.InputType.NAME); viewer.sendMessage(GuiItems.line("<yellow>Type the item's new name in chat (MiniMessage). Type 'cancel' to abort.")); }
            // Each sub-menu gets the weapon id and looks up the weapon itself.
            case 11 -> { new LoreEditorGUI(plugin, viewer, weaponId).open(); }
            case 12 -> { new MaterialSelectorGUI(plugin, viewer, weaponId).open(); }
            case 13 -> { viewer.closeInventory(); cim.await(viewer, weaponId, ChatInputManager.InputType.MODEL); viewer.sendMessage(GuiItems.line("<yellow>Enter a CustomModelData (number) or Item Model (e.g. myrp:axe). Type 'cancel' to abort.")); }
            case 14 -> { new StatsEditorGUI(plugin, viewer, weaponId).open(); }
            case 15 -> { new SkillCategorySelectorGUI(plugin, viewer, weaponId).open(); }
            case 16 -> { new EnchantEditorGUI(plugin, viewer, weaponId).open(); }
            case 20 -> { viewer.closeInventory(); cim.await(viewer, weaponId, ChatInputManager.InputType.DURABILITY); viewer.sendMessage(GuiItems.line("<yellow>Enter the durability (number) or 'off' to disable. Type 'cancel' to abort.")); }
            case 21 -> { new RecipeEditorGUI(plugin, viewer, weaponId).open(); }
            case 22 -> { viewer.closeInventory(); cim.await(viewer, weaponId, ChatInputManager.InputType.LEVEL_REQ); viewer.sendMessage(GuiItems.line("<yellow>Enter the required level (number) or 'off'. Type 'cancel' to abort.")); }
            // Item Leveling System → open the Level list GUI.
            case 23 -> { new WeaponLevelListGUI(plugin, viewer, weaponId).open(); }
            case 24 -> { viewer.closeInventory(); cim.await(viewer, weaponId, ChatInputManager.InputType.MANA_COST); viewer.sendMessage(GuiItems.line("<yellow>Enter the mana cost (number) or 'off'. Type 'cancel' to abort.")); }
            case 31 -> { new ItemProtectionGUI(plugin, viewer, weaponId).open(); }
            case 49 -> { new MainMenuGUI(plugin, viewer, 0).open(); }
            // Deletion runs on a single click with no second prompt, tells the player which id was
            // deleted, and then opens the main menu with argument 0.
            case 53 -> {
                plugin.getWeaponManager().delete(weaponId);
                viewer.sendMessage(GuiItems.line("<red>Deleted item: <yellow>" + weaponId));
                new MainMenuGUI(plugin, viewer, 0).open();
            }
        }
    }
}
