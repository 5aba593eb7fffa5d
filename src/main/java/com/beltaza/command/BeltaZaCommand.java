package com.beltaza.command;

import com.beltaza.BeltaZa;
import com.beltaza.gui.MainMenuGUI;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * /beltaza opens the main menu; /beltaza reload reads config.yml, skills.yml and weapons.yml
 * again. The permission check is left to plugin.yml.
 */
public class BeltaZaCommand implements CommandExecutor, TabCompleter {

    private static final List<String> SUB_COMMANDS = List.of("reload");

    private final BeltaZa plugin;
    private final MiniMessage mm = MiniMessage.miniMessage();

    public BeltaZaCommand(BeltaZa plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            // The menus are inventories, so the console can't open them.
            if (!(sender instanceof Player player)) {
                sender.sendMessage(mm.deserialize("<red>Only players can open the BeltaZa menu."));
                return true;
            }
            new MainMenuGUI(plugin, player, 0).open();
            return true;
        }

        if (args[0].equalsIgnoreCase("reload")) {
            plugin.reloadConfig();
            // Same order as on enable. The current items' recipes are unregistered first, so an
            // item removed from weapons.yml loses its recipe; the reloaded items register theirs.
            plugin.getSkillManager().load();
            plugin.getWeaponManager().getAll().forEach(w -> plugin.getRecipeManager().unregister(w.getId()));
            plugin.getWeaponManager().load();
            plugin.getRecipeManager().refreshAll();
            sender.sendMessage(mm.deserialize("<green>BeltaZa reloaded: <white>"
                    + plugin.getWeaponManager().getAll().size() + " items, "
                    + plugin.getSkillManager().getAll().size() + " custom abilities."));
            return true;
        }

        // Returning true keeps Bukkit from also printing the plugin.yml usage.
        sender.sendMessage(mm.deserialize("<yellow>Usage: /" + label + " [reload]"));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> result = new ArrayList<>();
        // Only the first argument has completions.
        if (args.length == 1) {
            for (String sub : SUB_COMMANDS) {
                if (sub.startsWith(args[0].toLowerCase())) result.add(sub);
            }
        }
        return result;
    }
}
