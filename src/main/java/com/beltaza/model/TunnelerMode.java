package com.beltaza.model;

/**
 * Operating modes for the Tunneler.
 */
public enum TunnelerMode {

    HASTE("<green>Haste V"),
    AREA_3X3("<aqua>3x3 Mining");

    private final String displayName;

    TunnelerMode(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() { return displayName; }

    /** Returns the next mode (cycles between the two). */
    public TunnelerMode next() {
        return this == HASTE ? AREA_3X3 : HASTE;
    }
}
