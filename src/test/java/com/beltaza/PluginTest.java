package com.beltaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beltaza.gui.AbstractGUI;
import com.beltaza.model.Weapon;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs each test on a fresh stand-in server with the plug-in enabled the way the server enables
 * it, and an op player named Admin. No event handler may throw.
 */
public abstract class PluginTest {

    @TempDir
    protected File pluginsFolder;
    protected Server server;
    protected BeltaZa plugin;
    protected Player admin;

    @BeforeEach
    void startServer() {
        server = Server.start(pluginsFolder);
        plugin = (BeltaZa) server.loadPlugin();
        admin = server.join("Admin");
        admin.setOp(true);
    }

    @AfterEach
    void stopServer() {
        server.disable();
        assertEquals(List.of(), server.getPluginManager().errors, "event handlers threw");
    }

    /** Disables the plug-in and starts a new server on the same data folder. */
    protected void restart() {
        server.disable();
        startServer();
    }

    protected static String plain(Component component) {
        return component == null ? null : PlainTextComponentSerializer.plainText().serialize(component);
    }

    protected static String name(ItemStack item) { return plain(item.getItemMeta().displayName()); }

    protected static List<String> lore(ItemStack item) {
        List<String> lines = new ArrayList<>();
        List<Component> lore = item.getItemMeta().lore();
        if (lore != null) for (Component line : lore) lines.add(plain(line));
        return lines;
    }

    protected Inventory menu(Player player) { return player.getOpenInventory().getTopInventory(); }

    protected AbstractGUI gui(Player player) { return (AbstractGUI) menu(player).getHolder(); }

    /** The first menu slot whose icon name contains the text. */
    protected int slotNamed(Player player, String text) {
        Inventory inv = menu(player);
        for (int i = 0; i < inv.getSize(); i++) {
            ItemStack item = inv.getItem(i);
            if (item != null && item.getItemMeta().displayName() != null && name(item).contains(text)) return i;
        }
        throw new AssertionError("No icon named '" + text + "' in " + plain(inv.title()));
    }

    protected void click(Player player, String iconName) { click(player, iconName, ClickType.LEFT); }

    protected void click(Player player, String iconName, ClickType type) {
        server.click(player, slotNamed(player, iconName), type);
    }

    /** A chat line, then the tick in which the plug-in handles it. */
    protected void chat(Player player, String text) {
        server.chat(player, text);
        server.tick(1);
    }

    protected String lastMessage(Player player) {
        List<String> messages = player.plainMessages();
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** /beltaza, then "Create new item": the item editor opens on the new item. */
    protected Weapon createItem() {
        server.dispatchCommand(admin, "beltaza");
        click(admin, "Create new item");
        assertTrue(plain(menu(admin).title()).length() > 0);
        List<Weapon> all = new ArrayList<>(plugin.getWeaponManager().getAll());
        return all.get(all.size() - 1);
    }

    /** The item as the plug-in builds it now. */
    protected ItemStack build(Weapon weapon) { return plugin.getWeaponManager().buildItem(weapon); }
}
