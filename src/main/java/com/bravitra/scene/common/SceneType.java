package com.bravitra.scene.common;

/**
 * One value per screen the game shows, from splash and menus through level selection, creation,
 * both game modes and loading.
 */
public enum SceneType {

    /**
     * Ecran splash
     */
    SCENE_SPLASH,
    /**
     * Écran menu main
     */
    SCENE_MENU,
    /**
     * Écran selection level
     */
    SCENE_SELECT_LEVEL,
    /**
     * Écran level
     */
    SCENE_LEVEL_MAP,
    /**
     * Level list Create screen
     */
    SCENE_LEVEL_LIST,
    /**
     * Level creation scene
     */
    SCENE_CREATE_LEVEL,
    /**
     * Écran arcade mode
     */
    SCENE_GAME_ARCADE,
    /**
     * Écran reflexion mode
     */
    SCENE_GAME_RELAX,
    /**
     * Scene when we save, we name or update data. Can dissaper on work
     */
    SCENE_LOADING;

}
