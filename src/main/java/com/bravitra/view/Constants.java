/*
 * Shared layout, timing and count values for the grid scenes. Cells and grid objects are placed at
 * GRID_OFFSET + index * CELL_SIZE + 1 pixels. With these values, column 6 starts at x = 17 + 660 +
 * 1 = 678, and row 8 starts at y = 160 + 880 + 1 = 1041. Seven columns span 770 pixels and nine
 * rows span 990.
 */
package com.bravitra.view;

public abstract class Constants {

    // /////////////////////////////
    // CELLS
    // /////////////////////////////
    public static final int CELL_Z_INDEX = 1;
    /** Column count in grid */
    public static final int GRID_WIDTH = 7;
    /** Row count in grid */
    public static final int GRID_HEIGHT = 9;
    /** Cell size in pixels */
    public static final int CELL_SIZE = 110;
    /** Offset in pixels on X and Y axes */
    public static final int GRID_OFFSET_X = 17;
    public static final int GRID_OFFSET_Y = 160;

    /**
     * Each score offset is 30 pixels past the matching grid offset: 47 = 17 + 30 and 190 = 160 +
     * 30.
     */
    public static final int GRID_OFFSET_SCORE_X = 47;
    public static final int GRID_OFFSET_SCORE_Y = 190;
    // CELL_ANIMATION
    public static final int CELL_BOMBEXPL_OFFSET = CELL_SIZE;
    // Selected Cell offset
    public static final int CELL_ANIMATION_OFFSET = 35;
    public static final int CELL_ANIMATION_FRAMES_COUNT = 15;
    public static final float CELL_ANIMATION_TIME_MODIFIER = 1.5f;
    public static final float TIME_ANIMATE_ICE_MODIFIER = 1.7f;
    public static final float SPLASH_SCREEN_DELAY = 0.1f;
    public static final float TIME_SCORE_MULTIPLICATOR_DELAY = 1.3f;
    public static final int CELL_OBJECT_COUNT = 4;

    // /////////////////////////////
    // GRID
    // /////////////////////////////
    /**
     * Time taken for swapping two grid objects.
     */
    public static final float TIME_SWAP_GRID_OBJECTS = 0.2f;
    public static final float TIME_WIN_STAR_APPEAR = 0.4f;
    public static final float TIME_SCORE_REMOVE = 0.8f;
    public static final float TIME_OPEN_PAUSE_MENU = 0.6f;
    public static final float TIME_SHAKE_AFTER_MOVED = 0.2f;
    public static final float LENGTH_SHAKE_AFTER_MOVED = 10f;
    public static final float TIME_BOMB_EXPLOSION = 0.6f;
    public static final float TIME_REMOVE_GRID_OBJECT = 0.2f;
    /**
     * Modifiers
     */
    public static final float TIME_DROP_DELAY_MODIFIER = 1.5f;
    public static final float TIME_DROP_OBJECT_FROM_ABOVE = 0.11f;
    public static final int TIME_BEFORE_ADS_ON_TIMEOVER = 2;

    // /////////////////////////////
    // GRID_OBJECTS
    // /////////////////////////////
    public static final int GRID_OBJECT_COUNT = 5;
    /**
     * Equal to CELL_Z_INDEX + 1, the frozen overlay's index, so grid objects sit one level above
     * plain cells.
     */
    public static final int GRID_OBJECT_Z_INDEX = 2;
    /**
     * Higher than GRID_OBJECT_Z_INDEX, so once the parent sorts its children, entities at this
     * index draw over grid objects.
     */
    public static final int ICE_ANIMATION_Z_INDEX = 4;
    /**
     * Passed to AnimatedSprite.animate as the duration of each frame in milliseconds, so every
     * bonus frame shows for 50 ms.
     */
    public static final int BONUS_OBJECT_ANIMATION_TIME = 50;

    // /////////////////////////////
    // PROGRESS BAR
    // /////////////////////////////
    public static final int PROGRESS_WIDTH = 773;
}
