/*
 * Maps a world number to a mode: 3 is NEWYEAR, 4 is JEWELS, any other NORMAL.
 */
package com.bravitra.manager.mode;

public enum GameMode {
    NORMAL, NEWYEAR, JEWELS;

    public static GameMode getGameModeByWorldNumber(int world) {
        return world == 3 ? NEWYEAR : (world == 4 ? JEWELS : NORMAL);
    }
}
