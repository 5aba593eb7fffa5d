package com.beltaza.gui;

import com.beltaza.BeltaZa;
import com.beltaza.builder.LoreDefaults;
import com.beltaza.model.SkillCategory;
import com.beltaza.model.Weapon;
import com.beltaza.model.WeaponAbility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Lists the abilities belonging to one {@link SkillCategory} so the admin
 * can pick which of the category entries become part of the weapon's active
 * ability set.
 *
 * <p>Click semantics:
 * <ul>
 *   <li><b>Left-click</b> an ability tile to toggle it on/off in the
 *       weapon's {@code abilities} list (the main way to choose).</li>
 *   <li><b>Right-click</b> an ability that hosts a config screen to open
 *       that screen; if the ability wasn't already enabled it is added
 *       first.</li>
 * </ul>
 * The "{@code [Clear]}" barrier removes every ability assigned to this
 * category in one go.
 */
public class AbilitySelectorGUI extends AbstractGUI {

    // Up to 7 abilities per category across the middle row.
    // Indexed positionally against WeaponAbility#values filtered by category.
    private static final int[] ABILITY_SLOTS = {
        10, 11, 12, 13, 14, 15, 16,
    };
    /**
     * The layout is three rows of nine. Clear sits at the left edge of the middle row, beside
     * ability slots 10–16, and Back is the last slot of the bottom row.
     */
    private static final int CLEAR_SLOT   = 9;
    private static final int COOLDOWN_SLOT = 20;
    private static final int BACK_SLOT    = 26;

    /**
     * Only the id is kept. The weapon is looked up again on every build and click, so a weapon
     * that disappears leaves the screen empty and clicks ignored.
     */
    private final String weaponId;
    private final SkillCategory category;
    /** Maps the inventory slot to the ability that occupies it. */
    private final Map<Integer, WeaponAbility> slotToAbility = new HashMap<>();

    public AbilitySelectorGUI(BeltaZa plugin, Player viewer, String weaponId, SkillCategory category) {
        // 27 slots must match the slot constants; raw slots 27 and up belong to the player
        // inventory and never match them.
        super(plugin, viewer, 27,
            MiniMessage.miniMessage().deserialize("<dark_gray>Abilities <gray>- " + category.getDisplayName()));
        this.weaponId = weaponId;
        this.category = category;
        build();
    }

    /**
     * Opens the picker in the category of the weapon's first ability, or the
     * category selector if the weapon is missing or has no abilities.
     */
    public static void openForCurrentAbility(BeltaZa plugin, Player viewer, String weaponId) {
        Weapon w = plugin.getWeaponManager().get(weaponId);
        if (w != null && !w.getAbilities().isEmpty()) {
            // Which ability counts as "first" depends on the iteration order of the weapon's
            // ability collection.
            WeaponAbility first = w.getAbilities().iterator().next();
            new AbilitySelectorGUI(plugin, viewer, weaponId, first.getCategory()).open();
            return;
        }
        new SkillCategorySelectorGUI(plugin, viewer, weaponId).open();
    }

    private Weapon weapon() { return plugin.getWeaponManager().get(weaponId); }

    /**
     * Returns true for the abilities that host an {@link AbilityConfigGUI}.
     * Right-click routing depends on this.
     */
    private boolean hasConfigScreen(WeaponAbility a) {
        // Must list exactly the abilities AbilityConfigGUI can configure. Abilities not listed get
        // no "Right click" lore line, and a right-click on them just toggles.
        return switch (a) {
            case THUNDER_STRIKE, VAMPIRISM, DASH_SHOCKWAVE, ECLIPSE, EXPLOSIVE_CHARGE,
                 WARHORN, ARMOR_CLEAVE, SNIPER_SHOT, IRON_WILL, DODGE -> true;
            default -> false;
        };
    }

    private void build() {
        // Both are reset so slots from an earlier build can't map to a stale ability.
        inventory.clear();
        slotToAbility.clear();
        Weapon w = weapon();
        // With no weapon the inventory stays completely empty, with no filler either.
        if (w == null) return;

        // [Clear] — strips every ability of this category in one click.
        inventory.setItem(CLEAR_SLOT, GuiItems.ofRich(Material.BARRIER,
            "<red><bold>Clear category",
            List.of(
                GuiItems.line("<gray>Removes all of this item's abilities"),
                GuiItems.line("<gray>belonging to the category: <white>" + category.getDisplayName()),
                Component.empty(),
                GuiItems.line("<yellow>▸ Click to clear")
            )));

        List<WeaponAbility> abilities = new ArrayList<>();
        for (WeaponAbility a : WeaponAbility.values()) {
            if (a.getCategory() == category) abilities.add(a);
        }
        if (abilities.isEmpty()) {
            // Slot 12 sits inside the ability row, where the first tiles would otherwise go.
            inventory.setItem(12, GuiItems.ofRich(Material.GRAY_DYE,
                "<gray>No abilities in this category",
                List.of(
                    GuiItems.line("<dark_gray>This category doesn't have any"),
                    GuiItems.line("<dark_gray>abilities assigned yet."))));
        } else {
            // At most seven tiles. Further abilities of the category, in enum order, are not
            // shown.
            for (int i = 0; i < abilities.size() && i < ABILITY_SLOTS.length; i++) {
                int slot = ABILITY_SLOTS[i];
                WeaponAbility a = abilities.get(i);
                slotToAbility.put(slot, a);
                inventory.setItem(slot, abilityIcon(abilityMaterial(a), a, w));
            }
        }

        // Shared ability cooldown — one value for every ability on this item.
        // Only shown when the item has an ability other than Explosive Charge.
        boolean hasAnyCooldownAbility = w.getAbilities().stream()
            .anyMatch(a -> a != WeaponAbility.EXPLOSIVE_CHARGE);
        if (hasAnyCooldownAbility) {
            inventory.setItem(COOLDOWN_SLOT, GuiItems.ofRich(Material.CLOCK,
                "<gold>⏱ Ability Cooldown",
                List.of(
                    GuiItems.line("<gray>Shared by all of this item's abilities."),
                    GuiItems.line("<gray>Currently: <white>" + w.getAbilityCooldown() + "s"),
                    Component.empty(),
                    GuiItems.line("<yellow>▸ Click to set (chat)"))));
        }

        inventory.setItem(BACK_SLOT, GuiItems.of(Material.ARROW, "<yellow>« Back"));
        // Runs last because it only fills slots that are still empty.
        fillEmpty();
    }

    /** Picks a representative material for an ability's icon. */
    private Material abilityMaterial(WeaponAbility a) {
        return switch (a) {
            case THUNDER_STRIKE  -> Material.TRIDENT;
            case VAMPIRISM       -> Material.REDSTONE;
            case DASH_SHOCKWAVE  -> Material.FEATHER;
            case WARHORN         -> Material.GOAT_HORN;
            case ECLIPSE         -> Material.ENDER_EYE;
            case EXPLOSIVE_CHARGE-> Material.FIRE_CHARGE;
            case ARMOR_CLEAVE    -> Material.IRON_CHESTPLATE;
            case SNIPER_SHOT     -> Material.CROSSBOW;
            case IRON_WILL       -> Material.GOLDEN_APPLE;
            case DODGE           -> Material.SHIELD;
            case TUNNELER_3X3    -> Material.DIAMOND_PICKAXE;
            default              -> Material.PAPER;
        };
    }

    private ItemStack abilityIcon(Material mat, WeaponAbility a, Weapon w) {
        boolean selected = w.hasAbility(a);
        String prefix = selected ? "<green><bold>✔ " : "<white>";
        List<Component> lore = new ArrayList<>();
        lore.add(GuiItems.line("<gray>" + a.getDescription()));
        lore.add(Component.empty());
        lore.add(GuiItems.line(selected
            ? "<green>Assigned to this item"
            : "<gray>Not assigned"));
        lore.add(GuiItems.line("<yellow>▸ Left click: <white>Toggle assignment"));
        if (hasConfigScreen(a)) {
            lore.add(GuiItems.line("<yellow>▸ Right click: <white>Configure"));
        }
        ItemStack icon = GuiItems.ofRich(mat, prefix + a.getDisplayName(), lore);

        if (a == WeaponAbility.ARMOR_CLEAVE) {
            // Show the icon heavily damaged, leaving 10 durability points.
            ItemMeta meta = icon.getItemMeta();
            if (meta instanceof Damageable d) {
                int max = mat.getMaxDurability();
                // Leaves 10 points of durability, clamped at 0 for materials whose maximum is
                // below 10. Example: a maximum of 240 gives damage 230.
                d.setDamage(Math.max(0, max - 10));
                icon.setItemMeta(meta);
            }
        }
        return icon;
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        Weapon w = weapon();
        if (w == null) return;
        int slot = event.getRawSlot();
        ChatInputManager cim = plugin.getChatInputManager();

        // [Clear] — remove every ability of this category in one go.
        if (slot == CLEAR_SLOT) {
            // Iterates a snapshot so the weapon's ability list can change during lore removal.
            // Lore is removed while the abilities are still assigned; the entries are dropped
            // afterwards.
            for (WeaponAbility a : new ArrayList<>(w.getAbilities())) {
                if (a.getCategory() == category) LoreDefaults.removeAbilityLore(w, a);
            }
            w.getAbilities().removeIf(x -> x.getCategory() == category);
            plugin.getWeaponManager().save();
            build();
            return;
        }

        WeaponAbility a = slotToAbility.get(slot);
        if (a != null) {
            // Right-click on an ability that has a config screen → open the
            // config screen. The ability is enabled first if needed.
            if (event.getClick() == ClickType.RIGHT && hasConfigScreen(a)) {
                if (!w.hasAbility(a)) {
                    w.addAbility(a);
                    LoreDefaults.proposeAbilityAdded(w, a);
                    plugin.getWeaponManager().save();
                }
                new AbilityConfigGUI(plugin, viewer, weaponId, a).open();
                return;
            }
            // Otherwise toggle the ability membership in the weapon.
            boolean wasEnabled = w.hasAbility(a);
            w.toggleAbility(a);
            if (!wasEnabled && w.hasAbility(a)) {
                LoreDefaults.proposeAbilityAdded(w, a);
            } else if (wasEnabled && !w.hasAbility(a)) {
                LoreDefaults.removeAbilityLore(w, a);
            }
            plugin.getWeaponManager().save();
            build();
            return;
        }

        switch (slot) {
            case COOLDOWN_SLOT -> {
                // Like build(), only when the cooldown tile is drawn.
                if (w.getAbilities().stream().noneMatch(x -> x != WeaponAbility.EXPLOSIVE_CHARGE)) return;
                // The inventory is closed so the admin can type. The chat handler then uses the
                // recorded field to apply the value.
                viewer.closeInventory();
                cim.await(viewer, weaponId, ChatInputManager.InputType.COOLDOWN);
                viewer.sendMessage(GuiItems.line(
                    "<yellow>Enter the cooldown in seconds (whole number). Type 'cancel' to abort."));
            }
            case BACK_SLOT -> new SkillCategorySelectorGUI(plugin, viewer, weaponId).open();
        }
    }
}
