// Stand-in for the Paper server API (stubs/, named in README.md): not the real server, not part of the plug-in.
package org.bukkit;

import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;

/** Particle kinds with the type of data each one takes (Void for none). */
public enum Particle {
    ANGRY_VILLAGER, BLOCK(BlockData.class), CLOUD, CRIT, DUST(DustOptions.class),
    DUST_COLOR_TRANSITION(DustTransition.class), ELECTRIC_SPARK, ENCHANT, END_ROD, ENTITY_EFFECT(Color.class),
    EXPLOSION, EXPLOSION_EMITTER, FLAME, HAPPY_VILLAGER, HEART, ITEM(ItemStack.class), LAVA, POOF, PORTAL,
    SCULK_CHARGE(Float.class), SCULK_SOUL, SHRIEK(Integer.class), SMOKE, SOUL_FIRE_FLAME, SWEEP_ATTACK,
    TOTEM_OF_UNDYING, WITCH;

    private final Class<?> dataType;

    Particle() { this(Void.class); }

    Particle(Class<?> dataType) { this.dataType = dataType; }

    public Class<?> getDataType() { return dataType; }

    /** Colour and size of a dust particle. */
    public static class DustOptions {
        private final Color color;
        private final float size;

        public DustOptions(Color color, float size) {
            this.color = color;
            this.size = size;
        }

        public Color getColor() { return color; }

        public float getSize() { return size; }
    }

    /** A dust particle that fades from one colour to another. */
    public static class DustTransition extends DustOptions {
        private final Color toColor;

        public DustTransition(Color fromColor, Color toColor, float size) {
            super(fromColor, size);
            this.toColor = toColor;
        }

        public Color getToColor() { return toColor; }
    }
}
