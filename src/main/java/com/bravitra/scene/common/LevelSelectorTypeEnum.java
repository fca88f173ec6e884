package com.bravitra.scene.common;

/**
 * Chooses whether the level list leads to playing or to the creator.
 */
public enum LevelSelectorTypeEnum {
    /**
     * Call normal level selector SceneSelectLevel
     */
    PLAY,
    /**
     * Call creator level selector
     */
    CREATE;
}
