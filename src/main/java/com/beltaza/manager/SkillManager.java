/*
 * Loads custom ability definitions from skills.yml in the plugin data folder into an
 * insertion-ordered map keyed by id, rewrites the whole file from that map on save, and runs
 * abilities during play. Activation goes through tryActivate, which checks the caller's cooldown
 * key with the plugin's CooldownManager, takes mana from its ManaManager, starts the cooldown and
 * then calls execute. execute resolves one origin location, plays the configured sound and
 * particle shape there, and applies each effect in list order. create and delete persist
 * immediately, and create relies on load having raised the id counter past existing numbered ids.
 */
package com.beltaza.manager;

import com.beltaza.BeltaZa;
import com.beltaza.model.CustomSkill;
import com.beltaza.model.EffectTargetMode;
import com.beltaza.model.EffectType;
import com.beltaza.model.ParticleShapeType;
import com.beltaza.model.SkillEffect;
import com.beltaza.model.SkillTrigger;
import com.beltaza.util.SoundUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.data.BlockData;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.damage.DamageSource;
import org.bukkit.damage.DamageType;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

/**
 * Zarzadza definicjami wlasnych zdolnosci (plik skills.yml) oraz ich
 * wykonywaniem w czasie gry.
 */
public class SkillManager {

    private final BeltaZa plugin;
    /**
     * Keeps skills in file order, so getAll and save iterate in the same order they were loaded or
     * created.
     */
    private final Map<String, CustomSkill> skills = new LinkedHashMap<>();
    private final File file;
    /**
     * Next number used for generated ids of the form skill_N; load only ever raises it, never
     * lowers it.
     */
    private int idCounter = 1;

    public SkillManager(BeltaZa plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "skills.yml");
    }

    /**
     * Clears the map first so a reload replaces rather than merges. A missing file is created
     * empty; if that fails the error is logged and the map stays empty, and a file without a
     * "skills" section also yields no skills.
     */
    public void load() {
        skills.clear();
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Could not create skills.yml: " + e.getMessage());
                return;
            }
        }

        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection section = config.getConfigurationSection("skills");
        if (section == null) return;

        for (String id : section.getKeys(false)) {
            ConfigurationSection ss = section.getConfigurationSection(id);
            if (ss == null) continue;

            CustomSkill skill = new CustomSkill(id);
            skill.setDisplayName(ss.getString("display-name", "<white>New Ability"));
            skill.setLoreDescription(new ArrayList<>(ss.getStringList("lore")));
            skill.setManaCost(ss.getInt("mana-cost", 0));
            skill.setCooldownSeconds(ss.getInt("cooldown", 5));
            skill.setPassiveTickIntervalSeconds(ss.getInt("passive-tick-interval", 5));

            // The trigger list is emptied before filling so only names from the file remain;
            // unknown names are skipped silently, and if none is valid the skill falls back to
            // RIGHT_CLICK alone.
            skill.getTriggers().clear();
            for (String t : ss.getStringList("triggers")) {
                try { skill.getTriggers().add(SkillTrigger.valueOf(t)); }
                catch (IllegalArgumentException ignored) {}
            }
            if (skill.getTriggers().isEmpty()) {
                skill.getTriggers().add(SkillTrigger.RIGHT_CLICK);
            }

            // An absent sound.name becomes null, and save writes the sound block only when the
            // name is non-null, so a skill without sound stays without one across a save and load.
            skill.setSoundName(ss.contains("sound.name") ? ss.getString("sound.name") : null);
            skill.setSoundVolume(ss.getDouble("sound.volume", 1.0));
            skill.setSoundPitch(ss.getDouble("sound.pitch", 1.0));

            skill.setParticleType(ss.contains("particle.type") ? ss.getString("particle.type") : null);
            skill.setParticleCount(ss.getInt("particle.count", 20));
            skill.setParticleSize(ss.getDouble("particle.size", 1.0));
            // An unknown shape name falls back to POINT instead of dropping the skill.
            try {
                skill.setParticleShape(ParticleShapeType.valueOf(ss.getString("particle.shape", "POINT")));
            } catch (IllegalArgumentException e) {
                skill.setParticleShape(ParticleShapeType.POINT);
            }

            List<Map<?, ?>> effectMaps = ss.getMapList("effects");
            for (Map<?, ?> em : effectMaps) {
                try {
                    EffectType type = EffectType.valueOf(String.valueOf(em.get("type")));
                    SkillEffect effect = new SkillEffect(type);
                    if (em.get("target") != null) effect.setTargetMode(EffectTargetMode.valueOf(String.valueOf(em.get("target"))));
                    if (em.get("amount") != null) effect.setAmount(toDouble(em.get("amount")));
                    if (em.get("duration") != null) effect.setDurationSeconds(toInt(em.get("duration")));
                    if (em.get("level") != null) effect.setLevel(toInt(em.get("level")));
                    if (em.get("radius") != null) effect.setRadius(toDouble(em.get("radius")));
                    if (em.get("potion") != null) effect.setPotionType(String.valueOf(em.get("potion")));
                    skill.getEffects().add(effect);
                } catch (IllegalArgumentException ignored) {}
            }

            skills.put(id, skill);
            // Example: ids skill_3 and skill_7 leave the counter at 8 if it started lower, so
            // create next yields skill_8; an id like skill_abc fails to parse and is ignored.
            if (id.startsWith("skill_")) {
                try {
                    int n = Integer.parseInt(id.substring("skill_".length()));
                    if (n >= idCounter) idCounter = n + 1;
                } catch (NumberFormatException ignored) {}
            }
        }
    }

    /**
     * Builds a fresh configuration from the map alone, so skills removed from the map disappear
     * from the file when it is overwritten.
     */
    public void save() {
        YamlConfiguration config = new YamlConfiguration();
        for (CustomSkill skill : skills.values()) {
            String path = "skills." + skill.getId() + ".";
            config.set(path + "display-name", skill.getDisplayName());
            config.set(path + "lore", skill.getLoreDescription());
            config.set(path + "mana-cost", skill.getManaCost());
            config.set(path + "cooldown", skill.getCooldownSeconds());
            config.set(path + "passive-tick-interval", skill.getPassiveTickIntervalSeconds());

            List<String> triggerNames = new ArrayList<>();
            for (SkillTrigger t : skill.getTriggers()) triggerNames.add(t.name());
            config.set(path + "triggers", triggerNames);

            // Volume and pitch are written only together with a sound name, and the particle
            // fields only with a particle type.
            if (skill.getSoundName() != null) {
                config.set(path + "sound.name", skill.getSoundName());
                config.set(path + "sound.volume", skill.getSoundVolume());
                config.set(path + "sound.pitch", skill.getSoundPitch());
            }
            if (skill.getParticleType() != null) {
                config.set(path + "particle.type", skill.getParticleType());
                config.set(path + "particle.count", skill.getParticleCount());
                config.set(path + "particle.size", skill.getParticleSize());
                config.set(path + "particle.shape", skill.getParticleShape().name());
            }

            // Every effect is written with all its fields, whatever its type, so load reads back
            // the same values.
            List<Map<String, Object>> effectMaps = new ArrayList<>();
            for (SkillEffect e : skill.getEffects()) {
                Map<String, Object> em = new LinkedHashMap<>();
                em.put("type", e.getType().name());
                em.put("target", e.getTargetMode().name());
                em.put("amount", e.getAmount());
                em.put("duration", e.getDurationSeconds());
                em.put("level", e.getLevel());
                em.put("radius", e.getRadius());
                em.put("potion", e.getPotionType());
                effectMaps.add(em);
            }
            config.set(path + "effects", effectMaps);
        }

        try {
            config.save(file);
        } catch (IOException e) {
            plugin.getLogger().severe("Nie udalo sie zapisac skills.yml: " + e.getMessage());
        }
    }

    /**
     * Numbers convert directly; anything else is parsed from its string form, and unparseable text
     * gives 0, e.g. "2.5" becomes 2.5 and "abc" becomes 0.
     */
    private double toDouble(Object o) {
        if (o instanceof Number n) return n.doubleValue();
        try { return Double.parseDouble(String.valueOf(o)); } catch (NumberFormatException e) { return 0; }
    }

    /**
     * Number values are truncated by intValue, so 2.9 becomes 2; unparseable text gives 0.
     */
    private int toInt(Object o) {
        if (o instanceof Number n) return n.intValue();
        try { return Integer.parseInt(String.valueOf(o)); } catch (NumberFormatException e) { return 0; }
    }

    public CustomSkill create() {
        // The counter is read and then incremented, e.g. a counter of 8 yields skill_8 and leaves
        // 9 for the next call.
        String id = "skill_" + idCounter++;
        CustomSkill skill = new CustomSkill(id);
        skills.put(id, skill);
        save();
        return skill;
    }

    /**
     * Rewrites the file even when the id was not present.
     */
    public void delete(String id) {
        skills.remove(id);
        save();
    }

    public CustomSkill get(String id) { return skills.get(id); }

    /**
     * Returns the map's live values view, so later create and delete calls are visible through it.
     */
    public Collection<CustomSkill> getAll() { return skills.values(); }

    /**
     * Sprawdza cooldown zdolnosci dla gracza, zuzywa manę,
     * ustawia cooldown i natychmiast wykonuje efekty.
     *
     * @param cooldownKey klucz cooldownu
     * @return true jesli zdolnosc zostala wykonana
     */
    public boolean tryActivate(Player caster, CustomSkill skill, String cooldownKey, LivingEntity targetEntity) {
        // Cooldown is checked before mana so a blocked cast costs nothing, and mana is taken
        // before the cooldown is set so a failed mana payment does not start a cooldown. A mana
        // cost of zero or less skips the ManaManager entirely. The caller supplies the cooldown
        // key, so one skill can be tracked under separate keys.
        CooldownManager cooldownManager = plugin.getCooldownManager();
        if (cooldownManager.isOnCooldown(caster, cooldownKey)) {
            long remaining = cooldownManager.getRemainingSeconds(caster, cooldownKey);
            caster.sendActionBar(MiniMessage.miniMessage().deserialize(
                    "<red>" + plainName(skill) + " is on cooldown! Remaining: <yellow>" + remaining + "s"));
            return false;
        }
        if (skill.getManaCost() > 0 && !plugin.getManaManager().consume(caster, skill.getManaCost())) {
            caster.sendActionBar(MiniMessage.miniMessage().deserialize(
                    "<red>Not enough mana to use: <yellow>" + plainName(skill)));
            return false;
        }
        cooldownManager.setCooldown(caster, cooldownKey, skill.getCooldownSeconds());
        execute(caster, skill, targetEntity);
        return true;
    }

    /**
     * Strips MiniMessage formatting from the display name so it can be embedded as plain text
     * inside the action bar message's own color tags.
     */
    private String plainName(CustomSkill skill) {
        return PlainTextComponentSerializer.plainText()
                .serialize(MiniMessage.miniMessage().deserialize(skill.getDisplayName()));
    }

    /**
     * Wykonuje efekty i wizualizacje zdolnosci natychmiast (bez sprawdzania mana/cooldown).
     */
    public void execute(Player caster, CustomSkill skill, LivingEntity targetEntity) {
        // The origin is resolved once and shared by the visuals and every effect, so all of them
        // act on the same point.
        Location targetLoc = resolveOriginLocation(caster, targetEntity);
        playVisuals(skill, caster, targetLoc);
        // Each effect is wrapped separately so one throwing effect is logged and the remaining
        // effects still run.
        for (SkillEffect effect : skill.getEffects()) {
            try {
                applyEffect(caster, effect, targetEntity, targetLoc);
            } catch (Exception ex) {
                plugin.getLogger().warning("Error while executing effect "
                        + effect.getType() + " of ability " + skill.getId() + ": " + ex.getMessage());
            }
        }
    }

    /** Miejsce "dzialania" zdolnosci - cel celowania, a gdy go nie ma, trafiony entity/blok lub punkt przed graczem. */
    private Location resolveOriginLocation(Player caster, LivingEntity targetEntity) {
        // Priority order is the given target, then the first living entity other than the caster
        // within 20 blocks along the view, then the first block hit within 20 blocks. With neither
        // hit, the result is 6 blocks ahead of the eyes, e.g. looking straight north from eye
        // height 65 gives a point 6 blocks north at height 65.
        if (targetEntity != null) return targetEntity.getLocation();

        RayTraceResult er = caster.getWorld().rayTraceEntities(caster.getEyeLocation(), caster.getEyeLocation().getDirection(), 20,
                e -> e instanceof LivingEntity && !e.equals(caster));
        if (er != null && er.getHitEntity() != null) return er.getHitEntity().getLocation();

        RayTraceResult br = caster.getWorld().rayTraceBlocks(caster.getEyeLocation(), caster.getEyeLocation().getDirection(), 20);
        if (br != null && br.getHitPosition() != null) return br.getHitPosition().toLocation(caster.getWorld());

        return caster.getEyeLocation().add(caster.getEyeLocation().getDirection().multiply(6));
    }

    /**
     * For most effect types a radius above zero means every living entity near the origin except
     * the caster, while zero means the single target, which may be null. Target mode is consulted
     * only by HEAL, IGNITE and POTION_EFFECT.
     */
    private void applyEffect(Player caster, SkillEffect effect, LivingEntity targetEntity, Location origin) {
        switch (effect.getType()) {
            case DAMAGE -> {
                if (effect.getRadius() > 0) {
                    for (LivingEntity living : nearby(origin, effect.getRadius(), caster)) {
                        dealDamage(living, effect.getAmount(), caster);
                    }
                } else if (targetEntity != null) {
                    dealDamage(targetEntity, effect.getAmount(), caster);
                }
            }
            case HEAL -> {
                if (effect.getTargetMode() == EffectTargetMode.SELF) {
                    heal(caster, effect.getAmount());
                } else if (targetEntity != null) {
                    heal(targetEntity, effect.getAmount());
                }
            }
            case IGNITE -> {
                // Seconds become ticks at 20 per second with at least one second, so a duration of
                // 0 gives 20 ticks and 3 gives 60.
                int ticks = Math.max(1, effect.getDurationSeconds()) * 20;
                if (effect.getRadius() > 0) {
                    for (LivingEntity living : nearby(origin, effect.getRadius(), caster)) living.setFireTicks(ticks);
                } else {
                    LivingEntity t = effect.getTargetMode() == EffectTargetMode.SELF ? caster : targetEntity;
                    if (t != null) t.setFireTicks(ticks);
                }
            }
            case KNOCKBACK -> {
                Location center = caster.getLocation();
                Collection<LivingEntity> targets = effect.getRadius() > 0
                        ? nearby(origin, effect.getRadius(), caster)
                        : (targetEntity != null ? List.of(targetEntity) : List.of());
                for (LivingEntity living : targets) {
                    // The push points away from the caster's position, not from the origin.
                    // Example: a target 4 blocks east with amount 2 normalizes to (1,0,0), gets Y
                    // 0.35 and scales to (2,0.7,0), which is added to its current velocity. A
                    // target standing exactly on the caster is pushed along +X.
                    Vector push = living.getLocation().toVector().subtract(center.toVector());
                    if (push.lengthSquared() < 0.001) push = new Vector(1, 0, 0);
                    push.normalize().setY(0.35).multiply(effect.getAmount());
                    living.setVelocity(living.getVelocity().add(push));
                }
            }
            case PULL -> {
                Location center = caster.getLocation();
                Collection<LivingEntity> targets = effect.getRadius() > 0
                        ? nearby(origin, effect.getRadius(), caster)
                        : (targetEntity != null ? List.of(targetEntity) : List.of());
                for (LivingEntity living : targets) {
                    // Points from the target toward the caster and replaces the velocity rather
                    // than adding to it; a target on the caster's position is skipped. The
                    // vertical part after scaling is at least 0.15, so a target at the same height
                    // is lifted slightly.
                    Vector pull = center.toVector().subtract(living.getLocation().toVector());
                    if (pull.lengthSquared() < 0.001) continue;
                    pull.normalize().multiply(effect.getAmount()).setY(Math.max(0.15, pull.getY() * 0.2));
                    living.setVelocity(pull);
                }
            }
            case LAUNCH -> {
                // Without radius or target the caster itself is launched. Horizontal velocity is
                // kept and vertical velocity is set to the amount.
                Collection<LivingEntity> targets = effect.getRadius() > 0
                        ? nearby(origin, effect.getRadius(), caster)
                        : (targetEntity != null ? List.of(targetEntity) : List.of(caster));
                for (LivingEntity living : targets) {
                    Vector v = living.getVelocity();
                    living.setVelocity(new Vector(v.getX(), effect.getAmount(), v.getZ()));
                }
            }
            case TELEPORT -> {
                // Moves the caster amount blocks along the full look direction, including pitch,
                // ignoring radius and target; the Y is held at least one block above the world's
                // minimum height.
                Vector dir = caster.getLocation().getDirection().normalize();
                Location dest = caster.getLocation().add(dir.multiply(effect.getAmount()));
                dest.setY(Math.max(dest.getY(), caster.getWorld().getMinHeight() + 1));
                caster.teleport(dest);
            }
            case POTION_EFFECT -> {
                // An unknown potion name yields null and the effect does nothing. Level 1 maps to
                // amplifier 0, and level 0 or below also gives 0.
                PotionEffectType pet = PotionEffectType.getByName(effect.getPotionType());
                if (pet == null) return;
                int ticks = Math.max(1, effect.getDurationSeconds()) * 20;
                int amplifier = Math.max(0, effect.getLevel() - 1);
                if (effect.getRadius() > 0) {
                    for (LivingEntity living : nearby(origin, effect.getRadius(), caster)) {
                        living.addPotionEffect(new PotionEffect(pet, ticks, amplifier));
                    }
                } else {
                    LivingEntity t = effect.getTargetMode() == EffectTargetMode.SELF ? caster : targetEntity;
                    if (t != null) t.addPotionEffect(new PotionEffect(pet, ticks, amplifier));
                }
            }
            case LIGHTNING -> {
                World world = origin.getWorld();
                if (world == null) return;
                // The strike is visual only; damage is applied separately, and only when the
                // amount is positive, to entities within the larger of the radius and 3 blocks.
                world.strikeLightningEffect(origin);
                if (effect.getAmount() > 0) {
                    double r = Math.max(effect.getRadius(), 3);
                    for (LivingEntity living : nearby(origin, r, caster)) dealDamage(living, effect.getAmount(), caster);
                }
            }
            case EXPLOSION -> {
                World world = origin.getWorld();
                if (world == null) return;
                // Only particles, sound and damage are produced here, with the radius raised to at
                // least 1 block.
                world.spawnParticle(Particle.EXPLOSION, origin, 1);
                world.playSound(origin, Sound.ENTITY_GENERIC_EXPLODE, 2.0f, 1.0f);
                double r = Math.max(effect.getRadius(), 1);
                for (LivingEntity living : nearby(origin, r, caster)) dealDamage(living, effect.getAmount(), caster);
            }
        }
    }

    private Collection<LivingEntity> nearby(Location center, double radius, Player exclude) {
        World world = center.getWorld();
        if (world == null) return List.of();
        List<LivingEntity> result = new ArrayList<>();
        // getNearbyEntities takes half-extents, so the search is a box rather than a sphere, e.g.
        // radius 3 covers a 6x6x6 box centered on the point.
        for (Entity e : world.getNearbyEntities(center, radius, radius, radius)) {
            if (e instanceof LivingEntity living && !living.equals(exclude)) result.add(living);
        }
        return result;
    }

    private void dealDamage(LivingEntity target, double amount, Player source) {
        // Magic damage with the caster as causing entity, so the hit is attributed to the player.
        DamageSource src = DamageSource.builder(DamageType.MAGIC)
                .withCausingEntity(source)
                .build();
        target.damage(amount, src);
    }

    private void heal(LivingEntity entity, double amount) {
        AttributeInstance maxHpAttr = entity.getAttribute(Attribute.MAX_HEALTH);
        double maxHp = maxHpAttr != null ? maxHpAttr.getValue() : 20.0;
        // Healing is capped at the max health attribute, or 20 when the entity has none; e.g.
        // health 15, max 20 and amount 10 gives 20.
        entity.setHealth(Math.min(maxHp, entity.getHealth() + amount));
    }

    private void playVisuals(CustomSkill skill, Player caster, Location origin) {
        World world = origin.getWorld();
        if (world == null) return;
        // A sound name that SoundUtil cannot resolve is skipped without a warning, unlike an
        // unknown particle.
        if (skill.getSoundName() != null && !skill.getSoundName().isBlank()) {
            Sound sound = SoundUtil.resolve(skill.getSoundName());
            if (sound != null) {
                world.playSound(origin, sound, (float) skill.getSoundVolume(), (float) skill.getSoundPitch());
            }
        }
        if (skill.getParticleType() != null && !skill.getParticleType().isBlank()) {
            Particle particle;
            try {
                particle = Particle.valueOf(skill.getParticleType());
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Unknown particle '" + skill.getParticleType()
                        + "' in ability " + skill.getId() + " - skipping the visual effect.");
                // Returning here skips only the particles; the sound has already played.
                return;
            }
            try {
                spawnParticleShape(world, particle, skill, caster, origin);
            } catch (Exception e) {
                plugin.getLogger().warning("Failed to display particle " + particle
                        + " in ability " + skill.getId() + ": " + e.getMessage());
            }
        }
    }

    /**
     * Buduje wlasciwy obiekt danych wymagany przez daną cząstkę (nieobslugiwane
     * wymagania zwracaja sentinel UNSUPPORTED_PARTICLE_DATA).
     */
    private Object buildParticleData(Particle particle, double size) {
        // Void.class marks particles that take no data; returning null makes spawnWithData use the
        // overload without a data argument. Dust sizes are raised to at least 0.5.
        Class<?> dataType = particle.getDataType();
        if (dataType == Void.class) return null;
        if (dataType == Particle.DustOptions.class) {
            return new Particle.DustOptions(Color.fromRGB(255, 90, 90), (float) Math.max(0.5, size));
        }
        if (dataType == Particle.DustTransition.class) {
            return new Particle.DustTransition(Color.fromRGB(255, 90, 90), Color.fromRGB(90, 90, 255),
                    (float) Math.max(0.5, size));
        }
        if (dataType == BlockData.class) {
            return Material.STONE.createBlockData();
        }
        if (dataType == ItemStack.class) {
            return new ItemStack(Material.PAPER);
        }
        // Najczestsze typy ogolne - domyslne wartosci wystarczajace do wizualizacji.
        if (dataType == Float.class) return 1.0f;
        if (dataType == Integer.class) return 0;
        if (dataType == Color.class) return Color.fromRGB(255, 90, 90);
        // Nieobslugiwany typ danych - sygnalizujemy pominiecie czastki, zamiast zgadywac.
        return UNSUPPORTED_PARTICLE_DATA;
    }

    /**
     * Compared by identity, so it cannot be confused with any real data object or with null.
     */
    private static final Object UNSUPPORTED_PARTICLE_DATA = new Object();

    private void spawnWithData(World world, Particle particle, Location location,
                               int count, double offsetX, double offsetY, double offsetZ, double extra, Object data) {
        // Czastki bez danych i z danymi wymagaja roznych przeciazen spawnParticle.
        if (data == null) {
            world.spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, extra);
        } else {
            world.spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, extra, data);
        }
    }

    private void spawnParticleShape(World world, Particle particle, CustomSkill skill, Player caster, Location origin) {
        // Count is at least 1 and size at least 0.1, so zero or negative settings still show
        // something.
        int count = Math.max(1, skill.getParticleCount());
        double size = Math.max(0.1, skill.getParticleSize());
        Object data = buildParticleData(particle, size);
        if (data == UNSUPPORTED_PARTICLE_DATA) {
            plugin.getLogger().warning("Particle " + particle + " in ability " + skill.getId()
                    + " requires data the plugin does not yet support - skipping.");
            return;
        }
        switch (skill.getParticleShape()) {
            // A single burst at the origin, spread by 0.3 times the size on each axis.
            case POINT -> spawnWithData(world, particle, origin,
                    count, size * 0.3, size * 0.3, size * 0.3, 0.02, data);
            case RING -> {
                for (int i = 0; i < count; i++) {
                    // Points are evenly spaced on a circle of radius size, 0.1 above the origin;
                    // count 4 and size 2 place one point 2 blocks out at each of 0, 90, 180 and
                    // 270 degrees.
                    double angle = (Math.PI * 2) * i / count;
                    Location p = origin.clone().add(size * Math.cos(angle), 0.1, size * Math.sin(angle));
                    spawnWithData(world, particle, p, 1, 0, 0, 0, 0, data);
                }
            }
            case LINE -> {
                Vector dir = caster.getLocation().getDirection().normalize();
                for (int i = 0; i < count; i++) {
                    // The line starts at the caster's eyes, not at the origin, and spans size
                    // blocks; count 5 and size 4 give distances 0, 1, 2, 3 and 4. With count 1 the
                    // divisor stays 1 and the single point sits at the eyes.
                    double dist = size * i / Math.max(1, count - 1);
                    Location p = caster.getEyeLocation().clone().add(dir.clone().multiply(dist));
                    spawnWithData(world, particle, p, 1, 0.05, 0.05, 0.05, 0, data);
                }
            }
        }
    }

}
