/*
 * Checks that weapon and skill definitions survive a plug-in disable and a fresh start on the same
 * data folder. One test edits an item only through menu clicks and chat replies. A second sets
 * every setter-reachable property by reflection and compares getter snapshots before and after. A
 * third writes weapons.yml and skills.yml by hand to see which entries load, which fall back and
 * which are dropped. In the reflection test, changeAll gives each property a new value, and state
 * turns an object into nested lists and sorted maps that equals can compare.
 */
package com.beltaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beltaza.model.CustomSkill;
import com.beltaza.model.EffectType;
import com.beltaza.model.MissionType;
import com.beltaza.model.SkillEffect;
import com.beltaza.model.SkillTrigger;
import com.beltaza.model.Weapon;
import com.beltaza.model.WeaponAbility;
import com.beltaza.model.WeaponLevel;
import com.beltaza.model.WeaponMission;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Job 14: every edit survives a disable and enable (weapons.yml, skills.yml). */
class PersistenceTest extends PluginTest {

    @Test
    void menuEditsSurviveDisableAndEnable() {
        // Opens the item editor on a new item; each click below picks an icon by name, so each
        // name must be on the menu open at that moment.
        Weapon w = createItem();
        click(admin, "Abilities");                             // a custom skill, made and assigned
        click(admin, "Custom Abilities");
        click(admin, "Open Skill Creator");
        click(admin, "Create new ability");
        click(admin, "Ability Name");
        chat(admin, "<aqua>Zap");
        click(admin, "Triggers");
        // Sneak is added to the skill's triggers; the reload check expects RIGHT_CLICK and SNEAK,
        // so RIGHT_CLICK is already there.
        click(admin, "Sneak");
        click(admin, "Back");
        click(admin, "Effects Module");
        click(admin, "Add effect");
        // The heal effect gets the amount 4 that the later summary shows.
        click(admin, "Heal");
        click(admin, "Back to effect list");
        click(admin, "Back");
        click(admin, "Back to ability list");
        click(admin, "Back to Item Menu");
        click(admin, "New Item");
        click(admin, "Abilities");
        click(admin, "Custom Abilities");
        // Clicking the skill assigns it to the item, as the reload check of getCustomSkills shows.
        click(admin, "Zap");
        click(admin, "Back to categories");
        click(admin, "Melee Combat");                          // a built-in ability and its setting
        click(admin, "Thunder Strike", ClickType.RIGHT);
        click(admin, "Lightning Damage");
        click(admin, "Back");
        click(admin, "Back");
        click(admin, "Back");
        click(admin, "Item Name");
        chat(admin, "<gold>Stormbringer");
        click(admin, "Enchants");
        click(admin, "Sharpness");
        click(admin, "Hide Enchants");
        click(admin, "Back");
        click(admin, "Destruction Protection");
        click(admin, "Fire and Lava");
        click(admin, "Back");
        click(admin, "Levels and Missions");
        // Level 1 gets a mission of 2 mob kills and Mending at the anvil; level 2 unlocks Eclipse,
        // which shows as locked in the lore because the new item is at level 1.
        click(admin, "Add new Level");
        click(admin, "Add Mission");
        click(admin, "Mob kills");
        chat(admin, "2");
        click(admin, "Anvil Enchants");
        click(admin, "Mending");
        click(admin, "Back");
        click(admin, "Back to Level list");
        click(admin, "Add new Level");
        click(admin, "Abilities");
        click(admin, "Melee Combat");
        click(admin, "Eclipse");
        // Built before the restart so its meta can be compared with a build from the loaded
        // definition.
        ItemStack before = build(w);

        restart();
        Weapon loaded = plugin.getWeaponManager().get(w.getId());
        // skill_1 is the id the first created skill receives.
        CustomSkill zap = plugin.getSkillManager().get("skill_1");
        // Equal meta means name, lore, enchants and the other built parts all match after the
        // reload.
        assertEquals(before.getItemMeta(), build(loaded).getItemMeta());
        assertEquals("Stormbringer", name(build(loaded)));
        assertTrue(lore(build(loaded)).containsAll(List.of("💥 Damage: 7", "★ Sharpness I",
                "Mob kills: [░░░░░░░░░░] 0/2", "✖ Eclipse (Lvl 2)", "✔ Mending (Lvl 1)")));
        assertTrue(loaded.isFireImmune() && loaded.isHideEnchants());
        assertEquals(List.of("skill_1"), loaded.getCustomSkills());
        assertEquals("<aqua>Zap", zap.getDisplayName());
        assertEquals(Set.of(SkillTrigger.RIGHT_CLICK, SkillTrigger.SNEAK), zap.getTriggers());
        assertEquals("Heal: 4 HP (Target (enemy / hit entity))", zap.getEffects().get(0).summary());
        server.dispatchCommand(admin, "beltaza");              // the menus work on what was loaded
        click(admin, "Stormbringer");
        click(admin, "Levels and Missions");
        assertTrue(lore(menu(admin).getItem(slotNamed(admin, "Level 1"))).contains(" • Mob kills: 2"));
    }

    /** Gives every settable property a value other than its current one (or the one Weapon starts with). */
    private static void changeAll(Object o) throws Exception {
        // Public setters only, inherited ones included; setLevels is skipped because the levels
        // are filled by hand in the round-trip test.
        for (Method set : o.getClass().getMethods()) {
            String name = set.getName();
            if (!name.startsWith("set") || set.getParameterCount() != 1 || name.equals("setLevels")) continue;
            Class<?> t = set.getParameterTypes()[0];
            // Each setter needs a public no-argument getter named get or is plus the same suffix,
            // or orElseThrow fails the test.
            Method get = Arrays.stream(o.getClass().getMethods())
                    .filter(m -> m.getParameterCount() == 0 && (m.getName().equals("get" + name.substring(3))
                            || m.getName().equals("is" + name.substring(3)))).findFirst().orElseThrow();
            Object cur = get.invoke(o);
            Object value;
            // Numbers go up, with a null boxed value counted as 0, so a null Double becomes 1.25
            // and a null Integer 3. Booleans flip, and enums step to the next constant, wrapping
            // at the end (ordinal 2 of 3 goes to 0). Strings name the property, and lists, arrays
            // and the two map setters get fixed samples. Any other type fails the test, so a new
            // kind of setter needs a case here.
            if (t == double.class || t == Double.class) value = (cur == null ? 0.0 : (Double) cur) + 1.25;
            else if (t == int.class || t == Integer.class) value = (cur == null ? 0 : (Integer) cur) + 3;
            else if (t == boolean.class) value = !(Boolean) cur;
            else if (t.isEnum()) value = t.getEnumConstants()[(((Enum<?>) cur).ordinal() + 1) % t.getEnumConstants().length];
            else if (t == String.class) value = "test:" + name.substring(3).toLowerCase();
            else if (t == List.class) value = new ArrayList<>(List.of("SPEED:2:7", "GLOWING:1:3"));
            else if (t == String[].class) value = new String[] {"IRON_INGOT", null, null, null, "STICK", null, null, null, null};
            else if (name.equals("setEnchants")) value = Map.of("SHARPNESS", 4);
            else if (name.equals("setLoreTags")) value = Map.of("note", List.of("SPEED:2:7"));
            else throw new AssertionError("no value for " + name);
            set.invoke(o, value);
        }
    }

    /** Everything the getters show, model objects opened up. */
    private static Object state(Object o) throws Exception {
        // Plain values are returned as they are and compared by their own equals.
        if (o == null || o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Enum) return o;
        // Arrays are compared element by element once turned into lists.
        if (o instanceof Object[] a) return state(Arrays.asList(a));
        List<Object> list = new ArrayList<>();
        // Collections become lists in iteration order, so the order in which elements come out is
        // part of the comparison.
        if (o instanceof Collection<?> c) {
            for (Object e : c) list.add(state(e));
            return list;
        }
        Map<String, Object> map = new TreeMap<>();
        // Keys are turned into strings and kept in a TreeMap, so entry order does not affect
        // equality.
        if (o instanceof Map<?, ?> m) {
            for (Map.Entry<?, ?> e : m.entrySet()) map.put(String.valueOf(e.getKey()), state(e.getValue()));
            return map;
        }
        // Any other object becomes a sorted map from getter name to the state of the getter's
        // result, recursing into nested models such as levels, missions and effects; skipping
        // methods declared on Object leaves out getClass.
        for (Method g : o.getClass().getMethods()) {
            if (g.getParameterCount() == 0 && g.getDeclaringClass() != Object.class
                    && (g.getName().startsWith("get") || g.getName().startsWith("is"))) map.put(g.getName(), state(g.invoke(o)));
        }
        return map;
    }

    @Test
    void everyFieldKindRoundTripsThroughWeaponsAndSkillsYml() throws Exception {
        Weapon w = plugin.getWeaponManager().create();
        // changeAll covers the value, list, array and map setters; the sets and nested lists below
        // have no setter and are filled by hand.
        changeAll(w);
        w.getAbilities().addAll(List.of(WeaponAbility.DODGE, WeaponAbility.THUNDER_STRIKE));
        // Two levels, each with every property changed and one mission whose own properties are
        // changed as well.
        for (int i = 0; i < 2; i++) {
            WeaponLevel level = w.addLevel();
            changeAll(level);
            WeaponMission mission = new WeaponMission(MissionType.KILL_MOBS, 2);
            changeAll(mission);
            level.getMissions().add(mission);
            level.getUnlockedAbilities().add(WeaponAbility.ECLIPSE);
            level.getUnlockedCustomSkills().add("skill_1");
            level.getUnlockedAnvilEnchants().add("MENDING");
            level.getAnvilEnchantMaxLevels().put("SHARPNESS", 3);
        }
        CustomSkill s = plugin.getSkillManager().create();
        changeAll(s);
        s.getTriggers().addAll(List.of(SkillTrigger.SNEAK, SkillTrigger.PASSIVE_TICK));
        // Two effect types, each with its properties changed.
        for (EffectType type : List.of(EffectType.POTION_EFFECT, EffectType.DAMAGE)) {
            SkillEffect effect = new SkillEffect(type);
            changeAll(effect);
            s.getEffects().add(effect);
        }
        plugin.getWeaponManager().save();
        plugin.getSkillManager().save();
        Object weaponBefore = state(w);
        Object skillBefore = state(s);
        // A fresh Weapon with the same id must differ, or the round trip would pass without
        // testing any property.
        assertNotEquals(state(new Weapon(w.getId())), weaponBefore);

        restart();
        // Equal snapshots mean every getter, down through levels, missions and effects, returns
        // the same value after the reload.
        assertEquals(weaponBefore, state(plugin.getWeaponManager().get(w.getId())));
        assertEquals(skillBefore, state(plugin.getSkillManager().get(s.getId())));
    }

    @Test
    void handWrittenFilesLoadWhatIsValidAndIdsContinueAfterTheHighest() throws Exception {
        // The plug-in is disabled before the files are replaced, and startServer later loads them
        // on a new server.
        server.disable();
        File data = plugin.getDataFolder();
        // The entries mix valid and invalid values; the assertions below show which are kept.
        Files.writeString(new File(data, "weapons.yml").toPath(), """
                weapons:
                  weapon_7:
                    ability: THUNDER_STRIKE
                    enchants: {sharpness: 3}
                    recipe: [IRON_INGOT, AIR, '']
                    levels:
                      '1':
                        missions:
                          a: {type: KILL_MOBS}
                          b: {type: FLYING, amount: 3}
                        unlocked-abilities: [DODGE, WINGS]
                        unlocked-anvil-enchants: [mending]
                      top: {}
                  blade:
                    abilities: [VAMPIRISM, WINGS]
                    ability: DODGE
                """);
        Files.writeString(new File(data, "skills.yml").toPath(), """
                skills:
                  skill_4:
                    triggers: [WIGGLE]
                    particle: {type: FLAME, shape: STAR}
                    effects:
                      - {type: HEAL, amount: 2}
                      - {type: LASER}
                      - {type: DAMAGE, target: NOWHERE}
                """);
        // startServer is the per-test setup, called again here on the same data folder.
        startServer();

        Weapon w7 = plugin.getWeaponManager().get("weapon_7");
        assertEquals(Set.of(WeaponAbility.THUNDER_STRIKE), w7.getAbilities());   // the single-ability form
        // The lower-case enchant key is stored upper case.
        assertEquals(Map.of("SHARPNESS", 3), w7.getEnchants());
        // AIR and the empty string both load as null, and the recipe is padded to nine slots.
        assertEquals(Arrays.asList("IRON_INGOT", null, null, null, null, null, null, null, null),
                Arrays.asList(w7.getRecipeMaterials()));
        assertEquals(1, w7.getLevels().size());                                     // "top" is no number
        WeaponLevel one = w7.getLevelByNumber(1);
        // The FLYING mission is dropped, and the KILL_MOBS mission with no amount gets 1.
        assertEquals(List.of(MissionType.KILL_MOBS), one.getMissions().stream().map(WeaponMission::getType).toList());
        assertEquals(1.0, one.getMissions().get(0).getRequiredAmount());
        // WINGS is not kept from the unlocked abilities, and lower-case mending is stored upper
        // case.
        assertEquals(Set.of(WeaponAbility.DODGE), one.getUnlockedAbilities());
        assertEquals(Set.of("MENDING"), one.getUnlockedAnvilEnchants());
        // With both keys present, the abilities list is used and the single ability key is
        // ignored; WINGS is dropped here too.
        assertEquals(Set.of(WeaponAbility.VAMPIRISM), plugin.getWeaponManager().get("blade").getAbilities());

        CustomSkill s4 = plugin.getSkillManager().get("skill_4");
        // The unknown trigger WIGGLE leaves RIGHT_CLICK as the only trigger.
        assertEquals(Set.of(SkillTrigger.RIGHT_CLICK), s4.getTriggers());
        // The unknown shape STAR falls back to POINT.
        assertEquals("POINT", s4.getParticleShape().name());
        // Only the heal effect loads: LASER is no effect type, and NOWHERE is no target.
        assertEquals(List.of("Heal: 2 HP (Target (enemy / hit entity))"),
                s4.getEffects().stream().map(SkillEffect::summary).toList());

        // Ids continue after the highest numbers seen, 7 and 4; the id blade has no number and
        // plays no part.
        assertEquals("weapon_8", createItem().getId());
        assertEquals("skill_5", plugin.getSkillManager().create().getId());
        restart();                                              // the legacy key is now written as a list
        assertEquals(Set.of(WeaponAbility.THUNDER_STRIKE), plugin.getWeaponManager().get("weapon_7").getAbilities());
    }
}
