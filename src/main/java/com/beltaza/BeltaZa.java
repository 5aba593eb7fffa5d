package com.beltaza;

import com.beltaza.command.BeltaZaCommand;
import com.beltaza.gui.ChatInputListener;
import com.beltaza.gui.ChatInputManager;
import com.beltaza.gui.GUIListener;
import com.beltaza.listener.AdvancedAbilitiesListener;
import com.beltaza.listener.AnvilLevelListener;
import com.beltaza.listener.DurabilityListener;
import com.beltaza.listener.ItemProtectionListener;
import com.beltaza.listener.SkillTriggerListener;
import com.beltaza.listener.TunnelerListener;
import com.beltaza.listener.WarhornListener;
import com.beltaza.listener.WeaponAbilitiesListener;
import com.beltaza.listener.WeaponLevelListener;
import com.beltaza.manager.CooldownManager;
import com.beltaza.manager.ManaManager;
import com.beltaza.manager.RecipeManager;
import com.beltaza.manager.SkillManager;
import com.beltaza.manager.WeaponLevelManager;
import com.beltaza.manager.WeaponManager;
import com.beltaza.util.ItemKeys;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point. onEnable builds the managers in dependency order and starts the background
 * tasks last; onDisable saves state, then stops those tasks.
 */
public final class BeltaZa extends JavaPlugin {

    /**
     * Set at the start of onEnable, so getInstance() returns null before that point.
     */
    private static BeltaZa instance;

    private WeaponManager weaponManager;
    private SkillManager skillManager;
    private CooldownManager cooldownManager;
    private ManaManager manaManager;
    private ChatInputManager chatInputManager;
    /**
     * Assigned only inside registerListeners(). It stays null until then, so
     * startPassiveTickTask() must be called after that method.
     */
    private SkillTriggerListener skillTriggerListener;
    /**
     * Assigned only inside registerListeners(). It stays null until then, so startHasteTask() must
     * be called after that method.
     */
    private TunnelerListener tunnelerListener;
    private RecipeManager recipeManager;
    private WeaponLevelManager weaponLevelManager;

    @Override
    public void onEnable() {
        // Assigned before any manager is constructed, so code those constructors run can already
        // reach the plugin through getInstance().
        instance = this;

        // Config quickstart
        saveDefaultConfig();

        // Bootstrap namespaced keys before any manager or listener touches items.
        ItemKeys.init(this);

        // Skill catalog is loaded before the weapons.
        skillManager = new SkillManager(this);
        skillManager.load();

        // Weapon level manager is created before WeaponManager.
        weaponLevelManager = new WeaponLevelManager(this);

        weaponManager = new WeaponManager(this);
        // Must finish before refreshAll() below, which rebuilds recipes from the items loaded
        // here.
        weaponManager.load();

        // Restore crafting recipes for every custom item now in memory.
        recipeManager = new RecipeManager(this);
        recipeManager.refreshAll();

        // Intialize custom timing system
        cooldownManager = new CooldownManager();

        // Mana pool
        manaManager = new ManaManager(this);

        // Chat-based input sessions
        chatInputManager = new ChatInputManager();

        // Register commands
        registerCommand();

        // Register events
        registerListeners();

        // Begin natural mana regeneration after bookkeeping is ready.
        manaManager.startRegenTask();

        // Kick off the passive tick task now that all handlers are wired.
        skillTriggerListener.startPassiveTickTask();

        // Start the periodic haste task for the tunneler ability.
        tunnelerListener.startHasteTask();

        // The counts reflect whatever load() put in memory. The message still prints when nothing
        // was loaded.
        getLogger().info("BeltaZa enabled successfully! Loaded "
                + weaponManager.getAll().size() + " items and "
                + skillManager.getAll().size() + " custom abilities.");
    }

    /**
     * Every field is null-checked because onEnable may have stopped partway, leaving the later
     * managers and listeners unassigned.
     */
    @Override
    public void onDisable() {
        // Flush any unsaved state before the JVM tears things down.
        if (weaponManager != null) weaponManager.save();
        // Both saves run before the tasks are stopped.
        if (skillManager != null) skillManager.save();

        // Stop background mana regen.
        if (manaManager != null) manaManager.stop();

        // Stop the passive scheduler.
        if (skillTriggerListener != null) skillTriggerListener.stop();

        // Stop the tunneler haste task.
        if (tunnelerListener != null) tunnelerListener.stopHasteTask();

        getLogger().info("BeltaZa has been disabled.");
    }

    private void registerCommand() {
        // Single executor handles both command and tab completion together.
        BeltaZaCommand executor = new BeltaZaCommand(this);
        PluginCommand command = getCommand("beltaza");

        if (command != null) {
            // BeltaZaCommand serves as both executor and tab completer, so one instance backs
            // both roles.
            command.setExecutor(executor);
            command.setTabCompleter(executor);
        } else {
            // Warn when plugin.yml does not declare the command.
            getLogger().warning("Command 'beltaza' not found in plugin.yml!");
        }
    }

    /**
     * Only the tunneler and skill-trigger listeners are kept in fields, because onEnable starts
     * their tasks and onDisable stops them. The rest are referenced only by the plugin manager.
     */
    private void registerListeners() {
        // Inventory GUI click handler.
        Bukkit.getPluginManager().registerEvents(new GUIListener(this), this);

        // Chat-input interceptor.
        Bukkit.getPluginManager().registerEvents(new ChatInputListener(this), this);

        // Core combat/ability event handlers.
        Bukkit.getPluginManager().registerEvents(new WeaponAbilitiesListener(this), this);

        // Broader gameplay mechanics layered on top of core combat.
        Bukkit.getPluginManager().registerEvents(new AdvancedAbilitiesListener(this), this);

        // Server specific listeners to ensure we can properly modify Durability of
        // items
        Bukkit.getPluginManager().registerEvents(new DurabilityListener(this), this);

        // Tool-use handler for the 3x3 mining ability + haste toggle.
        tunnelerListener = new TunnelerListener(this);
        // Registered with the same instance that is stored in the field, so the haste task and the
        // event handlers share one object.
        Bukkit.getPluginManager().registerEvents(tunnelerListener, this);

        // Handles horn-use logic for the "Warhorn" custom ability.
        Bukkit.getPluginManager().registerEvents(new WarhornListener(this), this);

        // Weapon level handling.
        Bukkit.getPluginManager().registerEvents(new WeaponLevelListener(this), this);

        // Anvil handling for level-locked items.
        Bukkit.getPluginManager().registerEvents(new AnvilLevelListener(this), this);

        // Protection for custom items.
        Bukkit.getPluginManager().registerEvents(new ItemProtectionListener(this), this);

        // Passive + triggered skill dispatcher — listener also hosts the passive scheduler.
        skillTriggerListener = new SkillTriggerListener(this);
        // Registered with the same instance that is stored in the field, so the passive tick task
        // and the event handlers share one object.
        Bukkit.getPluginManager().registerEvents(skillTriggerListener, this);
    }

    public static BeltaZa getInstance() {
        return instance;
    }

    /**
     * Each getter returns null until onEnable reaches its assignment. For example,
     * getCooldownManager() is still null while SkillManager, WeaponManager and RecipeManager are
     * being constructed.
     */
    public WeaponManager getWeaponManager() {
        return weaponManager;
    }

    public SkillManager getSkillManager() {
        return skillManager;
    }

    public CooldownManager getCooldownManager() {
        return cooldownManager;
    }

    public ManaManager getManaManager() {
        return manaManager;
    }

    public ChatInputManager getChatInputManager() {
        return chatInputManager;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public WeaponLevelManager getWeaponLevelManager() {
        return weaponLevelManager;
    }
}
