/*
 * Maps a count of matched objects to one of three grid animations, and each animation to its tiled
 * texture held by ResourcesManager.INSTANCE. getAnimationByMatches picks the kind and
 * getAnimationTexture resolves its frames.
 */
package com.bravitra.view;

import com.bravitra.manager.ResourcesManager;

import org.andengine.opengl.texture.region.TiledTextureRegion;

public enum GridObjectAnimationEnum {
    BOMB(4),
    SNOWSTORM(6),
    LINE(5);

    public int matches;

    GridObjectAnimationEnum(int matches){
        this.matches=matches;

    }

    /**
     * Scans values() in order; 4 gives BOMB, 5 gives LINE, and any count with no entry, such as 3
     * or 7, falls back to SNOWSTORM.
     */
    public static GridObjectAnimationEnum getAnimationByMatches(int matches){
        for(GridObjectAnimationEnum animation: GridObjectAnimationEnum.values()){
            if(animation.matches==matches) return animation;
        }
        return SNOWSTORM;
    }

    public static TiledTextureRegion getAnimationTexture(GridObjectAnimationEnum anim){
        switch (anim){
            case BOMB:
                return  ResourcesManager.INSTANCE.mBomb;
            case SNOWSTORM:
                return ResourcesManager.INSTANCE.mIceCustle;
            case LINE:
                return ResourcesManager.INSTANCE.mLine;
            // Reached only by a constant without its own case, which then gets the line texture.
            default:
                return ResourcesManager.INSTANCE.mLine;
        }

    }
}
