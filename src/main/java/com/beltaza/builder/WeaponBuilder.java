package com.beltaza.builder;

import com.beltaza.BeltaZa;
import com.beltaza.model.Weapon;
import com.beltaza.util.ArmorUtil;
import com.beltaza.util.AttackDamageUtil;
import com.beltaza.util.AttackSpeedUtil;
import com.beltaza.util.ItemKeys;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Builds and re-applies the {@link ItemStack} for a {@link Weapon}, including
 * name, lore, custom-model-data, item model, enchants, hide-flags, attributes
 * and the persistent weapon id.
 */
public final class WeaponBuilder {

    private WeaponBuilder() {}

    /**
     * Materials that don't match fall back to DIAMOND_SWORD, so a bad material string still yields
     * an item. Every base value used by applyAttributes comes from the resolved material, not the
     * configured string.
     */
    public static ItemStack build(BeltaZa plugin, Weapon weapon) {
        Material material = Material.matchMaterial(weapon.getMaterial());
        if (material == null) material = Material.DIAMOND_SWORD;

        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        MiniMessage mm = MiniMessage.miniMessage();

        // Custom names and lore render italic by default in the client, so italic is switched off
        // explicitly.
        meta.displayName(mm.deserialize(weapon.getDisplayName())
                .decoration(TextDecoration.ITALIC, false));
        meta.lore(buildLore(weapon, mm));

        if (weapon.getCustomModelData() != null) {
            meta.setCustomModelData(weapon.getCustomModelData());
        }
        // A blank model string is skipped. A string that NamespacedKey can't parse returns null
        // and leaves the model unset.
        if (weapon.getItemModel() != null && !weapon.getItemModel().isBlank()) {
            NamespacedKey modelKey = NamespacedKey.fromString(weapon.getItemModel());
            if (modelKey != null) meta.setItemModel(modelKey);
        }

        // The modifier keys below embed the weapon id, so the id must be a valid key path
        // (lowercase letters, digits, '.', '_', '-', '/'). Otherwise NamespacedKey rejects it.
        applyAttributes(plugin, weapon, meta, material,
            weapon.getExtraDamage(), weapon.getAttackSpeedOverride(), weapon.getArmorBonus());

        // This id is what later links a stack back to its Weapon definition.
        meta.getPersistentDataContainer().set(
            ItemKeys.WEAPON_ID,
            PersistentDataType.STRING,
            weapon.getId());

        // Store the configured custom durability, if any.
        if (weapon.getCustomDurability() != null) {
            meta.getPersistentDataContainer().set(
                ItemKeys.DURABILITY,
                PersistentDataType.INTEGER,
                weapon.getCustomDurability());
        }
        // Levelable weapons start at level 1.
        if (weapon.hasLevels()) {
            meta.getPersistentDataContainer().set(
                ItemKeys.WEAPON_LEVEL,
                PersistentDataType.INTEGER,
                1);
        }

        // Enchants — resolved via the Bukkit Enchantment registry.
        for (Map.Entry<String, Integer> entry : weapon.getEnchants().entrySet()) {
            Enchantment ench = resolveEnchantment(entry.getKey());
            if (ench != null) {
                // The true flag ignores the vanilla level cap, so configured levels above the
                // maximum are kept. Unknown names are skipped silently.
                meta.addEnchant(ench, entry.getValue(), true);
            }
        }
        // Vanilla attribute lines are always hidden.
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        if (weapon.isHideEnchants()) {
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }

        item.setItemMeta(meta);
        return item;
    }

    /**
     * Replaces the item's damage, attack-speed and armor modifiers with ones
     * derived from the material's base values plus the given bonuses or
     * override. Weapon modifiers are only added when a damage bonus or speed
     * override is set; armor modifiers only for armor with an armor bonus.
     */
    public static void applyAttributes(BeltaZa plugin, Weapon weapon, ItemMeta meta,
                                       Material material, double extraDamage,
                                       Double attackSpeedOverride, double armorBonus) {
        // Always clear these modifiers first so re-applying with new fields
        // replaces them rather than stacking.
        meta.removeAttributeModifier(Attribute.ATTACK_DAMAGE);
        meta.removeAttributeModifier(Attribute.ATTACK_SPEED);
        meta.removeAttributeModifier(Attribute.ARMOR);
        meta.removeAttributeModifier(Attribute.ARMOR_TOUGHNESS);
        meta.removeAttributeModifier(Attribute.KNOCKBACK_RESISTANCE);

        // Once any attribute modifier is present, the material's default ones stop applying. That
        // is why both damage and speed are restated from the material base, even when only one of
        // them is customised.
        boolean needsCustomWeaponAttributes = extraDamage != 0 || attackSpeedOverride != null;
        if (needsCustomWeaponAttributes) {
            // Example: base 7.0 plus extra 3.0 gives desired 10.0, stored as a +9.0 modifier.
            double desiredDamage = AttackDamageUtil.base(material) + extraDamage;
            // The player's base attack damage is 1.0; the modifier holds the delta.
            meta.addAttributeModifier(Attribute.ATTACK_DAMAGE, new AttributeModifier(
                new NamespacedKey(plugin, "cw_damage_" + weapon.getId()),
                desiredDamage - 1.0,
                AttributeModifier.Operation.ADD_NUMBER,
                EquipmentSlotGroup.MAINHAND));

            // Example: an override of 1.6 is stored as 1.6 - 4.0 = -2.4.
            double desiredSpeed = attackSpeedOverride != null
                ? attackSpeedOverride
                : AttackSpeedUtil.base(material);
            // The player's base attack speed is 4.0; the modifier holds the delta.
            meta.addAttributeModifier(Attribute.ATTACK_SPEED, new AttributeModifier(
                new NamespacedKey(plugin, "cw_speed_" + weapon.getId()),
                desiredSpeed - 4.0,
                AttributeModifier.Operation.ADD_NUMBER,
                EquipmentSlotGroup.MAINHAND));
        }

        // Armor stats: only applied when the resolved material is actually a
        // piece of armor. The slot group is derived from the material so the
        // modifier only applies in that armor slot.
        if (ArmorUtil.isArmor(material) && armorBonus != 0) {
            EquipmentSlotGroup slotGroup = ArmorUtil.slotGroup(material);
            double desiredArmor  = ArmorUtil.baseArmor(material)    + armorBonus;
            // Unlike damage and speed, the full armor value is stored with nothing subtracted.
            // Example: base 8 plus bonus 2 gives a +10 modifier.
            meta.addAttributeModifier(Attribute.ARMOR, new AttributeModifier(
                new NamespacedKey(plugin, "cw_armor_" + weapon.getId()),
                desiredArmor,
                AttributeModifier.Operation.ADD_NUMBER,
                slotGroup));
            // Restate the material's base toughness and knockback resistance
            // alongside the custom armor modifier.
            double toughness = ArmorUtil.baseToughness(material);
            // Materials with zero toughness or knockback resistance get no modifier at all.
            if (toughness != 0) {
                meta.addAttributeModifier(Attribute.ARMOR_TOUGHNESS, new AttributeModifier(
                    new NamespacedKey(plugin, "cw_toughness_" + weapon.getId()),
                    toughness,
                    AttributeModifier.Operation.ADD_NUMBER,
                    slotGroup));
            }
            double kbResist = ArmorUtil.baseKnockbackResistance(material);
            if (kbResist != 0) {
                meta.addAttributeModifier(Attribute.KNOCKBACK_RESISTANCE, new AttributeModifier(
                    new NamespacedKey(plugin, "cw_kbresist_" + weapon.getId()),
                    kbResist,
                    AttributeModifier.Operation.ADD_NUMBER,
                    slotGroup));
            }
        }
    }

    // ---- internals --------------------------------------------------------

    private static List<Component> buildLore(Weapon weapon, MiniMessage mm) {
        // No injected block; the lore is just the configured lines plus the ID footer.
        return buildLore(weapon, mm, null);
    }

    /**
     * Builds the lore for a weapon. When {@code extraSection} is non-null and
     * non-empty its lines are rendered in a block between the configured lore
     * and the ID section.
     */
    public static List<Component> buildLore(Weapon weapon, MiniMessage mm,
                                             List<Component> extraSection) {
        List<Component> lore = new ArrayList<>();
        for (String line : weapon.getLore()) {
            lore.add(mm.deserialize(line).decoration(TextDecoration.ITALIC, false));
        }
        // The blank separator appears only when there is configured lore, so empty lore starts
        // straight at the footer.
        if (!weapon.getLore().isEmpty()) lore.add(Component.empty());

        // Injected extra block, kept separate from the configured lore.
        if (extraSection != null && !extraSection.isEmpty()) {
            lore.addAll(extraSection);
            lore.add(Component.empty());
        }

        // The divider and ID lines are always last, after any extra section.
        lore.add(plain(mm, "<dark_gray>--------------------"));
        lore.add(plain(mm, "<dark_gray>ID: " + weapon.getId()));
        return lore;
    }

    /** Builds a single lore line and forces non-italic styling. */
    private static Component plain(MiniMessage mm, String text) {
        return mm.deserialize(text).decoration(TextDecoration.ITALIC, false);
    }

    private static Enchantment resolveEnchantment(String name) {
        // Names without a namespace are treated as minecraft keys, and both forms are lowercased.
        // Example: "Sharpness" resolves to minecraft:sharpness.
        NamespacedKey key = name.contains(":")
            ? NamespacedKey.fromString(name.toLowerCase())
            : NamespacedKey.minecraft(name.toLowerCase());
        // fromString returns null for malformed keys; the caller then skips that enchant.
        if (key == null) return null;
        // Unregistered keys yield null and are skipped by the caller.
        return Registry.ENCHANTMENT.get(key);
    }
}
