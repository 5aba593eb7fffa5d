package com.beltaza;

import java.io.File;
import java.nio.file.Files;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Start example: does the host's part on the stand-in server (stubs/). Starts it with a data
 * folder, loads and enables the plug-in that plugin.yml names, has one player run /beltaza,
 * prints the menu that the player sees, and disables the plug-in.
 */
public final class StartExample {

    public static void main(String[] args) throws Exception {
        File pluginsFolder = Files.createTempDirectory("beltaza-plugins").toFile();
        Server server = Server.start(pluginsFolder);
        server.loadPlugin();

        Player admin = server.join("Admin");
        admin.setOp(true);
        server.dispatchCommand(admin, "beltaza");

        Inventory menu = admin.getOpenInventory().getTopInventory();
        PlainTextComponentSerializer plain = PlainTextComponentSerializer.plainText();
        System.out.println("Menu: " + plain.serialize(menu.title()));
        for (int slot = 0; slot < menu.getSize(); slot++) {
            ItemStack item = menu.getItem(slot);
            if (item == null || item.getItemMeta().displayName() == null) continue;
            String name = plain.serialize(item.getItemMeta().displayName());
            if (name.isBlank()) continue;
            System.out.println("  slot " + slot + ": " + name + " (" + item.getType() + ")");
            for (Component line : item.getItemMeta().lore()) System.out.println("      " + plain.serialize(line));
        }

        server.disable();
    }
}
