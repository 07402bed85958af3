/*
 * Stand-in for the ssy185 game-helper SDK (com.ssy185.sdk.gamehelper), which no registry serves:
 * the colour scheme of the helper's floating button.
 */
package com.ssy185.sdk.gamehelper.widget.floater;

public enum Template {
    BLUE(0xFF1E88E5);

    private final int color;

    Template(int color) {
        this.color = color;
    }

    /** Background colour (ARGB) of the floating button. */
    public int color() {
        return color;
    }
}
