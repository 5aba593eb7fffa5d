// Stand-in for the Paper server API (stubs/, named in README.md): not the real server, not part of the plug-in.
package org.bukkit;

import java.util.Locale;

import org.bukkit.block.data.BlockData;

/**
 * Item and block types: the ones the plug-in and its tests name, with their vanilla maximum
 * durability (0 when the item does not wear) and, for blocks, their blast resistance.
 */
public enum Material {
    AIR(0, 0f),
    ANVIL(0, 1200f),
    ARROW(0),
    BARRIER(0, 3600000.8f),
    BEACON(0, 3f),
    BEDROCK(0, 3600000f),
    BLACK_DYE(0),
    BLAZE_POWDER(0),
    BOOK(0),
    BOW(384),
    CAVE_AIR(0, 0f),
    CHAINMAIL_BOOTS(195),
    CHAINMAIL_CHESTPLATE(240),
    CHAINMAIL_HELMET(165),
    CHAINMAIL_LEGGINGS(225),
    CHEST(0, 2.5f),
    CLOCK(0),
    COBBLESTONE(0, 6f),
    COMPARATOR(0),
    COMPASS(0),
    CRAFTING_TABLE(0, 2.5f),
    CROSSBOW(465),
    DIAMOND(0),
    DIAMOND_AXE(1561),
    DIAMOND_BOOTS(429),
    DIAMOND_CHESTPLATE(528),
    DIAMOND_HELMET(363),
    DIAMOND_HOE(1561),
    DIAMOND_LEGGINGS(495),
    DIAMOND_PICKAXE(1561),
    DIAMOND_SHOVEL(1561),
    DIAMOND_SWORD(1561),
    DIRT(0, 0.5f),
    EMERALD(0),
    EMERALD_BLOCK(0, 6f),
    ENCHANTED_BOOK(0),
    ENDER_EYE(0),
    ENDER_PEARL(0),
    EXPERIENCE_BOTTLE(0),
    FEATHER(0),
    FIREWORK_STAR(0),
    FIRE_CHARGE(0),
    FISHING_ROD(64),
    FLINT_AND_STEEL(64),
    GLOWSTONE_DUST(0),
    GOAT_HORN(0),
    GOLDEN_APPLE(0),
    GOLDEN_AXE(32),
    GOLDEN_BOOTS(91),
    GOLDEN_CHESTPLATE(112),
    GOLDEN_HELMET(77),
    GOLDEN_HOE(32),
    GOLDEN_LEGGINGS(105),
    GOLDEN_PICKAXE(32),
    GOLDEN_SHOVEL(32),
    GOLDEN_SWORD(32),
    GOLD_INGOT(0),
    GRASS_BLOCK(0, 0.6f),
    GRAY_DYE(0),
    GRAY_STAINED_GLASS_PANE(0),
    INK_SAC(0),
    IRON_AXE(250),
    IRON_BOOTS(195),
    IRON_CHESTPLATE(240),
    IRON_HELMET(165),
    IRON_HOE(250),
    IRON_INGOT(0),
    IRON_LEGGINGS(225),
    IRON_PICKAXE(250),
    IRON_SHOVEL(250),
    IRON_SWORD(250),
    JUKEBOX(0, 6f),
    LEATHER_BOOTS(65),
    LEATHER_CHESTPLATE(80),
    LEATHER_HELMET(55),
    LEATHER_LEGGINGS(75),
    LIME_DYE(0),
    MACE(500),
    MAP(0),
    NAME_TAG(0),
    NETHERITE_AXE(2031),
    NETHERITE_BOOTS(481),
    NETHERITE_CHESTPLATE(592),
    NETHERITE_HELMET(407),
    NETHERITE_HOE(2031),
    NETHERITE_LEGGINGS(555),
    NETHERITE_PICKAXE(2031),
    NETHERITE_SHOVEL(2031),
    NETHERITE_SWORD(2031),
    NETHER_STAR(0),
    NOTE_BLOCK(0, 0.8f),
    OAK_PLANKS(0, 3f),
    OBSIDIAN(0, 1200f),
    PAPER(0),
    PISTON(0, 1.5f),
    PLAYER_HEAD(0, 1f),
    POTION(0),
    RABBIT_FOOT(0),
    REDSTONE(0),
    RED_STAINED_GLASS(0, 0.3f),
    REPEATER(0),
    SHIELD(336),
    SLIME_BALL(0),
    SNOWBALL(0),
    SPECTRAL_ARROW(0),
    STICK(0),
    STONE(0, 6f),
    STONE_AXE(131),
    STONE_HOE(131),
    STONE_PICKAXE(131),
    STONE_SHOVEL(131),
    STONE_SWORD(131),
    SUGAR(0),
    TARGET(0, 0.5f),
    TNT(0, 0f),
    TOTEM_OF_UNDYING(0),
    TRIDENT(250),
    TURTLE_HELMET(275),
    VOID_AIR(0, 0f),
    WOODEN_AXE(59),
    WOODEN_HOE(59),
    WOODEN_PICKAXE(59),
    WOODEN_SHOVEL(59),
    WOODEN_SWORD(59),
    WRITABLE_BOOK(0),
    ZOMBIE_HEAD(0, 1f);

    private final short maxDurability;
    private final float blastResistance;

    Material(int maxDurability) {
        this.maxDurability = (short) maxDurability;
        this.blastResistance = 0f;
    }

    Material(int maxDurability, float blastResistance) {
        this.maxDurability = (short) maxDurability;
        this.blastResistance = blastResistance;
    }

    /** Accepts "stone", "STONE", "minecraft:stone" or "Diamond Sword"; null when unknown. */
    public static Material matchMaterial(String name) {
        // A null name gives null in this stub, unlike Bukkit, which rejects it with
        // IllegalArgumentException.
        if (name == null) return null;
        String filtered = name.trim().toUpperCase(Locale.ROOT);
        if (filtered.startsWith("MINECRAFT:")) filtered = filtered.substring("MINECRAFT:".length());
        // Bukkit also strips every non-word character after turning spaces into underscores, so a
        // name such as "oak-planks" becomes "OAKPLANKS" there; this stub keeps such characters,
        // and the lookup simply fails and gives null.
        filtered = filtered.replaceAll("\\s+", "_");
        try {
            return valueOf(filtered);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public boolean isAir() { return this == AIR || this == CAVE_AIR || this == VOID_AIR; }

    public short getMaxDurability() { return maxDurability; }

    /**
     * Items without a second constructor argument give 0 here, unlike Bukkit, which throws
     * IllegalArgumentException when the material is not a block.
     */
    public float getBlastResistance() { return blastResistance; }

    public BlockData createBlockData() { return new BlockData(this); }
}
