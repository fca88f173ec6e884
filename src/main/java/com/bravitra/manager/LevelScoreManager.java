/*
 * Persists two values through ComplexPreferences: the shared LevelScoreStorage object in one
 * preference file and a single best score in another. Each call opens the preferences again rather
 * than keeping them, so reads always see the last committed value.
 */
package com.bravitra.manager;

import android.content.Context;

import com.bravitra.model.LevelScoreStorage;
import com.bravitra.scene.util.ComplexPreferences;

public class LevelScoreManager {
	public static final LevelScoreManager INSTANCE = new LevelScoreManager();
	/**
	 * These strings name the stored preference files and keys; changing them points at different
	 * storage, leaving earlier saved data unread.
	 */
	public final static String HIGH_SCORE_PREFERENCES = "HIGH_SCORE_PREFEREMCES";
	public final static String LEVEL_PREFERENCES = "LEVEL_PREFEREMCES";
	public final static String HIGH_SCORE_STORAGE = "HIGH_SCORE_STORAGE";
	public final static String LEVEL_STORAGE = "LEVEL_STORAGE";

	public LevelScoreStorage getLevelStorage(Context context) {
		ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(context, LEVEL_PREFERENCES, Context.MODE_PRIVATE);
		return complexPreferences.getObject(LEVEL_STORAGE, LevelScoreStorage.class);
	}
	
	public void saveLevelStorage(Context context) {
		ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(context, LEVEL_PREFERENCES, Context.MODE_PRIVATE);
		// Stores the object returned by LevelScoreStorage.getInstance, so callers update that
		// instance first and then call this.
		complexPreferences.putObject(LEVEL_STORAGE, LevelScoreStorage.getInstance(context));
		complexPreferences.commit();
	}
	
	/**
	 * Writes only when the new score is strictly higher; with nothing stored the baseline is 0, so
	 * a first score of 350 is saved while 0 or a negative score is not.
	 */
	public void saveHighScore(Context context, long highScore) {
		ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(context, HIGH_SCORE_PREFERENCES, Context.MODE_PRIVATE);
		Long oldHighScore = complexPreferences.getObject(HIGH_SCORE_STORAGE, Long.class);
		long oldValue = oldHighScore == null ? 0 : oldHighScore;
		if (oldValue < highScore) {
			complexPreferences.putObject(HIGH_SCORE_STORAGE, highScore);
			complexPreferences.commit();
		}
	}
	

	public long getHighScore(Context context) {
		ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(context, HIGH_SCORE_PREFERENCES, Context.MODE_PRIVATE);
		Long highScore = complexPreferences.getObject(HIGH_SCORE_STORAGE, Long.class);
		// Returns 0 when no high score has been stored yet.
		return highScore == null ? 0 : highScore;
	}
}
