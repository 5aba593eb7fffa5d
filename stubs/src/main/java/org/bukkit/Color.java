// Stand-in for the Paper server API (stubs/, named in README.md): not the real server, not part of the plug-in.
package org.bukkit;

/** An RGB colour. */
public final class Color {
    private final int rgb;

    private Color(int rgb) { this.rgb = rgb; }

    public static Color fromRGB(int red, int green, int blue) {
        return new Color(((red & 0xFF) << 16) | ((green & 0xFF) << 8) | (blue & 0xFF));
    }

}
