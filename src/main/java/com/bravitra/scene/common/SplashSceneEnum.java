package com.bravitra.scene.common;

/**
 * Splash scene state: idle while loading, or pregame once started.
 */
public enum SplashSceneEnum {

    /**
     * Load, idle state (used in Splashscene and others)
     */
    LOADING,
    /**
     * Active state in Splash scene on song start
     */
    PREGAME;

}
