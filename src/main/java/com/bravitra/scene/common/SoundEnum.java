package com.bravitra.scene.common;

/**
 * Names every sound effect and music cue the game plays, from button taps and bonuses to defeat
 * and victory.
 */
public enum SoundEnum {

    /**
     * Button touch sound
     */
    BUTTON,
    /**
     * Bomb sound
     */
    BOMB,
    /**
     * Achievement sound
     */
    ACHIEVEMENT,
    /**
     * Defeat
     */
    DEFEAT,
    /**
     * Resque sound when ice absorb cell
     */
    ICE_CUSTLE,
    /**
     * Ice explosion sound
     */
    ICE_EXPLODE,
    /**
     * laser sound
     */
    LASER,
    /**
     * Shield turn sound
     */
    SHIELD_TURN,
    /**
     * Splash sound
     */
    SPLASH,
    /**
     * Star, big bonus
     */
    STAR,
    /**
     * Time tick sound
     */
    TIME,
    /**
     * Victory music
     */
    VICTORY;
}
