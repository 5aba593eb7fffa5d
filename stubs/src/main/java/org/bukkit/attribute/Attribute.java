// Stand-in for the Paper server API (stubs/, named in README.md): not the real server, not part of the plug-in.
package org.bukkit.attribute;

/** Entity attributes with their default base values. */
public enum Attribute {
    MAX_HEALTH(20.0), ATTACK_DAMAGE(1.0), ATTACK_SPEED(4.0), ARMOR(0.0), ARMOR_TOUGHNESS(0.0),
    KNOCKBACK_RESISTANCE(0.0), MOVEMENT_SPEED(0.1);

    private final double defaultValue;

    Attribute(double defaultValue) { this.defaultValue = defaultValue; }

    public double getDefaultValue() { return defaultValue; }
}
