/*
 * Keeps the player's progress as one shared instance: a fixed array of worlds, each holding a
 * fixed array of per-level statistics and a star count. getInstance first asks LevelScoreManager
 * for stored progress and builds an empty tree only when that returns null. Callers read and write
 * the public fields directly, and the goal and unlock methods recompute from those star fields on
 * every call.
 */
package com.bravitra.model;

import android.content.Context;

import com.bravitra.manager.LevelScoreManager;

public class LevelScoreStorage {
    public static final int MAX_STARS_FOR_LEVEL = 3;
    public static final int WORLDS_COUNT = 5;
    public static final int FREE_LEVELS_TO_WIN = 3;
    public static final int UNLOCKED_WORLD_NEW_YEAR = 3; // new year
    public static final int UNLOCKED_WORLD_JEWELS = 4; // jewels
    public static final int WORLD_LEVELS_COUNT = 25;
    public static final int WORLD_STARS_TO_UNLOCK = 40;
    private static final int DEVELOPED_WORLDS = 4;

    public LevelsWorld[] mWorlds;

    private static LevelScoreStorage INSTANCE;

    /**
     * Synchronized so concurrent first calls build a single instance; later calls return the
     * cached one and ignore the context.
     */
    public static synchronized LevelScoreStorage getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = LevelScoreManager.INSTANCE.getLevelStorage(context);
            if (INSTANCE == null) {
                INSTANCE = new LevelScoreStorage();
            }
        }
        return INSTANCE;
    }

    private LevelScoreStorage() {
        mWorlds = new LevelsWorld[WORLDS_COUNT]; // create worlds
        for (int i = 0; i < WORLDS_COUNT; i++) {
            mWorlds[i] = new LevelsWorld();
        }
    }

    public int getStarsGoal() {
        // With four developed worlds, 25 levels and 3 stars per level this is 300.
        return DEVELOPED_WORLDS * WORLD_LEVELS_COUNT * MAX_STARS_FOR_LEVEL;
    }

    public int getAllStars() {
        int stars = 0;
        for (LevelsWorld world : mWorlds) {
            stars += world.stars;
        }
        return stars;
    }

    public int getLastUnlockedWorld() {
       // Integer division by 40 stars per world, so for example 95 stars gives 2.
       return getAllStars() / WORLD_STARS_TO_UNLOCK;
    }

    public boolean isWorldUnlocked(int index) {
        // Worlds 3 and 4 are always open; a world up to 3 otherwise needs index × 40 stars, so
        // world 0 always opens, world 1 needs 40 and world 2 needs 80.
        return UNLOCKED_WORLD_NEW_YEAR == index ||
                UNLOCKED_WORLD_JEWELS == index ||
                (index <=  UNLOCKED_WORLD_NEW_YEAR && getAllStars() >= index * WORLD_STARS_TO_UNLOCK);
    }

    public class LevelsWorld {
        public int stars;
        public LevelStatistics[] mLevels;

        public LevelsWorld() {
            stars = 0;
            mLevels = new LevelStatistics[WORLD_LEVELS_COUNT];
            for (int i = 0; i < WORLD_LEVELS_COUNT; i++) {
                mLevels[i] = new LevelStatistics();
            }
            // The first three levels of every world start unlocked.
            mLevels[0].isUnlocked = true;
            mLevels[1].isUnlocked = true;
            mLevels[2].isUnlocked = true;
        }
    }

    public class LevelStatistics {
        public boolean isUnlocked;
        public int stars;
        public long bestScore;

        public LevelStatistics() {
            isUnlocked = false;
            stars = 0;
            bestScore = 0;
        }
    }
}
