package com.beltaza.gui;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds the icons and text lines of the admin menus from MiniMessage strings.
 */
public final class GuiItems {

    private static final MiniMessage MM = MiniMessage.miniMessage();

    private GuiItems() {}

    /**
     * One MiniMessage line, with italic switched off because the client renders custom names and
     * lore italic by default. Also used for chat messages.
     */
    public static Component line(String text) {
        return MM.deserialize(text).decoration(TextDecoration.ITALIC, false);
    }

    /** A menu icon whose lore lines are plain MiniMessage strings. */
    public static ItemStack of(Material material, String name, String... loreLines) {
        List<Component> lore = new ArrayList<>();
        for (String l : loreLines) lore.add(line(l));
        return ofRich(material, name, lore);
    }

    /**
     * A menu icon with ready-made lore. The lore is used as given, so callers that pass their own
     * components decide their styling.
     */
    public static ItemStack ofRich(Material material, String name, List<Component> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(line(name));
        meta.lore(lore);
        item.setItemMeta(meta);
        return item;
    }
}
