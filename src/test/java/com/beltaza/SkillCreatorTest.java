/*
 * Drives the skill creator menus the way a player would, by clicking items by display name and
 * answering chat prompts, and then checks the CustomSkill they edit. createSkill goes from a new
 * item's editor to the editor of a fresh skill and returns that skill. summaries reads the first
 * lore line from the first slots of the open menu. The three tests cover, in turn, a full edit,
 * assign and delete path, the summary text of every effect type and its settings, and rejected or
 * cancelled input that leaves the old values in place.
 */
package com.beltaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beltaza.gui.SkillEditorGUI;
import com.beltaza.gui.SkillVisualEditorGUI;
import com.beltaza.model.CustomSkill;
import com.beltaza.model.EffectType;
import com.beltaza.model.ParticleShapeType;
import com.beltaza.model.SkillTrigger;
import com.beltaza.model.Weapon;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** Job 13: the Skill Creator. */
class SkillCreatorTest extends PluginTest {

    /** Item editor -> Abilities -> Custom Abilities -> Open Skill Creator -> Create new ability. */
    private CustomSkill createSkill() {
        // Each click below opens the menu in which the next name is looked up, so their order
        // matters.
        createItem();
        click(admin, "Abilities");
        click(admin, "Custom Abilities");
        click(admin, "Open Skill Creator");
        click(admin, "Create new ability");
        assertInstanceOf(SkillEditorGUI.class, gui(admin));
        // The skill registry is expected to hold only the skill just created, so index 0 is that
        // skill; copyOf gives an indexed list of whatever getAll returns.
        return List.copyOf(plugin.getSkillManager().getAll()).get(0);
    }

    /** The summary line of each effect in the open effects list. */
    private List<String> summaries(int count) {
        List<String> lines = new ArrayList<>();
        // Slot i holds effect i, and its first lore line is the summary; count must not exceed the
        // number of effects, because an empty slot has no lore.
        for (int i = 0; i < count; i++) lines.add(lore(menu(admin).getItem(i)).get(0));
        return lines;
    }

    @Test
    void skillIsCreatedEditedAssignedAndDeletedThroughTheMenus() {
        CustomSkill s = createSkill();
        // createItem made the only weapon, so it is the first entry.
        Weapon w = List.copyOf(plugin.getWeaponManager().getAll()).get(0);
        click(admin, "Ability Name");
        chat(admin, "<red>Fireball");
        click(admin, "Mana Cost");
        chat(admin, "10");
        click(admin, "Cooldown");
        chat(admin, "3");
        click(admin, "Description");
        click(admin, "Add line");
        chat(admin, "Burns foes");
        click(admin, "Add line");
        chat(admin, "Typo");
        // Clicking an existing line removes it instead of editing it, so only "Burns foes" is
        // left.
        click(admin, "Line 2");                                // deletes that line
        click(admin, "Back");
        // The name is stored as typed, markup tags included.
        assertEquals("<red>Fireball", s.getDisplayName());
        assertEquals(10, s.getManaCost());
        assertEquals(3, s.getCooldownSeconds());
        assertEquals(List.of("Burns foes"), s.getLoreDescription());

        click(admin, "Triggers");
        // Right Click is on by default, so this click turns it off; the set then holds only the
        // two triggers that were turned on.
        click(admin, "Right Click");                           // on by default: off
        click(admin, "Hit Enemy");
        click(admin, "every X seconds");
        click(admin, "Passive Interval");
        chat(admin, "7");
        assertEquals(Set.of(SkillTrigger.HIT_ENTITY, SkillTrigger.PASSIVE_TICK), s.getTriggers());
        assertEquals(7, s.getPassiveTickIntervalSeconds());
        click(admin, "Back");

        click(admin, "Effects Module");
        click(admin, "Add effect");
        // Choosing an effect type adds the effect and opens its settings right away, so the
        // following clicks edit that new effect.
        click(admin, "Potion Effect");                         // opens the new effect's settings
        click(admin, "Effect Target");                         // TARGET -> SELF
        click(admin, "Potion Type");
        chat(admin, "strength");
        click(admin, "Effect Level");
        chat(admin, "2");
        click(admin, "Duration");
        chat(admin, "8");
        click(admin, "Back to effect list");
        // Level 2 shows as II, and turning the target to SELF shows as "Player (caster)".
        assertEquals(List.of("Potion: STRENGTH II (8s, Player (caster))"), summaries(1));
        click(admin, "Back");

        click(admin, "Sound and Particles");
        click(admin, "Sound");
        chat(admin, "ENTITY_DRAGON_FIREBALL_EXPLODE");          // the prompt's example
        assertEquals("ENTITY_DRAGON_FIREBALL_EXPLODE", s.getSoundName());
        click(admin, "Particle Type");
        // Lower-case input is accepted and resolved to Particle.FLAME, as the check on spawned
        // particles below shows.
        chat(admin, "flame");
        click(admin, "Particle Shape");                        // POINT -> RING
        assertEquals(ParticleShapeType.RING, s.getParticleShape());
        click(admin, "Test Ability");                          // a real activation
        assertTrue(server.getWorld().playedSounds.contains(Sound.ENTITY_DRAGON_FIREBALL_EXPLODE));
        assertTrue(server.getWorld().spawnedParticles.contains(Particle.FLAME));
        // Level 2 is amplifier 1 because amplifiers count from zero, and 8 seconds is 160 ticks at
        // 20 ticks per second.
        assertEquals(1, admin.getPotionEffect(PotionEffectType.STRENGTH).getAmplifier());
        assertEquals(160, admin.getPotionEffect(PotionEffectType.STRENGTH).getDuration());

        // Assign it to the item, then delete it from its editor: it leaves the item too.
        click(admin, "Back");
        // The test backs out to the item menu and reopens the item under its default name "New
        // Item" in order to assign the skill.
        click(admin, "Back to ability list");
        click(admin, "Back to Item Menu");
        click(admin, "New Item");
        click(admin, "Abilities");
        click(admin, "Custom Abilities");
        // Clicking a skill in the item's custom ability list adds the skill's id to the weapon.
        click(admin, "Fireball");
        assertEquals(List.of(s.getId()), w.getCustomSkills());
        click(admin, "Open Skill Creator");
        click(admin, "Fireball");
        // Deleting the skill removes it from the registry and from the weapon's skill list.
        click(admin, "Delete ability");
        assertNull(plugin.getSkillManager().get(s.getId()));
        assertEquals(List.of(), w.getCustomSkills());

        click(admin, "Create new ability");                    // and the list's right click deletes
        click(admin, "Back to ability list");
        // A right click on a list entry deletes that skill without opening its editor.
        click(admin, "New Ability", ClickType.RIGHT);
        assertEquals(List.of(), List.copyOf(plugin.getSkillManager().getAll()));
    }

    @Test
    void effectSummariesFollowTypeAndSettings() {
        createSkill();
        click(admin, "Effects Module");
        // Adds one effect of each type in enum order; the expected list below depends on that
        // order.
        for (EffectType type : EffectType.values()) {
            click(admin, "Add effect");
            click(admin, type.getDisplayName());
            click(admin, "Back to effect list");
        }
        // These are the default settings of each type; for example, Explosion starts with 8 damage
        // and radius 0.
        assertEquals(List.of("Damage: 6 (target)", "Heal: 4 HP (Target (enemy / hit entity))", "Ignite: 5s",
                "Knockback: strength 1.4", "Pull: strength 1.2", "Launch: strength 1", "Teleport: 6 blocks forward",
                "Potion: SPEED I (5s, Target (enemy / hit entity))", "Lightning (6 dmg)",
                "Explosion: 8 dmg within radius 0"), summaries(10));

        // Entries are named "#n Type", numbered from 1.
        click(admin, "#1 Damage");
        click(admin, "AOE Radius");
        // Setting a radius replaces "(target)" with "(radius 2.5)" in the Damage summary.
        chat(admin, "2.5");
        click(admin, "Back to effect list");
        click(admin, "#2 Heal");
        click(admin, "Effect Target");
        click(admin, "Back to effect list");
        click(admin, "#9 Lightning");
        click(admin, "Damage");
        // Lightning with 0 damage is summarised as "(visual)" instead of a damage figure.
        chat(admin, "0");
        click(admin, "Back to effect list");
        click(admin, "#3 Ignite");
        click(admin, "AOE Radius");
        chat(admin, "3");
        click(admin, "Back to effect list");
        assertEquals(List.of("Damage: 6 (radius 2.5)", "Heal: 4 HP (Player (caster))", "Ignite: 5s (radius 3)"),
                summaries(3));
        // summaries(9) reads nine slots, so index 8 is the ninth effect, Lightning.
        assertEquals("Lightning (visual)", summaries(9).get(8));

        // Removing #1 shifts the later effects up and renumbers them, so Heal becomes #1 and 10
        // effects drop to 9.
        click(admin, "#1 Damage", ClickType.RIGHT);            // deleted; the rest move up
        assertEquals("#1 Heal", name(menu(admin).getItem(0)));
        // skill_1 is the id the test expects the first created skill to get.
        assertEquals(9, plugin.getSkillManager().get("skill_1").getEffects().size());
    }

    @Test
    void malformedSkillValuesAreRejectedAndCancelKeepsTheOldOne() {
        CustomSkill s = createSkill();
        click(admin, "Mana Cost");
        // A negative mana cost is refused.
        chat(admin, "-1");
        assertEquals("Invalid value.", lastMessage(admin));
        click(admin, "Cooldown");
        // The cooldown must be a whole number, so 2.5 is refused.
        chat(admin, "2.5");
        assertEquals("Invalid value.", lastMessage(admin));
        click(admin, "Ability Name");
        // Typing "cancel" ends the prompt and leaves the value unchanged.
        chat(admin, "cancel");
        assertEquals("Cancelled.", lastMessage(admin));
        // These are the values a new skill starts with: 0 mana, a 5 second cooldown and the name
        // "<white>New Ability".
        assertEquals(List.of(0, 5, "<white>New Ability"), List.of(s.getManaCost(), s.getCooldownSeconds(), s.getDisplayName()));

        click(admin, "Triggers");
        click(admin, "every X seconds");
        click(admin, "Passive Interval");
        // 0 is refused, so the interval keeps its default of 5 seconds.
        chat(admin, "0");                                      // at least one second
        assertEquals(5, s.getPassiveTickIntervalSeconds());
        click(admin, "Back");

        click(admin, "Sound and Particles");
        click(admin, "Sound");
        chat(admin, "entity_nope");
        // The message repeats the input in upper case, and the player stays in the visual editor
        // afterwards.
        assertEquals("Unknown sound: ENTITY_NOPE", lastMessage(admin));
        assertInstanceOf(SkillVisualEditorGUI.class, gui(admin));
        click(admin, "Particle Type");
        chat(admin, "sparkles");
        assertEquals("Unknown particle: SPARKLES", lastMessage(admin));
        click(admin, "Sound Pitch");
        chat(admin, "0");
        // A pitch of 0 is refused, so the pitch keeps its default of 1.0.
        assertEquals("Invalid value.", lastMessage(admin));
        click(admin, "Sound");
        chat(admin, "ENTITY_PLAYER_LEVELUP");
        click(admin, "Sound");
        // "off" clears the sound set just before; the particle is still null because "sparkles"
        // was refused.
        chat(admin, "off");                                    // clears it again
        assertNull(s.getSoundName());
        assertNull(s.getParticleType());
        assertEquals(1.0, s.getSoundPitch());

        click(admin, "Back");
        click(admin, "Effects Module");
        click(admin, "Add effect");
        click(admin, "Potion Effect");
        click(admin, "Potion Type");
        chat(admin, "foo");
        assertEquals("Unknown potion effect: FOO", lastMessage(admin));
        click(admin, "Effect Level");
        chat(admin, "0");
        assertEquals("Invalid value.", lastMessage(admin));
        assertEquals("Potion: SPEED I (5s, Target (enemy / hit entity))", s.getEffects().get(0).summary());
    }
}
