// Stand-in for the Paper server API (stubs/, named in README.md): not the real server, not part of the plug-in.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.papermc.paper.event.player.AsyncChatEvent;

import net.kyori.adventure.text.Component;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * The server: one world, players, recipes, commands, events and the scheduler. The methods marked
 * host side are what the real server does on its own; tests and the start example drive them.
 * It is kept plain: no physics, no networking, final damage equals damage.
 */
public class Server {
    private final File pluginsFolder;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final World world = new World("world");
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private JavaPlugin plugin;

    private Server(File pluginsFolder) { this.pluginsFolder = pluginsFolder; }

    /** Host side: starts a server whose plug-ins keep their data under the given folder. */
    public static Server start(File pluginsFolder) {
        Server server = new Server(pluginsFolder);
        Bukkit.setServer(server);
        return server;
    }

    /**
     * Host side: loads the plug-in that plugin.yml on the classpath names, declares its commands
     * and enables it.
     */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin() {
        Map<String, Object> description;
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalStateException("No plugin.yml on the classpath");
            description = new Yaml().load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String name = String.valueOf(description.get("name"));
        try {
            plugin = (JavaPlugin) Class.forName(String.valueOf(description.get("main")))
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load the main class of " + name, e);
        }
        plugin.init(name, new File(pluginsFolder, name));
        Object declared = description.get("commands");
        if (declared instanceof Map<?, ?> map) {
            map.forEach((label, settings) -> {
                PluginCommand command = new PluginCommand(String.valueOf(label), plugin);
                if (settings instanceof Map<?, ?> s && s.get("permission") != null) {
                    command.setPermission(String.valueOf(s.get("permission")));
                }
                commands.put(command.getName().toLowerCase(), command);
                if (settings instanceof Map<?, ?> s && s.get("aliases") instanceof List<?> aliases) {
                    for (Object alias : aliases) commands.put(String.valueOf(alias).toLowerCase(), command);
                }
            });
        }
        plugin.setEnabled(true);
        return plugin;
    }

    /** Host side: disables the plug-in and cancels what it left scheduled, as on shutdown. */
    public void disable() {
        if (plugin == null) return;
        plugin.setEnabled(false);
        scheduler.cancelTasks(plugin);
        pluginManager.clearHandlers();
    }

    public PluginManager getPluginManager() { return pluginManager; }

    public BukkitScheduler getScheduler() { return scheduler; }

    public World getWorld() { return world; }

    public ConsoleCommandSender getConsoleSender() { return console; }

    public Collection<Player> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).toList();
    }

    public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase()); }

    public Inventory createInventory(InventoryHolder owner, int size, Component title) {
        if (size < 9 || size > 54 || size % 9 != 0) throw new IllegalArgumentException("Size must be a multiple of 9 between 9 and 54");
        return new Inventory(owner, size, title);
    }

    public boolean addRecipe(Recipe recipe) {
        NamespacedKey key = ((Keyed) recipe).getKey();
        if (recipes.containsKey(key)) throw new IllegalStateException("Duplicate recipe ignored with ID " + key);
        recipes.put(key, recipe);
        return true;
    }

    public boolean removeRecipe(NamespacedKey key) { return recipes.remove(key) != null; }

    public Recipe getRecipe(NamespacedKey key) { return recipes.get(key); }

    // ---- Host side: what players and the world do ------------------------

    /** Advances the given number of ticks. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) scheduler.tick();
    }

    /** A player joins (the same player object again after a quit, inventory kept). */
    public Player join(String name) {
        Player player = players.computeIfAbsent(name, n -> new Player(n, new Location(world, 0.5, 64, 0.5)));
        player.setOnline(true);
        if (!world.getEntities().contains(player)) world.addEntity(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        player.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.setOnline(false);
        world.removeEntity(player);
    }

    /** Runs "/line" for the sender; answers false for an unknown command. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] parts = line.trim().split(" +");
        PluginCommand command = commands.get(parts[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        if (command.getPermission() != null && !sender.hasPermission(command.getPermission())) {
            sender.sendMessage("I'm sorry, but you do not have permission to perform this command.");
            return true;
        }
        return command.getExecutor().onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** The completions for a partly typed "/line" (a trailing space starts a new, empty argument). */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] parts = line.split(" ", -1);
        PluginCommand command = commands.get(parts[0].toLowerCase());
        if (command == null || command.getTabCompleter() == null) return List.of();
        return command.getTabCompleter().onTabComplete(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /**
     * A click on a raw slot of the player's open view. Unless cancelled, a shift click moves the
     * stack to the other inventory and any other click swaps the slot with the cursor.
     */
    public InventoryClickEvent click(Player player, int rawSlot, ClickType type) {
        InventoryView view = player.getOpenInventory();
        InventoryClickEvent event = new InventoryClickEvent(view, rawSlot, type);
        pluginManager.callEvent(event);
        if (event.isCancelled() || player.getOpenInventory() != view) return event;
        ItemStack current = view.getItem(rawSlot);
        if (type.isShiftClick()) {
            if (current == null) return event;
            Inventory other = rawSlot < view.getTopInventory().getSize() ? view.getBottomInventory() : view.getTopInventory();
            Map<Integer, ItemStack> left = other.addItem(current);
            view.setItem(rawSlot, left.isEmpty() ? null : left.get(0));
        } else {
            ItemStack cursor = player.getItemOnCursor();
            view.setItem(rawSlot, cursor.getType().isAir() ? null : cursor);
            player.setItemOnCursor(current);
        }
        return event;
    }

    /** Drags the cursor stack, one item a slot, across raw slots of the open view. */
    public InventoryDragEvent drag(Player player, int... rawSlots) {
        InventoryView view = player.getOpenInventory();
        ItemStack cursor = player.getItemOnCursor();
        Map<Integer, ItemStack> newItems = new LinkedHashMap<>();
        for (int slot : rawSlots) {
            ItemStack one = cursor.clone();
            one.setAmount(1);
            newItems.put(slot, one);
        }
        InventoryDragEvent event = new InventoryDragEvent(view, newItems);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            newItems.forEach(view::setItem);
            cursor.setAmount(cursor.getAmount() - newItems.size());
            player.setItemOnCursor(cursor.getAmount() > 0 ? cursor : null);
        }
        return event;
    }

    /** The player sends a chat line; unless cancelled, every online player sees it. */
    public AsyncChatEvent chat(Player player, String message) {
        AsyncChatEvent event = new AsyncChatEvent(player, Component.text(message));
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            for (Player p : getOnlinePlayers()) p.sendMessage(Component.text("<" + player.getName() + "> ").append(event.message()));
        }
        return event;
    }

    /** A main-hand click; the block is the one clicked, null in the air. */
    public PlayerInteractEvent interact(Player player, Action action, Block block) {
        PlayerInteractEvent event = new PlayerInteractEvent(player, action,
                player.getInventory().getItemInMainHand(), block, EquipmentSlot.HAND);
        pluginManager.callEvent(event);
        return event;
    }

    public PlayerToggleSneakEvent sneak(Player player, boolean sneaking) {
        PlayerToggleSneakEvent event = new PlayerToggleSneakEvent(player, sneaking);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) player.setSneaking(sneaking);
        return event;
    }

    /** The player presses the swap-hands key: the event, then (unless cancelled) the swap. */
    public PlayerSwapHandItemsEvent swapHands(Player player) {
        PlayerSwapHandItemsEvent event = new PlayerSwapHandItemsEvent(player);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            PlayerInventory inventory = player.getInventory();
            ItemStack main = inventory.getItemInMainHand();
            inventory.setItemInMainHand(inventory.getItemInOffHand());
            inventory.setItemInOffHand(main);
        }
        return event;
    }

    /** The player hits the target with the main hand: the damage event, the damage, then wear. */
    public EntityDamageByEntityEvent attack(Player player, LivingEntity target, double damage) {
        EntityDamageByEntityEvent event = damage(target, player, DamageCause.ENTITY_ATTACK, damage);
        if (!event.isCancelled()) wearMainHand(player);
        return event;
    }

    /**
     * The player shoots the bow in the main hand at the target: the shoot event, then the arrow
     * flies to the target and hits it.
     */
    public EntityDamageByEntityEvent shoot(Player player, LivingEntity target, double damage) {
        Projectile arrow = world.addEntity(new Projectile(player.getEyeLocation(), player));
        EntityShootBowEvent shot = new EntityShootBowEvent(player, player.getInventory().getItemInMainHand(), arrow);
        pluginManager.callEvent(shot);
        if (shot.isCancelled()) {
            arrow.remove();
            return null;
        }
        arrow.teleport(target.getLocation());
        EntityDamageByEntityEvent event = damage(target, arrow, DamageCause.PROJECTILE, damage);
        arrow.remove();
        return event;
    }

    /** The damager deals damage to the target: the event, then (unless cancelled) the damage. */
    public EntityDamageByEntityEvent damage(LivingEntity target, Entity damager, DamageCause cause, double damage) {
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, target, cause, damage);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) target.damage(event.getFinalDamage(), damager);
        return event;
    }

    /**
     * Damage without a damaging entity (fire, lava, explosions). A dropped item that takes it is
     * destroyed; a burning cause sets the entity on fire.
     */
    public EntityDamageEvent damage(Entity entity, DamageCause cause, double damage) {
        EntityDamageEvent event = new EntityDamageEvent(entity, cause, damage);
        pluginManager.callEvent(event);
        if (event.isCancelled()) return event;
        if (cause == DamageCause.FIRE || cause == DamageCause.LAVA) {
            org.bukkit.event.entity.EntityCombustEvent combust = new org.bukkit.event.entity.EntityCombustEvent(entity, 8);
            pluginManager.callEvent(combust);
            if (!combust.isCancelled()) entity.setFireTicks(160);
        }
        if (entity instanceof Item) entity.remove();
        else if (entity instanceof LivingEntity living) living.damage(event.getFinalDamage());
        return event;
    }

    /** The player breaks the block with the main hand; unless cancelled it drops and the tool wears. */
    public BlockBreakEvent breakBlock(Player player, Block block) {
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            block.breakNaturally(player.getInventory().getItemInMainHand());
            wearMainHand(player);
        }
        return event;
    }

    /** Vanilla wear of one durability point on the main-hand item, unless the event is cancelled. */
    private void wearMainHand(Player player) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        if (hand.getType().getMaxDurability() <= 0) return;
        PlayerItemDamageEvent event = new PlayerItemDamageEvent(player, hand, 1);
        pluginManager.callEvent(event);
        if (event.isCancelled()) return;
        ItemMeta meta = hand.getItemMeta();
        ((Damageable) meta).setDamage(((Damageable) meta).getDamage() + event.getDamage());
        hand.setItemMeta(meta);
    }

    /**
     * The player puts two items into an anvil: the vanilla merge of the second's enchantments
     * into the first (equal levels go one up, to the maximum), then PrepareAnvilEvent.
     */
    public ItemStack prepareAnvil(Player player, ItemStack first, ItemStack second) {
        Inventory anvil = new Inventory(null, 3, Component.text("Repair & Name"));
        anvil.setItem(0, first);
        anvil.setItem(1, second);
        player.openInventory(anvil);
        ItemStack result = first.clone();
        ItemMeta meta = result.getItemMeta();
        ItemMeta incoming = second.getItemMeta();
        Map<Enchantment, Integer> add = incoming instanceof EnchantmentStorageMeta book
                ? book.getStoredEnchants() : incoming.getEnchants();
        add.forEach((ench, level) -> {
            int existing = meta.getEnchantLevel(ench);
            int merged = existing == level ? Math.min(level + 1, ench.getMaxLevel()) : Math.max(existing, level);
            meta.addEnchant(ench, merged, true);
        });
        result.setItemMeta(meta);
        PrepareAnvilEvent event = new PrepareAnvilEvent(player.getOpenInventory(), result);
        pluginManager.callEvent(event);
        return event.getResult();
    }

    /**
     * Called when an entity's health reaches zero: the death event with its drops; a player keeps
     * the items to keep and is respawned at full health, a mob is removed.
     */
    public void die(LivingEntity entity) {
        if (entity instanceof Player player) {
            List<ItemStack> drops = new ArrayList<>();
            for (ItemStack item : player.getInventory().getContents()) if (item != null) drops.add(item);
            PlayerDeathEvent event = new PlayerDeathEvent(player, drops);
            pluginManager.callEvent(event);
            player.getInventory().clear();
            for (ItemStack kept : event.getItemsToKeep()) player.getInventory().addItem(kept);
            for (ItemStack drop : event.getDrops()) world.dropItemNaturally(player.getLocation(), drop);
            player.setHealth(player.getAttribute(org.bukkit.attribute.Attribute.MAX_HEALTH).getValue());
        } else {
            EntityDeathEvent event = new EntityDeathEvent(entity, new ArrayList<>());
            pluginManager.callEvent(event);
            entity.remove();
            for (ItemStack drop : event.getDrops()) world.dropItemNaturally(entity.getLocation(), drop);
        }
    }
}
