/*
 * Holds one effect inside a CustomSkill: its kind, whether it hits the caster or the target, and
 * the numbers that kind uses. The constructor fills in defaults, taking the starting amount from
 * defaultAmountFor(type). summary turns the current values into one line of text, using fmt for
 * numbers and toRoman for potion levels. setType changes the kind without resetting any other
 * field, so the previous kind's values stay until set.
 */
package com.beltaza.model;

/**
 * A single discrete effect within a {@link CustomSkill}.
 * A skill can have multiple SkillEffects.
 */
public class SkillEffect {
    private EffectType type;
    /** Whether the effect applies to the caster or the target. */
    private EffectTargetMode targetMode;
    /**
     * Numeric amount:
     * - DAMAGE/HEAL: health points;
     * - KNOCKBACK/PULL/LAUNCH: strength;
     * - TELEPORT: blocks forward;
     * - LIGHTNING/EXPLOSION: damage;
     * - IGNITE: ignored, see durationSeconds.
     */
    private double amount;
    /** Duration in seconds for IGNITE and POTION_EFFECT. */
    private int durationSeconds;
    /** Effect level for POTION_EFFECT (1 = level I). */
    private int level;
    /** Optional area radius (0 = none). */
    private double radius;
    /** Potion type name for POTION_EFFECT. */
    private String potionType;

    public SkillEffect(EffectType type) {
        this.type = type;
        this.targetMode = EffectTargetMode.TARGET;
        // The starting amount depends on the kind; new SkillEffect(EXPLOSION) starts at 8, while
        // IGNITE and POTION_EFFECT get 0.
        this.amount = defaultAmountFor(type);
        this.durationSeconds = 5;
        this.level = 1;
        // Radius 0 makes summary leave out the radius text for the kinds that print it only when
        // positive.
        this.radius = 0;
        // Every new effect gets this potion name, though only POTION_EFFECT's summary prints it.
        this.potionType = "SPEED";
    }

    /**
     * The default branch covers IGNITE and POTION_EFFECT, whose settings live in durationSeconds,
     * level and potionType instead.
     */
    private static double defaultAmountFor(EffectType type) {
        switch (type) {
            case DAMAGE: return 6;
            case HEAL: return 4;
            case KNOCKBACK: return 1.4;
            case PULL: return 1.2;
            case LAUNCH: return 1.0;
            case TELEPORT: return 6;
            case LIGHTNING: return 6;
            case EXPLOSION: return 8;
            default: return 0;
        }
    }

    public EffectType getType() { return type; }
    /**
     * Keeps amount and every other field, so a DAMAGE effect switched to HEAL keeps amount 6
     * rather than HEAL's default 4.
     */
    public void setType(EffectType type) { this.type = type; }
    public EffectTargetMode getTargetMode() { return targetMode; }
    public void setTargetMode(EffectTargetMode targetMode) { this.targetMode = targetMode; }
    public double getAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }
    public int getDurationSeconds() { return durationSeconds; }
    public void setDurationSeconds(int durationSeconds) { this.durationSeconds = durationSeconds; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public double getRadius() { return radius; }
    public void setRadius(double radius) { this.radius = radius; }
    public String getPotionType() { return potionType; }
    public void setPotionType(String potionType) { this.potionType = potionType; }

    /** Short human-readable description of this effect. */
    public String summary() {
        switch (type) {
            case DAMAGE:
                // With amount 6 and radius 3 this gives "Damage: 6 (radius 3)"; with radius 0 it
                // gives "Damage: 6 (target)".
                return "Damage: " + fmt(amount) + (radius > 0 ? " (radius " + fmt(radius) + ")" : " (target)");
            case HEAL:
                return "Heal: " + fmt(amount) + " HP (" + targetMode.getDisplayName() + ")";
            case KNOCKBACK:
                return "Knockback: strength " + fmt(amount) + (radius > 0 ? " (radius " + fmt(radius) + ")" : "");
            case PULL:
                return "Pull: strength " + fmt(amount) + (radius > 0 ? " (radius " + fmt(radius) + ")" : "");
            case LAUNCH:
                return "Launch: strength " + fmt(amount) + (radius > 0 ? " (radius " + fmt(radius) + ")" : "");
            case TELEPORT:
                return "Teleport: " + fmt(amount) + " blocks forward";
            case LIGHTNING:
                // Amount 0 prints "(visual)" instead of a damage figure; amount 6 with radius 0
                // gives "Lightning (6 dmg)".
                return "Lightning" + (amount > 0 ? " (" + fmt(amount) + " dmg)" : " (visual)") + (radius > 0 ? " radius " + fmt(radius) : "");
            case EXPLOSION:
                // Unlike the other kinds, the radius is printed even when it is 0.
                return "Explosion: " + fmt(amount) + " dmg within radius " + fmt(radius);
            case IGNITE:
                return "Ignite: " + durationSeconds + "s" + (radius > 0 ? " (radius " + fmt(radius) + ")" : "");
            case POTION_EFFECT:
                // potionType SPEED, level 2, 5 seconds and TARGET mode give "Potion: SPEED II (5s,
                // Target (enemy / hit entity))".
                return "Potion: " + potionType + " " + toRoman(level) + " (" + durationSeconds + "s, " + targetMode.getDisplayName() + ")";
            default:
                throw new MatchException(null, null);
        }
    }

    private static String fmt(double d) {
        // Whole numbers print without a decimal point, so 6.0 gives "6"; others round to two
        // places, so 1.456 becomes 145.6, rounds to 146 and prints "1.46".
        if (d == Math.floor(d)) return String.valueOf((long) d);
        return String.valueOf(Math.round(d * 100.0) / 100.0);
    }

    private static String toRoman(int level) {
        String[] romans = new String[]{"0", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};
        // Levels 0 through 10 use the table, where 0 prints as "0"; anything outside, such as 12
        // or -1, prints as plain digits.
        if (level >= 0 && level < romans.length) {
            return romans[level];
        }
        return String.valueOf(level);
    }
}
